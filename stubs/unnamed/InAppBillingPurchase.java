// Stand-in for the billing library's Google Play in-app purchase; the real billing library is not available.
package unnamed;

/**
 * A purchase made through in-app billing, with the signed receipt that the store returned.
 */
public class InAppBillingPurchase implements Purchase {
    private final Product product;
    private final String orderId;
    private final String token;
    private final String purchaseData;
    private final String signature;

    public InAppBillingPurchase(Product product, String orderId, String token, String purchaseData, String signature) {
        this.product = product;
        this.orderId = orderId;
        this.token = token;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    @Override
    public Product product() {
        return product;
    }

    @Override
    public String orderId() {
        return orderId;
    }

    @Override
    public String token() {
        return token;
    }

    @Override
    public String purchaseData() {
        return purchaseData;
    }

    public String signature() {
        return signature;
    }
}
