/*
 * Builds the login-request log line from the URI only when invoked, for lazy logging.
 */
package com.galtetor.app.signin

import android.net.Uri

internal class LoginRequestLog(private val uri: Uri) : () -> String {

    override fun invoke(): String = loginMessage()

    fun loginMessage(): String = "Received login request: $uri"
}
