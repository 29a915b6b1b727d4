/*
 * Wraps the authenticated account routes in a Retrofit client whose requests all pass through a
 * SigningInterceptor built from the given signer and auth token. Construction builds the client
 * and the endpoint proxy once. Each public method then forwards its arguments to the matching
 * endpoint and returns the Rx Observable, so no request is sent until a caller subscribes.
 */
package com.galtetor.core.endpoints.account

import com.galtetor.app.App
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import unnamed.HttpConfig
import unnamed.RequestSigner
import unnamed.RetrofitBinaryConverterFactory
import unnamed.SigningInterceptor
import rx.Observable

class AuthenticatedAccountApi @JvmOverloads constructor(
    signer: RequestSigner,
    authToken: String,
    client: HttpConfig = App.getHttpConfig()
) {

  private val endpoints: AuthenticatedEndpoints

  /**
   * The interceptor is added to a builder taken from the supplied client, so only this API's calls
   * carry the signature and token.
   */
  init {
    val httpClient = client
        .newBuilder()
        .addInterceptor(SigningInterceptor(signer, authToken))
        .build()

    // The base URL can be overridden through the vault.accounts.url system property. Retrofit asks
    // converters in the order they were added: scalars handles String, the binary factory handles
    // ByteArray bodies, and Gson is last because it accepts any type and would otherwise take over
    // every body.
    endpoints = Retrofit.Builder()
        .baseUrl(System.getProperty("vault.accounts.url", "https://accounts.example"))
        .client(httpClient)
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(RetrofitBinaryConverterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AuthenticatedEndpoints::class.java)
  }

  fun getPublicKey(): Observable<Response<ByteArray>> {
    return endpoints.getPublicKey()
  }

  fun decryptData(data: ByteArray): Observable<Response<ByteArray>> {
    return endpoints.decryptData(data)
  }

  /**
   * JvmOverloads gives Java callers an overload without os. The version argument is sent as the
   * delay query parameter.
   */
  @JvmOverloads
  fun requestAccessCode(app: String, version: Int, os: String? = DEFAULT_API_OS): Observable<Response<Void>> {
    return endpoints.requestAccessCode(app, version, os)
  }

  fun authenticateAccessCode(app: String, code: String): Observable<Response<String>> {
    return endpoints.authenticateAccessCode(app, code)
  }

  fun enableSharedPremium(email: String): Observable<Response<Void>> {
    return endpoints.enableSharedPremium(email)
  }

  fun disableSharedPremium(): Observable<Response<Void>> {
    return endpoints.disableSharedPremium()
  }
}
