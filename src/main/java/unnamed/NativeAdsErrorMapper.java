package unnamed;

import com.galtetor.app.ads.NativeAds;

import rx.functions.Func2;

/**
 * Adapts NativeAds.shouldRetryAdLoad to Func2. The arguments must be an Integer attempt and a
 * Throwable.
 */
public final class NativeAdsErrorMapper implements Func2<Integer, Throwable, Boolean> {
    private static final NativeAdsErrorMapper INSTANCE = new NativeAdsErrorMapper();

    private NativeAdsErrorMapper() {
    }

    public static Func2<Integer, Throwable, Boolean> getInstance() {
        return INSTANCE;
    }

    @Override // rx.functions.Func2
    public Boolean call(Integer attempt, Throwable error) {
        return NativeAds.shouldRetryAdLoad(attempt, error);
    }
}
