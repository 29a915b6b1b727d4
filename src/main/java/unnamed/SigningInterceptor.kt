/*
 * Adds a Date header and a signature to outgoing requests. The signature covers the method,
 * timestamp, auth token and encoded path. Without a token it goes in a Signature header; with a
 * token it goes in Authorization as token:signature.
 */
package unnamed

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class SigningInterceptor
/**
 * Signs every request unless it already has a signature included.
 */
@JvmOverloads constructor(
    private val signer: RequestSigner,
    private val authToken: String?,
    private val clock: TimestampFactory = TimestampFactory(),
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        val providedSignature = request.header("Signature")
        val providedAuth = request.header("Authorization")

        // A request that already carries either header passes through unchanged, so callers can
        // sign requests themselves.
        if (providedSignature == null && providedAuth == null) {
            // Build our actual signature now when we're about to make the request.
            val path = request.url().encodedPath()
            // The same timestamp is signed and sent in Date, so both must come from this one call.
            val timestamp = clock.create()

            val signature = signer.sign(request.method(), timestamp, authToken, path)

            val builder = request.newBuilder()
                .header("Date", timestamp.toSecondsString())

            if (authToken == null) {
                builder.header("Signature", signature)
            } else {
                builder.header("Authorization", "$authToken:$signature")
            }

            request = builder.build()
        }

        return chain.proceed(request)
    }
}
