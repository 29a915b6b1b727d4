// Stand-in for the Facebook Audience Network ad interface (com.facebook.ads.Ad); the Facebook ad service is not available.
package unnamed;

/**
 * One ad of the ad service, passed to AdListener callbacks as their source.
 */
public interface AdResult {
    String getPlacementId();

    void destroy();
}
