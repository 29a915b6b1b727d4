// Stand-in for the billing library's purchase callback; the real billing library is not available.
package unnamed;

public interface PurchaseListener {
    void onPurchase(Purchase purchase);

    void onPurchaseError(Product product, BillingError error);
}
