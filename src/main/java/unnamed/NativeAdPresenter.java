/*
 * Loads one native ad for the lock screen and shows it in a dialog. loadAds subscribes with
 * AdLoadedAction, which calls showAdDialog on success, and AdErrorAction, which calls
 * trackLoadError on failure. The subscription is composed with the activity's lifecycle
 * transformer. The dialog binds the ad's views, shows the caller's message, tracks ad clicks
 * through AdRewardFunc and offers a remove-ads button.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galtetor.app.App;
import com.galtetor.app.ads.NativeAds;

import java.util.HashMap;
import java.util.Map;

public class NativeAdPresenter {
    private final LockScreenActivity activity;
    private final int messageResId;
    private final String placementId;

    public NativeAdPresenter(LockScreenActivity activity, int messageResId, boolean alt) {
        this.activity = activity;
        this.messageResId = messageResId;
        // The alt flag only picks which of two placement ids the ad is requested for.
        placementId = alt ?"YOUR_FB_PLACEMENT_ID_ALT" : "YOUR_FB_PLACEMENT_ID_DEFAULT";
    }

    public void loadAds() {
        NativeAds.loadNativeAd(activity, placementId)
                .compose(activity.<NativeAd>bindToLifecycle())
                .subscribe(AdLoadedAction.create(this), AdErrorAction.getInstance());
    }

    void showAdDialog(final NativeAd nativeAd) {
        showDialog(activity, nativeAd, messageResId);
    }

    private static void showDialog(LockScreenActivity activity, NativeAd nativeAd, int messageResId) {
        View view = LayoutInflater.from(activity).inflate(2130968681, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        NativeAds.bindAdViewsById(nativeAd, view, 2131755502, 2131755503, 2131755504, 2131755500, 2131755499);
        TextView descriptionText = ButterKnife.findById(view, 2131755505);
        descriptionText.setText(messageResId);
        // Each click on the ad records the popup-ad click event via AdRewardFunc.
        nativeAd.setAdListener(NativeAds.createClickListener(AdRewardFunc.getInstance()));
        ButterKnife.<Button>findById(view, 2131755439).setOnClickListener(RemoveAdsClickListener.create(activity));
        dialog.show();
        // Loaded and view events are both recorded only after the dialog is shown.
        App.getAnalytics().track(AnalyticsEvents.popupAdLoaded);
        App.getAnalytics().track(AnalyticsEvents.popupAdView);
    }

    /**
     * Only AdLoadError failures with code 2000 or 2001 reach analytics, with the code and message
     * as properties; any other throwable or code is dropped silently.
     */
    static void trackLoadError(Throwable throwable) {
        if (throwable instanceof NativeAds.AdLoadError) {
            AdError error = ((NativeAds.AdLoadError) throwable).errorInfo;
            switch (error.getCode()) {
                case 2000:
                case 2001:
                    Map<String, Object> props = new HashMap<>();
                    props.put("error-code", error.getCode());
                    props.put("error-msg", error.getMessage());
                    App.getAnalytics().track(AnalyticsEvents.popupAdError, props);
                    break;
                default:
                    break;
            }
        }
    }
}
