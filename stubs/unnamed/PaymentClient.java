// Stand-in for the billing library's client (Cashier for the Play store); no billing service is available, so it always answers unpaid.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

/**
 * Billing client without a billing service: the inventory holds no purchases, SKU queries and
 * purchases fail as billing unavailable, and the licence key refuses every signature.
 */
public class PaymentClient implements Cashier, BillingService {
    public static final String VENDOR_ID = "unavailable";

    private final Context context;
    private final LicenseKey licenseKey;
    private final SecurityCallback securityCallback;
    private boolean disposed;

    PaymentClient(Context context, LicenseKey licenseKey, SecurityCallback securityCallback) {
        this.context = context;
        this.licenseKey = licenseKey;
        this.securityCallback = securityCallback;
    }

    @Override
    public String vendorId() {
        return VENDOR_ID;
    }

    @Override
    public String getName() {
        return VENDOR_ID;
    }

    /**
     * The inventory is empty: there is no service to report purchases.
     */
    @Override
    public void getInventory(InventoryListener listener) {
        checkNotDisposed();
        listener.success(new Inventory(Collections.<Purchase>emptyList(), Collections.<Product>emptyList()));
    }

    /**
     * No purchase can be made: the listener gets PURCHASE_UNAVAILABLE with the service's
     * BILLING_UNAVAILABLE code.
     */
    @Override
    public void purchase(Activity activity, Product product, String developerPayload, PurchaseListener listener) {
        checkNotDisposed();
        listener.onPurchaseError(product, new BillingError(BillingError.PURCHASE_UNAVAILABLE, BillingResponse.BILLING_UNAVAILABLE));
    }

    /** No purchase screen is ever started, so no result is this client's. */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void querySkuDetails(String itemType, List<String> skus, SkuDetailsListener listener) {
        checkNotDisposed();
        listener.onError(new BillingResponse.Error(BillingResponse.BILLING_UNAVAILABLE, BillingResponse.BILLING_UNAVAILABLE));
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("PaymentClient used after dispose()");
        }
    }

    public static class Builder {
        private final Context context;
        private LicenseKey licenseKey;
        private SecurityCallback securityCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder licenseKey(LicenseKey licenseKey) {
            this.licenseKey = licenseKey;
            return this;
        }

        public Builder securityCallback(SecurityCallback securityCallback) {
            this.securityCallback = securityCallback;
            return this;
        }

        public PaymentClient build() {
            if (licenseKey == null) {
                throw new IllegalStateException("A licence key is required");
            }
            return new PaymentClient(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    licenseKey, securityCallback);
        }
    }
}
