/*
 * Static checks that throw IllegalArgumentException, IllegalStateException or NullPointerException
 * when a condition fails. The checkNotNull methods return their argument, so they can wrap an
 * expression inline.
 */
package unnamed;

public final class Preconditions {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null".
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static String checkNotEmpty(String string) {
        // The empty string fails as well as null. Whitespace-only strings pass.
        if (string == null || string.length() == 0) {
            throw new IllegalArgumentException("string is null or empty");
        }
        return string;
    }
}
