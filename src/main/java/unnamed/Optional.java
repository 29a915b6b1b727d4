/*
 * A value that is either present (Present) or absent (the Absent singleton). of rejects null,
 * while fromNullable turns null into absent. Subclasses exist only in this package because the
 * constructor is package-private.
 */
package unnamed;

import java.io.Serializable;

public abstract class Optional<T> implements Serializable {
    public static <T> Optional<T> absent() {
        // Every type shares the one Absent instance through an unchecked cast.
        return (Optional<T>) Absent.INSTANCE;
    }

    public static <T> Optional<T> of(T reference) {
        // Throws NullPointerException for a null reference; use fromNullable to accept null.
        return new Present<T>(Preconditions.checkNotNull(reference));
    }

    public static <T> Optional<T> fromNullable(T nullableReference) {
        return (nullableReference == null) ? Optional.<T>absent() : new Present<T>(nullableReference);
    }

    Optional() {}

    public abstract boolean isPresent();

    public abstract T get();

    public abstract T or2(T defaultValue);

    public abstract T orNull2();
}
