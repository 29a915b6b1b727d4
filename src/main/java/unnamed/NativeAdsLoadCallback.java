/*
 * Observable.OnSubscribe that holds a Context and a name. Nothing is loaded when it is created.
 * Each subscription passes the Context, the name and the subscriber to
 * NativeAds.subscribeNativeAd, and this class emits nothing itself.
 */
package unnamed;

import android.content.Context;

import com.galtetor.app.ads.NativeAds;

import rx.Observable;
import rx.Subscriber;

public final class NativeAdsLoadCallback implements Observable.OnSubscribe<NativeAd> {
    private final Context context;
    private final String name;

    private NativeAdsLoadCallback(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public static Observable.OnSubscribe<NativeAd> create(Context context, String name) {
        return new NativeAdsLoadCallback(context, name);
    }

    @Override // rx.Observable.OnSubscribe
    public void call(Subscriber<? super NativeAd> value) {
        NativeAds.subscribeNativeAd(this.context, this.name, value);
    }
}
