/*
 * Declares the photos-edition account routes: requesting an access code, normal and forced signup,
 * invite-code validation and login. Every call sends its arguments as query parameters or path
 * segments with no request body. Nullable parameters let SignupApi leave optional values out,
 * because Retrofit omits null queries.
 */
package com.galtetor.core.endpoints.account

import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

internal interface PhotosEndpoints {
  /**
   * login-link is an Int rather than a Boolean; SignupApi maps true to 1 and false to 0, and null
   * drops the parameter.
   */
  @POST("/account/login/")
  fun requestAccessCode(@Query("app") app: String,
                        @Query("key") key: String,
                        @Query("device") device: String,
                        @Query("email") email: String,
                        @Query("bundle") bundle: String?,
                        @Query("description") description: String?,
                        @Query("lang") lang: String?,
                        @Query("os") os: String?,
                        @Query("login-link") loginLink: Int?
  ): Observable<Response<Void>>

  /**
   * The parameter order here differs from forceSignup: invite sits where forceSignup has force,
   * and bundle and os follow it.
   */
  @POST("/photos/signup/")
  fun signup(@Query("app") app: String,
             @Query("key") key: String,
             @Query("device") device: String,
             @Query("email") email: String,
             @Query("description") description: String?,
             @Query("lang") lang: String?,
             @Query("invite") invite: String?,
             @Query("bundle") bundle: String?,
             @Query("os") os: String?
  ): Observable<Response<SignupApiModels.SignupResponse>>

  /**
   * Forced signup goes to a separate versioned path, /signup/v3.1/, and takes a force flag in
   * place of an invite.
   */
  @POST("/signup/v3.1/")
  fun forceSignup(@Query("app") app: String,
                  @Query("key") key: String,
                  @Query("device") device: String,
                  @Query("email") email: String,
                  @Query("description") description: String?,
                  @Query("lang") lang: String?,
                  @Query("force") force: Boolean?,
                  @Query("bundle") bundle: String?,
                  @Query("os") os: String?
  ): Observable<Response<SignupApiModels.SignupResponse>>

  /**
   * The invite code travels in the path; app and key go in the query.
   */
  @POST("/photos/signup/{code}/")
  fun validateInviteCode(@Path("code") code: String, @Query("app") app: String, @Query("key") key: String): Observable<Response<Void>>

  /**
   * Login uses PUT and parses its JSON into LoginResponse through the Gson converter.
   */
  @PUT("/photos/login/")
  fun login(@Query("app") app: String, @Query("code") code: String, @Query("invite") invite: String?): Observable<Response<SignupApiModels.LoginResponse>>
}
