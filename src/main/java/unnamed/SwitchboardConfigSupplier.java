/*
 * Shared stateless Supplier whose getInstance returns one fixed instance; each call builds a new
 * SwitchboardConfig with its no-argument constructor.
 */
package unnamed;

public final class SwitchboardConfigSupplier implements Supplier {
    private static final SwitchboardConfigSupplier INSTANCE = new SwitchboardConfigSupplier();

    private SwitchboardConfigSupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return new SwitchboardConfig();
    }
}
