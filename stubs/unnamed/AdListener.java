// Stand-in for the Facebook Audience Network ad listener (com.facebook.ads.AdListener); the Facebook ad service is not available.
package unnamed;

public interface AdListener {
    void onError(AdResult ad, AdError error);

    void onAdLoaded(AdResult ad);

    void onAdClicked(AdResult ad);
}
