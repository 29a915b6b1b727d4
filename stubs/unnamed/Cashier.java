// Stand-in for the billing library's cashier (the entry point for store queries and purchases); the real billing library is not available.
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Queries what the user owns and starts purchases with one billing vendor.
 */
public interface Cashier {
    /** Id of the billing vendor behind this cashier. */
    String vendorId();

    void getInventory(InventoryListener listener);

    void purchase(Activity activity, Product product, String developerPayload, PurchaseListener listener);

    /** Passes a result of the vendor's purchase screen back; true when it was the vendor's. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void dispose();
}
