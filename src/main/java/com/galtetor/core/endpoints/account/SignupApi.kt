/*
 * Sends unauthenticated signup and login requests, choosing between the photos and family-vault
 * routes. One signed Retrofit client backs both endpoint interfaces. Each public method picks an
 * interface from the build flavor, or, for signup, from the force flag, and returns that
 * endpoint's Observable unchanged. Access-code requests always go to the photos route, whatever
 * the flavor.
 */
package com.galtetor.core.endpoints.account

import com.galtetor.app.App
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import unnamed.AppEdition
import unnamed.flavor
import unnamed.HttpConfig
import unnamed.RequestSigner
import unnamed.SigningInterceptor
import rx.Observable

/**
 * client has a default but comes before signer, so Kotlin callers that skip it must pass signer by
 * name; without JvmOverloads, Java callers must pass both.
 */
class SignupApi(client: HttpConfig = App.getHttpConfig(), signer: RequestSigner) {

  private val photosEndpoints: PhotosEndpoints
  private val familyVaultEndpoints: FamilyVaultEndpoints

  init {
    // The interceptor gets a null token because these calls happen before the user holds one.
    val httpClient = client
        .newBuilder()
        .addInterceptor(SigningInterceptor(signer, null))
        .build()

    // No binary converter is registered here, since none of these routes send or receive ByteArray
    // bodies.
    val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("vault.accounts.url", "https://accounts.example"))
        .client(httpClient)
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    photosEndpoints = retrofit.create(PhotosEndpoints::class.java)
    familyVaultEndpoints = retrofit.create(FamilyVaultEndpoints::class.java)
  }

  fun requestAccessCode(app: String,
                        publicKey: String,
                        device: String,
                        email: String,
                        bundle: String?,
                        description: String?,
                        lang: String?,
                        loginLink: Boolean?,
                        os: String? = DEFAULT_API_OS): Observable<Response<Void>> {
    // loginLink maps to the Int query value: true becomes 1, false becomes 0, and null stays null,
    // so the parameter is omitted.
    return photosEndpoints.requestAccessCode(app, publicKey, device, email, bundle, description, lang, os, loginLink?.let { if (it) 1 else 0 })
  }

  fun signup(app: String,
             key: String,
             device: String,
             email: String,
             description: String?,
             lang: String?,
             force: Boolean?,
             invite: String?,
             bundle: String? = "com.example.familyvault",
             os: String? = DEFAULT_API_OS): Observable<Response<SignupApiModels.SignupResponse>> {
    // Branch order matters: force == true takes the forced route even in the family-vault flavor,
    // and invite is not sent in that case. A force of false or null falls through to the flavor
    // check. For example, force=false in the photos flavor reaches photosEndpoints.signup.
    return when {
      force == true -> photosEndpoints.forceSignup(app, key, device, email, description, lang, force, bundle, os)
      // The family route drops the bundle and os arguments.
      flavor == AppEdition.FAMILY_VAULT -> familyVaultEndpoints.signup(app, key, device, email, description, lang, invite)
      else -> photosEndpoints.signup(app, key, device, email, description, lang, invite, bundle, os)
    }
  }

  fun login(app: String, code: String, invite: String?): Observable<Response<SignupApiModels.LoginResponse>> {
    // Any flavor other than FAMILY_VAULT uses the photos routes.
    return when (flavor) {
      AppEdition.FAMILY_VAULT -> familyVaultEndpoints.login(app, code, invite)
      else -> photosEndpoints.login(app, code, invite)
    }
  }

  fun validateInviteCode(code: String, app: String, key: String): Observable<Response<Void>> {
    return when (flavor) {
      AppEdition.FAMILY_VAULT -> familyVaultEndpoints.validateInviteCode(code, app, key)
      else -> photosEndpoints.validateInviteCode(code, app, key)
    }
  }
}
