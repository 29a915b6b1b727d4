/*
 * Declares the same five vault calls as the family service, under the photos routes.
 * SharedVaultApi uses it for every edition other than FAMILY_VAULT.
 */
package com.galtetor.core.endpoints.sharing

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

internal interface SharedVaultEndpoints {
    /**
     * List and leave replies are JSON string arrays parsed by Gson, while create and invite
     * replies are read as raw text.
     */
    @GET("/photos/vaults/")
    fun listVaults(): Observable<List<String>>

    @POST("/photos/vaults/")
    fun createVault(@Query("name") name: String): Observable<String>

    @DELETE("/photos/vaults/{vault_id}/")
    fun leaveVault(@Path("vault_id") vaultId: String): Observable<List<String>>

    @POST("/photos/vaults/{vault_id}/")
    fun createVaultInvitation(@Path("vault_id") vaultId: String): Observable<String>

    @POST("/photos/invite/{code}/")
    fun joinVault(@Path("code") code: String): Observable<SharedVaultApiModels.JoinVaultResponse>
}
