package unnamed;

import com.galtetor.app.ads.NativeAds;

/**
 * Adapts NativeAds.shouldRetryAdLoad to BiFunction. The arguments must be an Integer attempt and a
 * Throwable.
 */
public final class NativeAdsErrorMapper implements BiFunction {
    private static final NativeAdsErrorMapper INSTANCE = new NativeAdsErrorMapper();

    private NativeAdsErrorMapper() {
    }

    public static BiFunction getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.BiFunction
    public Object apply(Object attempt, Object error) {
        return NativeAds.shouldRetryAdLoad((Integer) attempt, (Throwable) error);
    }
}
