/*
 * Produces the token-refresh log line only when invoked, for lazy logging.
 */
package com.galtetor.app.service

internal class RefreshedTokenLog(private val token: String) : () -> String {
    override fun invoke(): String = "Firebase token refreshed to $token"
}
