/*
 * Downloads record data, chunks and previews from the files service as byte arrays. Each public
 * method turns the manifest id into a base path with buildPath, then calls a GET on
 * PreviewEndpoints. The constructor builds that service from the given client, by default the
 * app's shared one, with a SigningInterceptor added.
 */
package unnamed

import com.galtetor.app.App
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Observable

class PreviewClient @JvmOverloads constructor(
    signer: RequestSigner,
    authToken: String,
    client: OkHttpClient = App.getHttpConfig().client,
) {
    private val endpoints: PreviewEndpoints = Retrofit.Builder()
        .baseUrl(System.getProperty("vault.files.url", "https://files2.service.example"))
        .client(client.newBuilder()
            .addInterceptor(SigningInterceptor(signer, authToken))
            .build())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addConverterFactory(RetrofitBinaryConverterFactory())
        .build()
        .create<PreviewEndpoints>(PreviewEndpoints::class.java)

    fun fetchRecord(manifest: String, recordId: String): Observable<Response<ByteArray>> {
        return endpoints.fetchRecord(buildPath(manifest), recordId)
    }

    fun fetchChunk(manifest: String, recordId: String, chunkHash: String): Observable<Response<ByteArray>> {
        return endpoints.fetchChunk(buildPath(manifest), recordId, chunkHash)
    }

    fun fetchPreview(manifest: String, recordId: String, thumbnail: Boolean): Observable<Response<ByteArray>> {
        // The flag picks the last path segment, so thumbnail=true for record r1 requests
        // .../r1/thumbnail/.
        val previewType = if (thumbnail) "thumbnail" else "preview"
        return endpoints.fetchPreview(buildPath(manifest), recordId, previewType)
    }

    /**
     * Known manifest ids map under files/v3.1 and the accounts id maps to account/files. Other ids
     * get a per-vault files path chosen by flavor; for example, vault v9 outside the family
     * edition gives photos/vaults/v9/files.
     */
    private fun buildPath(manifestId: String): String {
        return when {
            ManifestType.isKnownId(manifestId) -> "files/v3.1/" + manifestId
            manifestId == ManifestType.ACCOUNTS.id -> "account/files"
            flavor == AppEdition.FAMILY_VAULT -> "family/vaults/$manifestId/files"
            else -> "photos/vaults/$manifestId/files"
        }
    }

    private interface PreviewEndpoints {
        /**
         * encoded = true keeps the slashes of the built base path literal, while record, chunk and
         * preview values are escaped as single segments.
         */
        @GET("/{base_endpoint}/{record}/")
        fun fetchRecord(@Path(
            value = "base_endpoint",
            encoded = true
        ) baseEndpoint: String, @Path("record") recordId: String): Observable<Response<ByteArray>>

        @GET("/{base_endpoint}/{record}/chunks/{chunk}/")
        fun fetchChunk(@Path(
            value = "base_endpoint",
            encoded = true
        ) baseEndpoint: String, @Path("record") recordId: String, @Path("chunk") chunkId: String): Observable<Response<ByteArray>>

        @GET("/{base_endpoint}/{record}/{previewType}/")
        fun fetchPreview(@Path(
            value = "base_endpoint",
            encoded = true
        ) baseEndpoint: String, @Path("record") recordId: String, @Path("previewType") thumbnail: String): Observable<Response<ByteArray>>
    }
}
