/*
 * Holds the bodies that Gson parses for signup and login. The snake_case property names match the
 * JSON keys directly, since the default Gson applies no naming policy.
 */
package com.galtetor.core.endpoints.account

object SignupApiModels {
  /**
   * Gson fills these fields by reflection, so a key missing from the JSON can leave a non-null
   * property such as token holding null.
   */
  data class SignupResponse(val token: String,
                            val tracking_id: String,
                            val vaults: List<String>?,
                            val vault: String?,
                            val retention_experiment: Int?)

  // {"token":"token2","tracking_id":"tracking_id2","vaults":["vault2"],"vault":"vault2","first_time":false}
  data class LoginResponse(val token: String,
                           val tracking_id: String,
                           val vault: String?,
                           val vaults: List<String>?,
                           val first_time: Boolean)
}
