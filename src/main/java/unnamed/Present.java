/*
 * Present case of Optional, holding a reference that of and fromNullable never pass as null.
 * Equality and hashing delegate to that reference, and or2 ignores its default except for checking
 * it.
 */
package unnamed;

final class Present<T> extends Optional<T> {
    private final T reference;

    Present(T reference) {
        this.reference = reference;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public T get() {
        return reference;
    }

    @Override
    public T or2(T defaultValue) {
        // The default is checked even though it is never returned, so or2(null) fails whether or
        // not a value is present.
        Preconditions.checkNotNull(defaultValue, "use orNull() instead of or(null)");
        return reference;
    }

    @Override
    public T orNull2() {
        return reference;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof Present) {
            Present<?> other = (Present<?>) object;
            // Two Present instances are equal when their references are equal; a Present never
            // equals the Absent instance.
            return reference.equals(other.reference);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adds the reference's hash to the constant Absent.hashCode returns.
        return 1502476572 + reference.hashCode();
    }

    @Override
    public String toString() {
        return "Optional.of(" + reference + ")";
    }
}
