/*
 * Presents a document's pages in a ViewPager carousel and lets the user rename the document,
 * delete or re-crop pages, and save it. The activity is the view for a presenter chosen from
 * intent extras. A RECORD_ID extra selects a DocumentReviewPresenter for that record. Without it,
 * a VaultDocument is built from the authored extras and a manifest looked up by id. Menu, dialog
 * and page actions go to the presenter, which updates the screen through setPages, removePage,
 * setTitle2, setSaveEnabled and setReviewEnabled. One page-change listener keeps the page
 * indicator and currentPage in step, and setPages also calls it directly for the first page.
 */
package com.galtetor.app.docs

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.galtetor.app.App
import com.galtetor.core.manifests.storage.media.MediaManifest
import unnamed.DialogHelper
import unnamed.DocPageAdapter
import unnamed.DocReviewPresenter
import unnamed.DocReviewView
import unnamed.DocumentReviewPresenter
import unnamed.PageImageLoader
import unnamed.PageList
import unnamed.PresenterAppCompatActivity
import unnamed.R
import unnamed.VaultDocument
import unnamed.VersionInfo
import unnamed.dipToPx
import unnamed.getFormattedString
import unnamed.getResString
import unnamed.themeAttr
import unnamed.drawable
import unnamed.blockingValue

class DocReviewActivity : PresenterAppCompatActivity<DocReviewView, DocReviewPresenter>(), DocReviewView {
    companion object {
        /**
         * Intent extra keys read back by createPresenter and getManifest.
         */
        const val MANIFEST_ID = "manifest-id"
        const val RECORD_ID = "record-id"
        const val AUTHORED_NAME = "authored-name"
        const val AUTHORED_TYPE = "authored-type"
        const val AUTHORED_ALBUM_ID = "authored-album-id"

        /**
         * Casts the presenter returned by requirePresenter to DocReviewPresenter, so the handlers
         * can call save, rename and onPageDeleted on it.
         */
        private fun DocReviewActivity.presenterOf(): DocReviewPresenter = requirePresenter() as DocReviewPresenter

        fun createIntent(context: Context, type: String, manifestId: String,
                   albumId: String, name: String? = null): Intent {
            val intent = Intent(context, DocReviewActivity::class.java)
            intent.putExtra(MANIFEST_ID, manifestId)
            intent.putExtra(AUTHORED_TYPE, type)
            intent.putExtra(AUTHORED_ALBUM_ID, albumId)
            // When no name is passed, the default document name string is stored, so AUTHORED_NAME
            // is always set by this builder.
            intent.putExtra(AUTHORED_NAME, name ?: context.getResString(R.string.doc_default_name))
            return intent
        }
    }

