/*
 * Feeds review pages to a ViewPager. Each inflated page view carries its Page as its tag, shows
 * its image through PageImageLoader and forwards delete and image clicks to the listener. After
 * any list change, notifyDataSetChanged makes the pager call getItemPosition again, which uses
 * that tag to drop views whose page is gone.
 */
package unnamed

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class DocPageAdapter(private var pages : MutableList<DocReviewView.Page>? = null) : PagerAdapter() {

    private var listener: PageListener? = null

    fun setListener(listener: PageListener?) {
        this.listener = listener
    }

    fun setPages(pages: List<DocReviewView.Page>) {
        // Copies into a mutable list, so removals here never alter the caller's list.
        this.pages = pages.toMutableList()
        this.notifyDataSetChanged()
    }

    fun removePageView(page: DocReviewView.Page) {
        removePageAt(pages?.indexOf(page) ?: return)
    }

    fun removePageAt(i: Int){
        pages?.removeAt(i)
        this.notifyDataSetChanged()
    }

    fun getPage(i: Int): DocReviewView.Page? {
        return pages?.get(i) ?: return null
    }

    /**
     * Pages match by data-class equality, so an equal Page with the same file and flag still
     * counts as present.
     */
    override fun getItemPosition(obj: Any): Int {
        // -2 marks a page that is no longer in the adapter
        val indexOf = pages?.indexOf((obj as View).tag as DocReviewView.Page) ?: return -2
        return if (indexOf == -1) {
            -2
        } else indexOf
    }

    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val layoutRes = R.layout.docs_preview_page
        val layout = inflater.inflate(layoutRes, null)
        val page = pages?.get(i) ?: return layout
        val view = layout.findViewById<View>(R.id.delete) as ImageView
        ViewCompat.setElevation(view, container.context.dipToPx(4f))
        view.setOnClickListener {listener?.onDelete(page)}

        // The position is passed on so the loader reads rotation and crop from PageList at the
        // same index.
        PageImageLoader.bindPage(page, layout.findViewById<View>(R.id.image) as ImageView, i)
        layout.findViewById<View>(R.id.image).setOnClickListener{listener?.onImageClick(page)}
        // Tag read back by getItemPosition to find this view's page.
        layout.tag = page

        container.addView(layout)
        return layout
    }

    override fun destroyItem(collection: ViewGroup, i: Int, o: Any?) {
        // Objects that are not views are ignored.
        val view = o as? View ?: return
        collection.removeView(view)
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }

    override fun getCount(): Int {
        return pages?.size ?: 0
    }

    interface PageListener {
        fun onDelete(page: DocReviewView.Page)
        fun onImageClick(page: DocReviewView.Page)
    }
}
