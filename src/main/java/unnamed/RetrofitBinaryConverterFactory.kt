/*
 * Lets Retrofit services exchange raw byte arrays: responses are read fully into memory, and
 * request values are sent as application/octet-stream bodies.
 */
package unnamed

import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * A converter for binary data. Unlike most converters, this lets you work directly with a byte[].
 */
class RetrofitBinaryConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        // A converter is returned for every type, not only ByteArray, so this factory answers
        // every response type it is asked about.
        return Converter<ResponseBody, ByteArray> { responseBody -> responseBody.bytes() }
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        return Converter<ByteArray, RequestBody> { bytes -> RequestBody.create(MediaType.parse("application/octet-stream"), bytes) }
    }
}
