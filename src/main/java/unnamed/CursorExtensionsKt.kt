/*
 * Helpers to read cursor columns by name and to check that the cursor sits on a real row. The
 * getters throw IllegalArgumentException for an unknown column.
 */
package unnamed

import android.database.Cursor

val Cursor.isValidRow: Boolean get() = !isClosed && !isAfterLast && !isBeforeFirst

fun Cursor.getLongByName(columnName: String): Long = getLong(getColumnIndexOrThrow(columnName))
fun Cursor.getStringByName(columnName: String): String? = getString(getColumnIndexOrThrow(columnName))
