/*
 * Declares the family-edition signup, invite-check and login routes under /family/; unlike the
 * photos routes they take no bundle or os parameters.
 */
package com.galtetor.core.endpoints.account

import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

/**
 * Flavor-specific counterpart of PhotosEndpoints. SignupApi picks between them by
 * flavor.
 */
internal interface FamilyVaultEndpoints {
  @POST("/family/signup/")
  fun signup(@Query("app") app: String,
             @Query("key") key: String,
             @Query("device") device: String,
             @Query("email") email: String,
             @Query("description") description: String?,
             @Query("lang") lang: String?,
             @Query("invite") invite: String?
  ): Observable<Response<SignupApiModels.SignupResponse>>

  /**
   * The code is placed in the URL path, and Retrofit URL-encodes it there by default.
   */
  @POST("/family/signup/{code}/")
  fun validateInviteCode(@Path("code") code: String, @Query("app") app: String, @Query("key") key: String): Observable<Response<Void>>

  @PUT("/family/login/")
  fun login(@Query("app") app: String, @Query("code") code: String, @Query("invite") invite: String?): Observable<Response<SignupApiModels.LoginResponse>>
}
