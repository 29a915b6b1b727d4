package unnamed;

/**
 * Stateless shared supplier that builds a SwitchboardConfig with its default endpoint, HTTP client
 * and account manager on every call.
 */
public final class CxtSupplier implements Supplier {
    private static final CxtSupplier INSTANCE = new CxtSupplier();

    private CxtSupplier() {
    }

    public static Supplier create() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return new SwitchboardConfig();
    }
}
