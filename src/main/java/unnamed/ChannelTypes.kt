package unnamed

/**
 * Message types of the realtime channels socket (element 0 of each [ChannelsMessage] frame).
 * The numbers are the wire codes the channels server sends; they must match the server's list.
 */
object ChannelTypes {
    /** The server asks the client to push its pending user log records now. */
    const val FLUSH_USER_LOGS = 1L
    const val ACCOUNT_MANIFEST_UPDATED = 2L
    const val PRIMARY_MANIFEST_UPDATED = 3L
    const val PRIMARY_MANIFEST_SYNC_REQUESTED = 4L
    const val FAKE_MANIFEST_UPDATED = 5L
    /** Carries the shared manifest id as data. */
    const val SHARED_MANIFEST_UPDATED = 6L
    /** Carries the shared manifest id as data. */
    const val SHARED_MANIFEST_SYNC_REQUESTED = 7L
}
