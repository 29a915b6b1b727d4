/*
 * Formats the received path segments into a log line on demand.
 */
package com.galtetor.app.signin

internal class PathLog(private val pathSegments: List<String>) : () -> String {

    override fun invoke(): String = pathMessage()

    fun pathMessage(): String = "Received path $pathSegments"
}
