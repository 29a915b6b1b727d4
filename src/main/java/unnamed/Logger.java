package unnamed;

import timber.log.Timber;

/**
 * The app's log front end over Timber. Each level has a short (Timber-style) and a long name; both
 * take a format string with arguments, optionally after a Throwable.
 */
public final class Logger {

    /** A log destination; plant one to receive every log call. */
    public abstract static class Tree extends Timber.Tree {
    }

    private Logger() {
    }

    public static void plant(Tree tree) {
        Timber.plant(tree);
    }

    public static void verbose(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void trace(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void debugException(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    /** General-purpose logging, at debug level. */
    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void log(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void i(Throwable t, String message, Object... args) {
        Timber.i(t, message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void info(Throwable t, String message, Object... args) {
        Timber.i(t, message, args);
    }

    public static void w(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void w(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void warn(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void errorException(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }
}
