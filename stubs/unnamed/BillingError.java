// Stand-in for the billing library's error report; the real billing library is not available.
package unnamed;

/**
 * An error from the billing vendor: code is one of the constants below, vendorCode is the
 * vendor's own response code.
 */
public class BillingError {
    public static final int PURCHASE_CANCELED = 1;
    public static final int PURCHASE_UNAVAILABLE = 2;
    public static final int INVENTORY_QUERY_UNAVAILABLE = 7;

    public final int code;
    public final int vendorCode;

    public BillingError(int code, int vendorCode) {
        this.code = code;
        this.vendorCode = vendorCode;
    }

    @Override
    public String toString() {
        return "BillingError{code=" + code + ", vendorCode=" + vendorCode + "}";
    }
}
