/*
 * Decides whether a native ad may be shown, loads one as an RxJava Observable that retries by
 * resubscribing, and binds a loaded ad into views. fetchNativeAd wraps NativeAdsLoadCallback in
 * Observable.create, and loadNativeAd adds retry with the predicate from NativeAdsErrorMapper.
 * subscribeNativeAd drives one load: it builds a NativeAd, listens for its callbacks and maps them
 * onto a Subscriber. It turns failures into AdLoadError so a retry predicate such as
 * shouldRetryAdLoad can read the error code. The binding methods fill text and images, then
 * register the root view with the ad.
 */
package com.galtetor.app.ads;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galtetor.app.App;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import unnamed.AccountManager2;
import unnamed.ActivityUtils;
import unnamed.AdError;
import unnamed.AdListener;
import unnamed.AdResult;
import unnamed.AppInstallChecker;
import unnamed.AppFlavorHolder;
import unnamed.NativeAd;
import unnamed.NativeAdsErrorMapper;
import unnamed.NativeAdsLoadCallback;
import unnamed.NetworkStatusMonitor;

public class NativeAds {

    /**
     * Returns true only when the flavor allows ads and all four conditions hold. Evaluation
     * short-circuits left to right, so later checks such as the package lookups run only if
     * earlier ones pass.
     */
    public static boolean shouldShowNativeAd(Context context, NetworkStatusMonitor.Status networkStatus, AccountManager2 accountManager) {
        if (AppFlavorHolder.getFlavor().canSeeAds()) {
            // The install time comes in seconds and is converted to milliseconds so it can be
            // compared with System.currentTimeMillis().
            long installTime = 1000L * ActivityUtils.getInstallTimeSeconds(context);
            // Requires API 15 or higher and at least five days (432,000,000 ms) since install. A
            // null network status yields false, and one of two hard-coded packages must be
            // installed.
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && System.currentTimeMillis() - installTime >= TimeUnit.DAYS.toMillis(5)) &&
                    (networkStatus != null && networkStatus.isAllowed(false)) &&
                    (accountManager.showAds()) &&
                    (AppInstallChecker.INSTANCE.isPackageInstalled(App.getInstance(), "com.facebook.katana") || AppInstallChecker.INSTANCE.isPackageInstalled(App.getInstance(), "com.facebook.lite"));
        }
        return false;
    }

    /**
     * Carries the AdError so retry logic can inspect its code; the exception message is the
     * error's message.
     */
    public static class AdLoadError extends RuntimeException {
        public final AdError errorInfo;

        public AdLoadError(AdError errorInfo) {
            super(errorInfo.getMessage());
            this.errorInfo = errorInfo;
        }
    }

    public static Observable<NativeAd> loadNativeAd(Context context, String placementId) {
        // retry resubscribes on failure while the predicate returns true. Each resubscription runs
        // the create callback again, which starts a fresh load.
        return NativeAds.fetchNativeAd(context, placementId).retry(NativeAdsErrorMapper.getInstance());
    }

    /**
     * i is the attempt count. Retrying stops once i reaches 5, when App.getNetworkStatusMonitor().latestStatus().isAllowed(false) is false, for
     * any error that is not an AdLoadError, and for error code 1002.
     */
    public static Boolean shouldRetryAdLoad(Integer i, Throwable throwable) {
        // For example, i = 5 stops whatever the error is, while i = 2 with an AdLoadError whose
        // code is not 1002, on an allowed network, retries.
        return i < 5 && App.getNetworkStatusMonitor().latestStatus().isAllowed(false) && throwable instanceof NativeAds.AdLoadError && ((AdLoadError) throwable).errorInfo.getCode() != 1002;
    }

    /**
     * Looks up the five views by id under adView, casts each to its expected widget type, and
     * delegates to bindAdViewsWithMedia.
     */
    public static void bindAdViewsById(NativeAd nativeAd, View adView, int title, int body, int actionButton, int icon, int cover) {
        NativeAds.bindAdViewsWithMedia(nativeAd, adView, (TextView) ButterKnife.findById(adView, title), (TextView) ButterKnife.findById(adView, body), (Button) ButterKnife.findById(adView, actionButton), (ImageView) ButterKnife.findById(adView, icon), (ImageView) ButterKnife.findById(adView, cover));
    }

    /**
     * Does everything bindAdContent does, then also loads the cover image into cover.
     */
    public static void bindAdViewsWithMedia(NativeAd nativeAd, View adView, TextView headline, TextView body, Button actionButton, ImageView icon, ImageView cover) {
        NativeAds.bindAdContent(nativeAd, adView, headline, body, actionButton, icon);
        NativeAd.loadImage(nativeAd.getCoverImage(), cover);
    }

    public static void bindAdContent(NativeAd nativeAd, View adView, TextView headline, TextView body, Button actionButton, ImageView icon) {
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        actionButton.setText(nativeAd.getCallToAction());
        NativeAd.loadImage(nativeAd.getIcon(), icon);
        // Registration comes after the texts and icon are set, and it covers the whole adView
        // rather than a single child.
        nativeAd.registerView(adView);
    }

    /**
     * Builds a listener that ignores load errors and load completion and forwards only clicks; the
     * Void returned by onClick is discarded.
     */
    public static AdListener createClickListener(final Func1<AdResult, Void> onClick) {
        return new AdListener() {

            @Override
            public void onError(AdResult ad, AdError error) { }

            @Override
            public void onAdLoaded(AdResult ad) { }

            @Override
            public void onAdClicked(AdResult ad) {
                onClick.call(ad);
            }
        };
    }

    private static Observable<NativeAd> fetchNativeAd(Context context, String placementId) {
        return Observable.create(NativeAdsLoadCallback.create(context, placementId));
    }

    /**
     * Starts one load. On success it emits the ad and then completion; on failure it emits an
     * AdLoadError. Nothing is emitted once the subscriber has unsubscribed.
     */
    public static void subscribeNativeAd(Context context, String placementId, final Subscriber<? super NativeAd> subscriber) {
        final NativeAd ad = new NativeAd(context, placementId);

        ad.setAdListener(new AdListener() {

            @Override
            public void onError(AdResult source, AdError error) {
                // Identity check: callbacks for any other ad source are ignored. Unlike the
                // success path, the listener stays attached after an error.
                if (source == ad) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new AdLoadError(error));
                    }
                }
            }

            @Override
            public void onAdLoaded(AdResult source) {
                if (source == ad) {
                    // The listener is detached before emitting, so later callbacks from this ad do
                    // not reach the subscriber after completion.
                    ad.setAdListener(null);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(ad);
                        subscriber.onCompleted();
                    }
                }
            }

            @Override
            public void onAdClicked(AdResult source) {

            }
        });

        // load() is called only after the listener is in place, so no early callback is lost.
        ad.load();
    }
}
