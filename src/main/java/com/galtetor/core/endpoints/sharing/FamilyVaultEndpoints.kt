/*
 * Declares the Retrofit service for the vault routes under the family path. SharedVaultApi calls
 * it when the edition is FAMILY_VAULT, and every call returns an RxJava Observable.
 */
package com.galtetor.core.endpoints.sharing

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

internal interface FamilyVaultEndpoints {
    @GET("/family/vaults/")
    fun listVaults(): Observable<List<String>>

    @POST("/family/vaults/")
    fun createVault(@Query("name") name: String): Observable<String>

    @DELETE("/family/vaults/{vault_id}/")
    fun leaveVault(@Path("vault_id") vaultId: String): Observable<List<String>>

    @POST("/family/vaults/{vault_id}/")
    fun createVaultInvitation(@Path("vault_id") vaultId: String): Observable<String>

    /**
     * The invite code is placed into the path, and Gson parses the reply into JoinVaultResponse.
     */
    @POST("/family/invite/{code}/")
    fun joinVault(@Path("code") code: String): Observable<SharedVaultApiModels.JoinVaultResponse>
}
