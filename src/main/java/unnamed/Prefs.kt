package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The default preferences of [context], or the private file [file] when one is named.
 */
fun getPrefs(context: Context, file: String? = null): SharedPreferences = context.prefs(file)

/**
 * Runs [action] on an editor of these preferences and applies the changes.
 */
inline fun SharedPreferences.edit(action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    editor.action()
    editor.apply()
}
