/*
 * Declares the Retrofit routes behind AuthenticatedAccountApi. GET and POST on /key/ fetch a
 * public key and post bytes to it, /account/auth/ requests and then confirms an access code, and
 * /account/share-premium/ turns sharing on with PUT and off with DELETE.
 */
package com.galtetor.core.endpoints.account

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import rx.Observable

internal interface AuthenticatedEndpoints {
  @GET("/key/")
  fun getPublicKey(): Observable<Response<ByteArray>>

  @POST("/key/")
  fun decryptData(@Body data: ByteArray): Observable<Response<ByteArray>>

  /**
   * A null os is left out of the query string entirely.
   */
  @POST("/account/auth/")
  fun requestAccessCode(@Query("app") app: String, @Query("delay") delay: Int, @Query("os") os: String?): Observable<Response<Void>>

  @PUT("/account/auth/")
  fun authenticateAccessCode(@Query("app") app: String, @Query("code") code: String): Observable<Response<String>>

  @PUT("/account/share-premium/")
  fun enableSharedPremium(@Query("email") email: String): Observable<Response<Void>>

  @DELETE("/account/share-premium/")
  fun disableSharedPremium(): Observable<Response<Void>>
}
