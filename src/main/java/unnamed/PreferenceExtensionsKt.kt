/*
 * Opens the default or a named private SharedPreferences file and reads typed values, with 0,
 * false or null returned when a key is missing.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

fun Context.prefs(file: String? = null): SharedPreferences = if (file == null) PreferenceManager.getDefaultSharedPreferences(this) else getSharedPreferences(file, Context.MODE_PRIVATE)
fun SharedPreferences.getLongPref(key: String) = getLong(key, 0)
fun SharedPreferences.getIntPref(key: String) = getInt(key, 0)
fun SharedPreferences.getBooleanPref(key: String) = getBoolean(key, false)
fun SharedPreferences.getStringPref(key: String) = getString(key, null)
/**
 * A missing set yields an empty set rather than null.
 */
fun SharedPreferences.getStringSetPref(key: String) = getStringSet(key, null) ?: setOf<String>()
