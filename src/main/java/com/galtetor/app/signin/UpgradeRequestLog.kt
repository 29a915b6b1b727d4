/*
 * Lazily formats the received upgrade-request URI into a log line.
 */
package com.galtetor.app.signin

import android.net.Uri

internal class UpgradeRequestLog(private val uri: Uri) : () -> String {

    override fun invoke(): String = upgradeMessage()

    fun upgradeMessage(): String = "Received upgrade request: $uri"
}
