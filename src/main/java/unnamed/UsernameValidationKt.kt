/*
 * A username is valid only when it is non-null, non-blank and at least two characters long.
 */
package unnamed

fun isValidUsername(username: String?) = username.validateUsername()

private fun String?.validateUsername(): Boolean = this != null && !this.isBlank() && this.length >= 2
