/*
 * Wraps two Retrofit services that offer the same five vault operations, and sends each call to
 * one of them by edition. The constructor builds one signed HTTP client and one Retrofit instance,
 * then creates both services from it. Each public method only chooses the service and returns that
 * service's Observable unchanged, so no request runs until something subscribes.
 */
package com.galtetor.core.endpoints.sharing

import com.galtetor.app.App
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import unnamed.AppEdition
import unnamed.flavor
import unnamed.HttpConfig
import rx.Observable
import unnamed.RequestSigner
import unnamed.SessionManager
import unnamed.SigningInterceptor

/**
 * Default arguments are evaluated once per construction, so the auth token is read (or a local
 * account created) when the instance is made, and it stays fixed for the instance's lifetime.
 */
class SharedVaultApi(
        client: HttpConfig = App.getHttpConfig(),
        signer: RequestSigner = SessionManager.getInstance().signer,
        authToken: String = SessionManager.getInstance().accountStore.getOrCreateLocalAccount().authToken) {

    private val familyVaultEndpoints: FamilyVaultEndpoints
    private val sharedVaultEndpoints: SharedVaultEndpoints

    init {
        // Every request from both services goes through the signing interceptor with this signer
        // and token.
        val signedClient = client.newBuilder()
                .addInterceptor(SigningInterceptor(signer, authToken))
                .build()

        val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("vault.accounts.url", "https://accounts.service.example"))
                .client(signedClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        familyVaultEndpoints = retrofit.create(FamilyVaultEndpoints::class.java)
        sharedVaultEndpoints = retrofit.create(SharedVaultEndpoints::class.java)
    }

    fun listVaults(): Observable<List<String>> {
        // flavor is read on every call. FAMILY_VAULT uses the family routes, and any other edition
        // uses the photos routes.
        return if (flavor == AppEdition.FAMILY_VAULT) {
            familyVaultEndpoints.listVaults()
        } else {
            sharedVaultEndpoints.listVaults()
        }
    }

    fun createVault(name: String): Observable<String> {
        return if (flavor == AppEdition.FAMILY_VAULT) {
            familyVaultEndpoints.createVault(name)
        } else {
            sharedVaultEndpoints.createVault(name)
        }
    }

    fun leaveVault(vaultId: String): Observable<List<String>> {
        return if (flavor == AppEdition.FAMILY_VAULT) {
            familyVaultEndpoints.leaveVault(vaultId)
        } else {
            sharedVaultEndpoints.leaveVault(vaultId)
        }
    }

    fun createVaultInvitation(vaultId: String): Observable<String> {
        return if (flavor == AppEdition.FAMILY_VAULT) {
            familyVaultEndpoints.createVaultInvitation(vaultId)
        } else {
            sharedVaultEndpoints.createVaultInvitation(vaultId)
        }
    }

    fun joinVault(code: String): Observable<SharedVaultApiModels.JoinVaultResponse> {
        return if (flavor == AppEdition.FAMILY_VAULT) {
            familyVaultEndpoints.joinVault(code)
        } else {
            sharedVaultEndpoints.joinVault(code)
        }
    }
}
