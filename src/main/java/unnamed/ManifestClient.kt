/*
 * Uploads manifest data to the files service as raw bytes. The constructor builds a Retrofit
 * service from the given OkHttpClient with gzip and signing interceptors added. uploadRange maps
 * the manifest id to a path with buildPath, then issues a PUT with the timestamp and range as
 * query parameters.
 */
package unnamed

import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

class ManifestClient(client: OkHttpClient, signer: RequestSigner, authToken: String) {
    private val endpoints: ManifestEndpoints = Retrofit.Builder()
        .baseUrl(System.getProperty("vault.files.url", "https://files2.service.example"))
        .client(client.newBuilder()
            .addInterceptor(GzipInterceptor())
            .addInterceptor(SigningInterceptor(signer, authToken))
            .build())
        .addConverterFactory(RetrofitBinaryConverterFactory())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build()
        .create<ManifestEndpoints>(ManifestEndpoints::class.java)

    fun uploadRange(manifest: String, ts: Long, range: Long, body: ByteArray): Observable<Response<ByteArray>> {
        return endpoints.putManifest(buildPath(manifest), ts.toString(), range.toString(), body)
    }

    /**
     * Checks run in order: a known manifest id wins, then the accounts id, then the app flavor
     * picks family or photos. For example, an unlisted id "abc" in the family edition gives
     * family/vaults/abc.
     */
    private fun buildPath(manifestId: String): String {
        return if (ManifestType.isKnownId(manifestId)) {
            "manifests/$manifestId"
        } else if (manifestId == ManifestType.ACCOUNTS.id) {
            "account/manifest"
        } else if (flavor == AppEdition.FAMILY_VAULT) {
            "family/vaults/$manifestId"
        } else {
            "photos/vaults/$manifestId"
        }
    }

    private interface ManifestEndpoints {
        /**
         * encoded = true keeps the slashes of the built path literal instead of percent-escaping
         * them.
         */
        @PUT("/{base_endpoint}/")
        fun putManifest(@Path(
            value = "base_endpoint",
            encoded = true
        ) baseEndpoint: String, @Query("ts") timestamp: String, @Query("range") range: String, @Body toUpload: ByteArray): Observable<Response<ByteArray>>
    }
}
