/*
 * Holds the process-wide list of captured page files that document screens read and change.
 */
package unnamed

import java.io.File

object PageList {
    val pages = ArrayList<Page>()

    /**
     * Matches by absolute path and returns -1 when no page has that file.
     */
    fun indexOf(file: File): Int {
        var index = 0
        pages.forEach {
            if (it.file.absolutePath == file.absolutePath) {
                return index
            }
            index++
        }
        return -1
    }

    fun clearPages() {
        pages.forEach {
            it.file.delete()
        }
        pages.clear()
    }

    fun removeMissing() {
        // Removing through the iterator avoids a ConcurrentModificationException while scanning.
        val iterator = pages.listIterator()
        while (iterator.hasNext()) {
            val page = iterator.next()
            if (!page.file.exists())
                iterator.remove()
        }
    }

    data class Page(val file: File, var quad: Quad?, var rotation: Int = 0)
}
