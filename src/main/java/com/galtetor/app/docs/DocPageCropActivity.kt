/*
 * Screen for adjusting the crop quad and rotation of one page from PageList.pages, chosen by an
 * index in the launching intent. It loads the page image, then gives the adjust view the stored
 * rotation and quad, or a centered default, and ends the loading state. Rotate and done do nothing
 * while loading; rotate turns the view in 90-degree steps, and done writes rotation and quad back
 * to the page and closes.
 */
package com.galtetor.app.docs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.galtetor.app.R
import kotlinx.android.synthetic.main.activity_doc_page_adjust.*

import android.support.v4.graphics.drawable.DrawableCompat
import org.opencv.core.Point
import unnamed.ThumbnailGenerator
import unnamed.LockScreenActivity
import unnamed.PageList
import unnamed.Quad
import unnamed.bindActivityExtra

class DocPageCropActivity : LockScreenActivity() {

    /**
     * Read from the intent extras that createIntent stores under these keys.
     */
    private val pageIndex: Int by bindActivityExtra(pageIndexKey)
    private val encrypted: Boolean by bindActivityExtra(encryptedKey)

    /**
     * True until the image has loaded; the rotate and done actions check it.
     */
    private var loading: Boolean = false
    /**
     * Degrees kept here until done writes them to the page.
     */
    private var rotation: Int = 0

    companion object CropLauncher {
        var pageIndexKey = "page-index"
            private set
        var encryptedKey = "encrypted"
            private set

        /**
         * pageIndex selects the entry in PageList.pages and encrypted chooses how the image file
         * is read.
         */
        public fun createIntent(context: Context, pageIndex: Int, encrypted: Boolean): Intent {
            return Intent(context, DocPageCropActivity::class.java).apply {
                putExtra(pageIndexKey, pageIndex)
                putExtra(encryptedKey, encrypted)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_page_adjust)

        setLoading(true)

        val page = PageList.pages[pageIndex]

        val file = page.file

        (if (encrypted) ThumbnailGenerator.forFile(file) else ThumbnailGenerator.forStreamFile(file))
                .originalSize()
                .skipAnimation()
                .onReady {
                    // Rotation is set before the quad so the quad is mapped through the rotated
                    // matrix.
                    image.setRotationTo(page.rotation.toFloat())
                    val existingQuad = page.quad
                    if (existingQuad != null) {
                        image.setQuadrilateral(existingQuad)
                    } else {
                        image.setQuadrilateral(
                                Quad(Point(0.33, 0.33), Point(0.66, 0.33), Point(0.66, 0.66), Point(0.33, 0.66)))
                    }
                    setLoading(false)
                }
                .into(image)

        rotation = page.rotation

        setupToolbar(toolbar)
        toolbar.setTitle(R.string.doc_adjust_title)
        toolbar.inflateMenu(R.menu.doc_adjust_menu)
        (0 until toolbar.menu.size()).forEach { index ->
            val item = toolbar.menu.getItem(index)
            item.icon?.let {
                DrawableCompat.setTint(it, 0xffffffff.toInt())
            }
        }
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.crop_rotate -> {
                    if (!loading) {
                        // Steps by 90 and wraps, e.g. 270 becomes 0.
                        rotation = (rotation + 90) % 360
                        image.setRotationTo(rotation.toFloat())
                    }
                    true
                }
                R.id.crop_done -> {
                    if (!loading) {
                        //  Update the page list.
                        page.rotation = rotation
                        // The quad comes back normalized to the image size, so it does not depend
                        // on the view's size.
                        page.quad = image.getQuadrilateral()
                        finish()
                    }
                    true
                }
                else -> false
            }
        }
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
        // Shows the progress bar and disables the image view while loading.
        progress_bar.visibility = if (loading) View.VISIBLE else View.GONE
        image.isEnabled = !loading
    }
}