    private val pagerAdapter = DocPageAdapter()
    /**
     * Index of the page last selected in the pager, written by pageChangeListener.
     */
    private var currentPage = 0
    /**
     * Holds the saving dialog opened by setSaveEnabled(true) so that setSaveEnabled(false) can
     * dismiss it; it is null when no such dialog is open.
     */
    private var progressDialog: AlertDialog? = null
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageSelected(position: Int) {
            val indicator = findViewById<TextView>(R.id.pager_indicator)
            // Shows a 1-based index against the adapter's count; for example, position 0 with 3
            // pages passes 1 and 3 to the doc_page_index string.
            indicator.text = getFormattedString(R.string.doc_page_index, position + 1, findViewById<ViewPager>(R.id.pager).adapter.count)
            this@DocReviewActivity.currentPage = position
        }
    }

    override fun createPresenter(): DocReviewPresenter {
        // A non-null RECORD_ID selects review of an existing record; otherwise a new document is
        // assembled from the authored name and album id extras.
        val recordId = getArgument<String?>(RECORD_ID, null)
        return if (recordId != null) {
            DocumentReviewPresenter(recordId, getManifest())
        } else {
            val name = getArgument<String>(AUTHORED_NAME)
            val type = getArgument<String>(AUTHORED_ALBUM_ID)
            val manifest = getManifest()
            VaultDocument(name, type, manifest)
        }
    }

    private fun getManifest(): MediaManifest {
        // Looks up the manifest whose id came in the MANIFEST_ID extra and unwraps it with
        // blockingValue before handing it to createPresenter.
        return App.getManifestRepository().manifestById(getArgument<String>(MANIFEST_ID)).blockingValue()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_review)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.doc_review_title)
        val icon = drawable(R.drawable.ic_arrow_back_black_24dp)
        // Tints the back arrow opaque white; toInt is needed because 0xFFFFFFFF is a Long literal
        // larger than Int's maximum.
        DrawableCompat.setTint(icon, 0xFFFFFFFF.toInt())
        toolbar.navigationIcon = icon
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.inflateMenu(R.menu.menu_doc_review)
        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.menu_save -> {
                        presenterOf().save()
                        return true
                    }
                }
                // Any item other than save returns false, so the toolbar treats it as unhandled.
                return false
            }
        })
        findViewById<ImageView>(R.id.doc_icon).setColorFilter(themeAttr(R.attr.hb_tint_primary))
        findViewById<CardView>(R.id.type_selector).setOnClickListener { _ ->
            val dialog = DialogHelper.showPromptDialog(this@DocReviewActivity, R.string.doc_type_dialog_title, -1)
            // When showPromptDialog returns null, the rename prompt is skipped.
            if (dialog == null) {
                return@setOnClickListener
            }
            val search = dialog.findViewById(R.id.edit_text) as EditText
            // Pre-fills the prompt with the current name and places the cursor at its end.
            search.setText(findViewById<TextView>(R.id.doc_name).text)
            search.setSelection(search.text.length)
            // Replacing the positive button's listener keeps the dialog open until the presenter
            // accepts the name; a rejected name shows a toast and leaves the dialog up for another
            // try.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener {
                        val rawName = search.text.toString()
                        // Surrounding whitespace is trimmed before validation, so "  Tax  "
                        // reaches rename as "Tax".
                        val name = rawName.trim().toString()

                        if (presenterOf().rename(name)) {
                            dialog.dismiss()
                        } else {
                            Toast.makeText(this@DocReviewActivity, getFormattedString(
                                    R.string.doc_invalid_name, name), Toast.LENGTH_LONG).show()
                        }
                    }
        }
        val pager = findViewById<ViewPager>(R.id.pager)
        // 80dp of side padding, with clipping turned off, lets neighbouring pages show at both
        // edges; half that padding becomes the gap between pages.
        val offset = dipToPx(80f).toInt()
        pager.setPadding(offset, 0, offset, 0)
        pager.pageMargin = offset / 2
        pager.clipChildren = false
        pager.clipToPadding = false
        pager.adapter = this.pagerAdapter
        pager.addOnPageChangeListener(this.pageChangeListener)
        // Fades pages out the further they are from the centred page.
        pager.setPageTransformer(false, object : ViewPager.PageTransformer {
            override fun transformPage(view: View, offset: Float) {
                val width = view.width.toFloat()
                // A page that is not laid out yet has zero width; it stays fully opaque instead of
                // being divided by zero.
                if (width < 0.001f) {
                    view.alpha = 1f
                } else {
                    // Subtracting padding/width moves the fully opaque point to the page after the
                    // left padding. For example, 160px of padding on a 640px page gives 0.25, so a
                    // page at offset 0.25 has alpha 1 and one at 1.25 drops to the 0.24 floor.
                    val visibleOffset = (findViewById<ViewPager>(R.id.pager).paddingRight / width)
                    val r = offset - visibleOffset
                    view.alpha = Math.max(0.24f, 1f - Math.abs(r))
                }
            }
        })
        this.pagerAdapter.setListener(object : DocPageAdapter.PageListener {
            override fun onImageClick(page: DocReviewView.Page) {
                // Pages are found in PageList by their file; a page that is not there is ignored
                // rather than opening the crop screen with index -1.
                val index = PageList.indexOf(page.file)
                if (index == -1) {
                    return
                }
                startActivityUnlocked(DocPageCropActivity.createIntent(this@DocReviewActivity, index, false))
            }

            override fun onDelete(page: DocReviewView.Page) {
                val dialog = DialogHelper.showYesNoDialog(this@DocReviewActivity,
                        R.string.doc_remove_title, R.string.doc_remove_text)
                if (dialog == null) {
                    return
                }
                // The deletion reaches the presenter only after the user confirms in the yes/no
                // dialog.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { _ ->
                    presenterOf().onPageDeleted(page)
                    dialog.dismiss()
                }
            }

        })
        // Adding a page returns to the previous screen instead of opening anything here.
        findViewById<ImageView>(R.id.add_page).setOnClickListener { _ -> this.onBackPressed() }
        findViewById<ImageView>(R.id.edit_page).setOnClickListener { _ ->
            if (getPagerAdapter().getPage(findViewById<ViewPager>(R.id.pager).currentItem) == null) {
                return@setOnClickListener
            }
            startActivityUnlocked(DocPageCropActivity.createIntent(this@DocReviewActivity,
                    findViewById<ViewPager>(R.id.pager).currentItem, false))
        }
    }

    override fun onResume() {
        super.onResume()
        if (getPagerAdapter().count > 0) {
            val pager = findViewById<ViewPager>(R.id.pager)
            // Finds the attached child tagged with the current page and rebinds its image on each
            // resume; if no attached child carries that tag, nothing is reloaded.
            val view = (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.tag == getPagerAdapter().getPage(pager.currentItem) }
            if (view != null) {
                val page = view.tag as DocReviewView.Page
                PageImageLoader.bindPage(page, view.findViewById(R.id.image), pager.currentItem)
            }
        }
    }

    override fun setTitle2(name: String) {
        findViewById<TextView>(R.id.doc_name).text = name
    }

    override fun setPages(pages: List<DocReviewView.Page>) {
        getPagerAdapter().setPages(pages)
        // Calls the listener directly to set the indicator and currentPage to the first page; an
        // empty list leaves the indicator as it was.
        if (pages.size > 0) {
            pageChangeListener.onPageSelected(0)
        }
    }

    override fun removePage(page: DocReviewView.Page) {
        getPagerAdapter().removePageView(page)
    }

    override fun setSaveEnabled(enabled: Boolean) {
        // true opens a text dialog naming the document being saved; false dismisses and clears it,
        // and does nothing when no dialog is open.
        if (enabled) {
            val name = findViewById<TextView>(R.id.doc_name).text
            progressDialog = DialogHelper.showTextDialog(this, getFormattedString(R.string.doc_saving_dialog_message, name))
        } else {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    override fun setReviewEnabled(success: Boolean) {
        // Sets the activity result to one of two VersionInfo values depending on success, then
        // closes the screen.
        setResult(if (success) VersionInfo.buildNumber else VersionInfo.flags)
        finish()
    }

    private fun getPagerAdapter(): DocPageAdapter {
        return pagerAdapter
    }
}
