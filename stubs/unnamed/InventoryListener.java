// Stand-in for the billing library's inventory callback; the real billing library is not available.
package unnamed;

public interface InventoryListener {
    void success(Inventory inventory);

    void failure(BillingError error);
}
