package unnamed;

import android.content.Context;

import com.galtetor.app.ads.NativeAds;

/**
 * Holds the context and name given at creation. Each emitted AdResponse is passed with them to
 * NativeAds.subscribeNativeAd.
 */
public final class NativeAdsLoadCallback implements Observable.Listener {
    private final Context context;
    private final String name;

    private NativeAdsLoadCallback(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public static Observable.Listener create(Context context, String name) {
        return new NativeAdsLoadCallback(context, name);
    }

    @Override // unnamed.Observable.Listener
    public void call(Object value) {
        NativeAds.subscribeNativeAd(this.context, this.name, (AdResponse) value);
    }
}
