package unnamed;

/**
 * Untyped two-argument callback. The click binders (ThemeClickBinder, BreakinAttemptClickBinder,
 * AdCategoryAdapterBinder) implement it and cast the arguments to what their adapter expects.
 */
public interface PairConsumer {
    void accept(Object o1, Object o2);
}
