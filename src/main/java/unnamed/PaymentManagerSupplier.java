/*
 * Shared stateless Supplier whose getInstance always returns one instance; each call constructs a
 * fresh PaymentManager with its no-argument constructor.
 */
package unnamed;

import com.galtetor.core.endpoints.payments.PaymentManager;

public final class PaymentManagerSupplier implements Supplier {
    private static final PaymentManagerSupplier INSTANCE = new PaymentManagerSupplier();

    private PaymentManagerSupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return new PaymentManager();
    }
}
