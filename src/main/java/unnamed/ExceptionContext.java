package unnamed;

/**
 * Context about a failure, carried next to the wrapped exception by
 * com.facebook.ads.internal.h.a.m and handed back by its a(). That wrapper is its only user and
 * reads nothing from it, so it declares no members.
 */
public class ExceptionContext {
}
