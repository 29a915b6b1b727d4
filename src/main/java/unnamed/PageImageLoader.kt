/*
 * Loads a page image into an ImageView at 70% of the screen size, applying the rotation and the
 * optional quad transform stored in PageList.
 */
package unnamed

import android.widget.ImageView

object PageImageLoader {
    fun bindPage(page: DocReviewView.Page, view: ImageView, i: Int) {
        loadPageImage(page, view, i)
    }

    private fun loadPageImage(page: DocReviewView.Page, view: ImageView, i: Int) {
        val metrics = view.context.resources.displayMetrics
        // For a 1080 by 1920 screen this requests 756 by 1344.
        val widthPixels = (metrics.widthPixels * 0.7f).toInt()
        val heightPixels = (metrics.heightPixels * 0.7f).toInt()

        // Authored pages use the stream-file loader; others use the plain file loader.
        var displayRequest = if (page.authored) {
            ThumbnailGenerator.forStreamFile(page.file)
        } else {
            ThumbnailGenerator.forFile(page.file)
        }
        // Indexed by adapter position, so PageList must hold the same pages in the same order as
        // the adapter.
        val data = PageList.pages[i]
        displayRequest = displayRequest.resize(widthPixels, heightPixels)
            .rotate(ExifUtils.degreesToExifOrientation(data.rotation))
            .fitCenter()
            .skipAnimation()
        data.quad?.let { quad ->
            displayRequest = displayRequest.transform(quad)
        }
        displayRequest.into(view)
    }
}
