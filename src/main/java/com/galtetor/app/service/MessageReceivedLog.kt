/*
 * Lazily builds a log line with the sender, the data map and the notification body, printing null
 * for the body when no notification is attached.
 */
package com.galtetor.app.service

import com.google.firebase.messaging.RemoteMessage

internal class MessageReceivedLog(private val message: RemoteMessage) : () -> String {
    override fun invoke(): String = buildLogMessage()

    private fun buildLogMessage(): String {
        return StringBuilder()
                .append("Firebase Received message from ${message.from}, data=${message.data}, ")
                .append("body=${message.notification?.body}")
                .toString()
    }
}
