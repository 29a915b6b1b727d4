/*
 * Holds the body size in bytes from which GzipInterceptor compresses requests.
 */
package unnamed

object PayloadLimits {
    val threshold = 300
}
