/*
 * View side of document review; each Page's authored flag decides how PageImageLoader loads its
 * image.
 */
package unnamed

import java.io.File

interface DocReviewView {

    data class Page(val file: File, val authored: Boolean)


    fun removePage(page: Page)
    fun setPages(pages: List<Page>)
    fun setTitle2(title: String)
    fun setSaveEnabled(enabled: Boolean)
    fun setReviewEnabled(enabled: Boolean)
}
