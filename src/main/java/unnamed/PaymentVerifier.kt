/*
 * Sends a purchase to the accounts service for verification on the server. By default the client,
 * signer and token come from the app and account singletons. The constructor builds a PaymentsApi
 * with a SigningInterceptor and a scalars converter, and verifyPurchase forwards the product sku
 * and the raw purchase data.
 */
package unnamed

import com.galtetor.app.App
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import rx.Observable

open class PaymentVerifier(
    client: OkHttpClient = App.getHttpConfig().client,
    signer: RequestSigner = AccountManifestManager.getInstance().signer,
    authToken: String? = AccountManifestManager.getInstance().getAccountStore().getOrCreateLocalAccount().authToken,
) {
    private val api = Retrofit.Builder()
        .baseUrl(System.getProperty("vault.accounts.url", "https://accounts.service.example"))
        .client(client.newBuilder()
            .addInterceptor(SigningInterceptor(signer, authToken))
            .build())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .build()
        .create<PaymentsApi>(PaymentsApi::class.java)

    /**
     * The scalars converter sends the purchase data string as the plain request body.
     */
    open fun verifyPurchase(purchase: Purchase): Observable<Response<Void>> {
        val sku = purchase.product().sku()
        val data = purchase.purchaseData()
        return api.verifyPayment(sku, data)
    }
}
