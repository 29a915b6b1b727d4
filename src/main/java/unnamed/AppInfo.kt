/*
 * Pairs an application's package id with the label shown for it.
 */
package unnamed

data class AppInfo(val id: String, val label: String)
