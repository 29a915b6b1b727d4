/*
 * Keys DowngradePresenter uses to save and restore its state in a Bundle.
 */
package unnamed

object BundleKeys {
    val downloadTotalKey = "download-total"
    val wasDlRequiredKey = "was-dl-required"
    val wasSsEnabledKey = "was-ss-enabled"
}
