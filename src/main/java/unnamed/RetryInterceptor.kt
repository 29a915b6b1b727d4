/*
 * Retries a request up to five more times while the server answers with a 5xx status. It sleeps
 * with exponential backoff plus random jitter between attempts and returns the last response.
 */
package unnamed

import java.io.IOException
import java.io.InterruptedIOException
import java.util.Random
import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        val rand = Random()

        // Retry anything that's a server error up to five times.
        for (i in 1..5) {
            if (response.code() < 500) {
                break
            }

            Logger.log("Server error! %d", response.code())
            response.close()
            val backoff = Math.pow(2.0, i.toDouble())
            try {
                // Sleeps 2^i seconds plus 0 to 499 ms: 2 to 2.5 s before the first retry and up to
                // 32.5 s before the fifth, so one call can block for over a minute.
                Thread.sleep(backoff.toLong() * 1000 + rand.nextInt(500))
            } catch (e: InterruptedException) {
                // interruption ends the retries
                Thread.currentThread().interrupt()
                throw InterruptedIOException()
            }

            Logger.log("Retrying call...")
            response = chain.proceed(request)
        }

        return response
    }
}
