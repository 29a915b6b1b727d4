package unnamed

import com.galtetor.app.App
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class VersionHeaderInterceptor
/**
 * This interceptor adds the client version header to requests that don't have it yet.
 */
@JvmOverloads constructor(private val version: String = App.getVersionHeader()) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // OkHttp compares header names case-insensitively, so "X-KS-Version" set by a caller also
        // counts.
        return if (originalRequest.headers().names().contains("x-ks-version")) {
            // already added, don't change
            chain.proceed(originalRequest)
        } else {
            // Build new request
            val request = originalRequest
                .newBuilder()
                .header("x-ks-version", version)
                .build()

            chain.proceed(request)
        }
    }
}
