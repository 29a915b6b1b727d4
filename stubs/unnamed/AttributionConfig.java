// Stand-in for com.adjust.sdk.AdjustConfig (Adjust attribution SDK, not available): holds the tracker settings.
package unnamed;

import android.content.Context;

public class AttributionConfig {
    final Context context;
    final String appToken;
    final String environment;
    final boolean allowSuppressLogLevel;
    AttributionLogLevel logLevel = AttributionLogLevel.INFO;
    Listener attributionListener;

    public AttributionConfig(Context context, String appToken, String environment, boolean allowSuppressLogLevel) {
        this.context = context.getApplicationContext();
        this.appToken = appToken;
        this.environment = environment;
        this.allowSuppressLogLevel = allowSuppressLogLevel;
    }

    public void setLogLevel(AttributionLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setAttributionListener(Listener listener) {
        this.attributionListener = listener;
    }
}
