/*
 * Declares the payment verification PUT; the provider query defaults to google when callers pass
 * only the product id and body.
 */
package unnamed

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Query
import rx.Observable

internal interface PaymentsApi {
    @PUT("/v1/payments/")
    fun verifyPayment(@Query("product_id") productId: String, @Body purchaseData: String, @Query("provider") provider: String = "google"): Observable<Response<Void>>
}
