/*
 * Holds the JSON shape that Gson fills from a join-vault reply.
 */
package com.galtetor.core.endpoints.sharing

object SharedVaultApiModels {
    data class JoinVaultResponse(val vault: String, val vaults: List<String>)
}
