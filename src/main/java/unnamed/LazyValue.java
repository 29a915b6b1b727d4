package unnamed;

public final class LazyValue<T> {
    /**
     * Marks the value as not computed yet, so a null from the supplier is cached too.
     */
    private static final Object NULL_SENTINEL = new Object();

    private volatile Object value = NULL_SENTINEL;
    private Supplier<T> supplier;

    public static <T> LazyValue<T> of(Supplier<T> supplier) {
        return new LazyValue<>(supplier);
    }

    private LazyValue(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public T get() {
        Object val = value;
        if (val == NULL_SENTINEL) {
            synchronized (this) {
                val = value;
                if (val == NULL_SENTINEL) {
                    val = supplier.call();
                    value = val;
                    // Dropped after its single call so whatever it references can be collected.
                    supplier = null;
                }
            }
        }

        return (T) val;
    }
}
