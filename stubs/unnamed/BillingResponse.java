// Stand-in for the billing library's response codes; the real billing library is not available.
package unnamed;

/**
 * Response codes of the in-app billing service.
 */
public final class BillingResponse {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_UNAVAILABLE = 3;

    private BillingResponse() {
    }

    /** errorCode is the library's own code, statusCode the response code of the service. */
    public static class Error {
        public final int errorCode;
        public final int statusCode;

        public Error(int errorCode, int statusCode) {
            this.errorCode = errorCode;
            this.statusCode = statusCode;
        }
    }
}
