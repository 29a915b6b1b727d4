package unnamed

/**
 * A basic message for the management notification channels.
 *
 * @param type The type of notification. One of the values in [ChannelTypes].
 * @param data Optional data sent along with the notification.
 */
internal data class ChannelsMessage(val type: Long, val data: String? = null)
