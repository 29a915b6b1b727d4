/*
 * Input filter that rejects any inserted text containing a non-letter character; dest and its
 * range are not consulted.
 */
package unnamed

import android.text.InputFilter
import android.text.Spanned

object LetterOnlyFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        return filterNonLetters(source, start, end, dest, dstart, dend)
    }

    private fun filterNonLetters(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): String? {
        for (i in start until end) {
            if (!Character.isLetter(source[i])) {
                // An empty string drops the whole inserted chunk, so pasting "ab1" inserts
                // nothing; null keeps the change, and deletions pass because start equals end.
                return ""
            }
        }

        return null
    }

}
