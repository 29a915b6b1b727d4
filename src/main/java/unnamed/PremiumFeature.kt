/*
 * Lists the premium features for the feature list. Each entry carries a drawable and string
 * resource IDs, a flag for whether its row shows the info icon, and a key string for tracking.
 */
package unnamed

enum class PremiumFeature(val icon: Int, val title: Int, val description: Int, val hasInfo: Boolean, val trackKey: String) {

  USE_EVERY_FEATURE(R.drawable.whats_icon, R.string.new_premium_every_feature_title, R.string.new_premium_every_feature_description, true, "use-every-feature"),

  BIGGER_PRIVATE_CLOUD(R.drawable.icon_cloud, R.string.new_premium_private_cloud_title, R.string.new_premium_private_cloud_description, true, "bigger-private-cloud"),

  SPACE_SAVER(R.drawable.icon_phone, R.string.new_premium_space_saver_title, R.string.new_premium_space_saver_description, true, "space-saver"),

  TRASH_RECOVERY(R.drawable.icon_trash, R.string.new_premium_trash_title, R.string.new_premium_trash_description, true, "trash-recovery"),

  /**
   * NO_ADS is the only entry with hasInfo false, so its row hides the info icon.
   */
  NO_ADS(R.drawable.ic_no_ads, R.string.new_premium_no_advertising_title, R.string.new_premium_no_advertising_description, false, "no-ads"),

}
