/*
 * Lists tracking properties with the exact key strings sent to analytics. Most keys are lowercase,
 * some using spaces and some underscores; the ADJ entries keep uppercase names.
 */
package unnamed

enum class TrackingKey(@JvmField val key: String) {
    INSTALL_DATE("install_date"),
    ALBUM_COUNT("album count"),
    TOTAL_PHOTOS("total photos"),
    TOTAL_VIDEOS("total videos"),
    ACCOUNT_STATUS("account status"),
    ACCOUNT_STATUS_SERVER("account status server"),
    TRIAL_DAYS("trial days"),
    PREMIUM("has premium"),
    BUCKET("bucket"),
    SPACE_SAVED("space_saved"),
    SPACE_SAVED_PCT("space_saved_pct"),
    SPACE_SAVER_ENABLED("space_saver_enabled"),
    FREE_DISK_SPACE("free disk space"),
    EXTERNAL_STORAGE_REMOVABLE("external storage removable"),
    PRIVATE_CLOUD_ENABLED("private cloud enabled"),

    /**
     * Spaces in keys survive only where they are sent unchanged, as in
     * FirebaseTracker.setUserProperty; FirebaseTracker.track turns them into underscores.
     */
    ADJ_ADGROUP("ADJ_ADGROUP"),
    ADJ_CAMPAIGN("ADJ_CAMPAIGN"),
    ADJ_CREATIVE("ADJ_CREATIVE"),
    ADJ_NETWORK("ADJ_NETWORK"),
    ADJ_TRACKER_NAME("ADJ_TRACKER_NAME"),
    ADJ_TRACKER_TOKEN("ADJ_TRACKER_TOKEN")
}
