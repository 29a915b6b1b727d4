/*
 * Holds one purchase's order id, sku, verification state and receipt hash under the Gson keys
 * shown. hashReceipt derives a hash from the receipt's UTF-8 bytes via Digests.sha1Hex and
 * StringUtils.truncate with 16.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class PurchaseState (
    @SerializedName("order-id") val orderId: String,
    @SerializedName("sku") val sku: String,
    @SerializedName("state") val verificationState: VerificationState,
    @SerializedName("hash") val receiptHash: String,
) {
    companion object {
        fun hashReceipt(receipt: String): String {
            return StringUtils.truncate(Digests.sha1Hex(receipt.toByteArray()), 16)
        }
    }
}
