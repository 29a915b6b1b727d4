/*
 * Supplies both hooks of the RecyclerView-aware behavior: a scroll listener that toggles the menu,
 * and a padding-based bottom offset.
 */
package com.galtetor.app.base.behavior

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.github.clans.fab.FloatingActionMenu as FabMenu

/** Hides the floating action menu while scrolling down and keeps it padded above bottom content */
class RecyclerViewScrollAwareFAMBehavior(context: Context, attrs: AttributeSet) : RecyclerViewScrollAwareBehavior<FabMenu>(context, attrs) {
    /**
     * Records the last call made, so hideMenu and showMenu run only on a change of direction and
     * not on every scroll event.
     */
    private var fabHidden = false

    override fun createScrollListener(recyclerView: RecyclerView, child: FabMenu) = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            if (dy > 0 && !fabHidden) {
                child.hideMenu(true)
                fabHidden = true
            } else if (dy <= 0 && fabHidden) {
                child.showMenu(true)
                fabHidden = false
            }
        }
    }

    override fun applyBottomOffset(offset: Int, child: FabMenu) {
        // The offset is zero or negative, so subtracting it adds padding: 48px base padding with a
        // fully shown 120px snackbar (offset -120) gives 168px.
        child.setPadding(child.paddingLeft, child.paddingTop, child.paddingRight, getBottomPadding() - offset)
        child.postInvalidate()
    }
}
