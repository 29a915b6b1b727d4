/*
 * Stateless singleton function that records a popup-ad click analytics event on each call, ignores
 * its argument and always returns null.
 */
package unnamed;

import rx.functions.Func1;
import com.galtetor.app.App;

final class AdRewardFunc implements Func1 {
    private static final AdRewardFunc INSTANCE = new AdRewardFunc();

    private AdRewardFunc() {

    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        App.getAnalytics().track(AnalyticsEvents.popupAdClick);
        return null;
    }
}
