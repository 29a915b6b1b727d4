@file:JvmName("AppFlavorHolder")

package unnamed

import java.util.Locale

// build flavor name
val flavor: AppEdition = when ("familyvault".toLowerCase(Locale.US)) {
    "familyvault" -> AppEdition.FAMILY_VAULT
    "morpheus" -> AppEdition.MORPHEUS
    else -> AppEdition.PHOTOS
}
