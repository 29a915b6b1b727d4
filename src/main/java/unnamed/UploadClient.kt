/*
 * Uploads records, subchunks and previews to the files service and asks it to verify a record.
 * Calls tied to a manifest turn its id into a base path with buildPath and go through
 * UploadEndpoints. The constructor builds that service from the given client with gzip compression
 * and request signing added. Subchunk uploads use a fixed path instead.
 */
package unnamed

import com.galtetor.app.App
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import rx.Observable

class UploadClient @JvmOverloads constructor(
    signer: RequestSigner,
    authToken: String,
    client: OkHttpClient = App.getHttpConfig().client,
) {
    companion object {}

    /**
     * GzipInterceptor is added first, so record and preview arrays of at least
     * PayloadLimits.threshold bytes are gzipped. The signature covers only method, path, time and
     * token, so compression does not change it.
     */
    private val endpoints: UploadEndpoints = Retrofit.Builder()
        .baseUrl(System.getProperty("vault.files.url", "https://files2.service.example"))
        .client(client.newBuilder()
            .addInterceptor(GzipInterceptor())
            .addInterceptor(SigningInterceptor(signer, authToken))
            .build())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addConverterFactory(RetrofitBinaryConverterFactory())
        .build()
        .create<UploadEndpoints>(UploadEndpoints::class.java)

    fun uploadRecord(manifest: String, recordId: String, body: ByteArray): Observable<Response<ByteArray>> {
        return endpoints.putRecord(buildPath(manifest), recordId, body)
    }

    /**
     * Takes a prepared RequestBody rather than bytes, so Retrofit's built-in handling skips the
     * binary converter and the caller sets the content type and length.
     */
    fun uploadSubchunk(chunkHash: String, subchunkHash: String, body: RequestBody): Observable<Response<ByteArray>> {
        return endpoints.putSubchunk(chunkHash, subchunkHash, body)
    }

    fun uploadPreview(manifest: String, recordId: String, thumbnail: Boolean, hash: String, body: ByteArray): Observable<Response<ByteArray>> {
        // thumbnail=true sends the upload to .../thumbnail/, otherwise to .../preview/, with the
        // hash in the X-KS-Hash header.
        val previewType = if (thumbnail) "thumbnail" else "preview"
        return endpoints.putPreview(buildPath(manifest), recordId, previewType, hash, body)
    }

    fun verifyRecord(manifest: String, recordId: String): Observable<Response<Void>> {
        return endpoints.verifyRecord(buildPath(manifest), recordId)
    }

    /**
     * Same mapping as PreviewClient; for example, known manifest id m1 gives files/v3.1/m1 and
     * request path /files/v3.1/m1/{record}/.
     */
    private fun buildPath(manifestId: String): String {
        return when {
            ManifestType.isKnownId(manifestId) -> "files/v3.1/" + manifestId
            manifestId == ManifestType.ACCOUNTS.id -> "account/files"
            flavor == AppEdition.FAMILY_VAULT -> "family/vaults/$manifestId/files"
            else -> "photos/vaults/$manifestId/files"
        }
    }

    private interface UploadEndpoints {
        @PUT("/{base_endpoint}/{record}/")
        fun putRecord(@Path(
            value = "base_endpoint",
            encoded = true
        ) baseEndpoint: String, @Path("record") recordId: String, @Body toUpload: ByteArray): Observable<Response<ByteArray>>

        /**
         * Not tied to any manifest: the chunk and subchunk values alone address the data.
         */
        @PUT("/files/chunks/{chunk}/{subchunk}/")
        fun putSubchunk(@Path("chunk") chunkId: String, @Path("subchunk") subchunkId: String, @Body data: RequestBody): Observable<Response<ByteArray>>

        @PUT("/{base_endpoint}/{record}/{previewType}/")
        fun putPreview(@Path(value = "base_endpoint", encoded = true) baseEndpoint: String, @Path("record") recordId: String, @Path("previewType") previewType: String, @Header("X-KS-Hash") checksum: String, @Body toUpload: ByteArray): Observable<Response<ByteArray>>

        @GET("/{base_endpoint}/{record}/verify/")
        fun verifyRecord(@Path(value = "base_endpoint", encoded = true) baseEndpoint: String, @Path("record") recordId: String): Observable<Response<Void>>
    }
}
