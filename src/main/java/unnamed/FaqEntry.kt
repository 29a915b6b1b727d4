/*
 * Value type holding a title, url and key; equality and hashing compare all three.
 */
package unnamed

data class FaqEntry(
        val title: String,
        val url: String,
        val key: String)
