/*
 * Retrofit interface behind AccountsApi; both POST paths start with a slash, so they resolve from
 * the host and drop any path in the base URL.
 */
package unnamed

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface Endpoints {
  @POST("/safesend/v0/")
  fun addRecord(@Body body: AccountsApi.AddRecordRequestBody): Observable<Response<String>>

  @POST("/safesend/v0/upload/")
  fun uploadFile(@Query("path") path: String, @Body body: RequestBody): Observable<Response<Void>>
}
