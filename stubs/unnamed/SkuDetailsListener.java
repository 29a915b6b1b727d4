// Stand-in for the billing library's SKU query callback; the real billing library is not available.
package unnamed;

public interface SkuDetailsListener {
    void onSkuDetails(SkuDetailsResult result);

    void onError(BillingResponse.Error errorData);
}
