// Stand-in for the billing library's purchase record; the real billing library is not available.
package unnamed;

/**
 * A completed purchase of one product, as the store reports it.
 */
public interface Purchase {
    Product product();

    String orderId();

    String token();

    /** The raw purchase data the store signed, sent as is for server verification. */
    String purchaseData();
}
