package unnamed;

/**
 * Argument and state checks that throw at the point of the mistake.
 */
public final class Checks {
    private Checks() {
    }

    /** Throws IllegalStateException when the condition is false. */
    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void check(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /** Returns the reference, or throws NullPointerException naming it when it is null. */
    public static <T> T notNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T notNull(T reference, Object name) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(name));
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference) {
        return notNull(reference);
    }

    public static <T> T checkNotNull(T reference, Object name) {
        return notNull(reference, name);
    }
}
