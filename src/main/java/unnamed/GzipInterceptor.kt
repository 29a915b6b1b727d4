/*
 * Compresses outgoing request bodies with gzip before they are sent. intercept rewrites a request
 * only if it has a body, has no Content-Encoding header, and its length is unknown or at least
 * PayloadLimits.threshold. gzipBody wraps the original body so that its bytes stream through a
 * GzipSink.
 */
package unnamed

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.Okio

class GzipInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var originalRequest = chain.request()
        val requestBody = originalRequest.body()
        // A request already marked with an encoding is not wrapped again. With threshold 300, a
        // 299-byte body goes out as is, while a 300-byte body or one of unknown length (-1) is
        // gzipped.
        if (requestBody != null
            && originalRequest.header("Content-Encoding") == null
            && (requestBody.contentLength() < 0 || requestBody.contentLength() >= PayloadLimits.threshold)) {
            originalRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzipBody(requestBody))
                .build()
        }

        return chain.proceed(originalRequest)
    }

    private fun gzipBody(body: RequestBody): RequestBody {
        return object : RequestBody() {
            override fun contentType(): MediaType? {
                return body.contentType()
            }

            override fun contentLength(): Long {
                // The compressed size is only known after writing, so -1 is reported and OkHttp
                // streams the body without a fixed length.
                return -1 // Unknown length:
            }

            @Throws(IOException::class)
            override fun writeTo(sink: BufferedSink) {
                val gzipSink = Okio.buffer(GzipSink(sink))
                body.writeTo(gzipSink)
                // Closing the buffered gzip sink flushes the last data and writes the gzip
                // trailer; without this the body would be cut short.
                gzipSink.close()
            }
        }
    }
}
