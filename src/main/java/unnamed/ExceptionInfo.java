package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Classifies and formats exceptions for logging and crash reports. Network failures that come from
 * the device's connection, not from the app, are kept out of crash reports.
 */
public final class ExceptionInfo {
    private ExceptionInfo() {}

    /**
     * No network, unknown host, refused or reset connection, or a broken TLS handshake.
     */
    public static boolean isConnectionError(IOException e) {
        return e instanceof UnknownHostException
                || e instanceof ConnectException
                || e instanceof NoRouteToHostException
                || e instanceof SocketException
                || e instanceof SSLException;
    }

    public static boolean isTimeoutError(IOException e) {
        return e instanceof SocketTimeoutException
                || (e instanceof InterruptedIOException && "timeout".equals(e.getMessage()));
    }

    /**
     * False for connection and timeout errors, anywhere in the cause chain.
     */
    public static boolean isLoggable(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof IOException && (isConnectionError((IOException) t) || isTimeoutError((IOException) t))) {
                return false;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return true;
    }

    /**
     * The full stack trace, causes included, as printed by printStackTrace.
     */
    public static String stackTrace(Throwable e) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        e.printStackTrace(writer);
        writer.flush();
        return out.toString();
    }

    /**
     * The exception's toString followed by its stack trace.
     */
    public static String rawString(Throwable e) {
        return stackTrace(e);
    }
}
