package unnamed;

import com.galtetor.app.App;

/**
 * Stateless click hook shared as one instance. It only logs the ad click and always returns null.
 */
final class AdRewardFunc implements dun {
    private static final AdRewardFunc INSTANCE = new AdRewardFunc();

    private AdRewardFunc() {

    }

    public static dun getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        App.keyManager().a(AnalyticsEvents.popupAdClick);
        return null;
    }
}
