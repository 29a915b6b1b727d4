package com.galtetor.app.base.behavior

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.util.AttributeSet
import android.view.View
import com.galtetor.app.R
import com.mopub.mobileads.MoPubView
import unnamed.DisplayUtils

abstract class BottomContentAwareBehavior<V : View>(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<V>(context, attrs) {
    /**
     * Both offsets are zero or negative: how far the dependency's top sits above the parent's
     * bottom, in px.
     */
    private var snackbarOffset = 0f
    private var mopubOffset = 0f
    /**
     * Used until the first successful measure replaces it with the child's own bottom padding.
     */
    private var bottomPadding = DisplayUtils.dpToPx(context, 16)

    protected fun getBottomPadding() = bottomPadding

    protected abstract fun applyBottomOffset(offset: Int, child: V)

    /**
     * We need to be aware of any views in the CoordinatorLayout that take up space at the bottom of the screen.
     * So that our floating views can offset themselves to be above those views (like ads and snack bars).
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean =
        super.layoutDependsOn(parent, child, dependency)
                || isSnackbarLike(dependency)
                || isMoPubView(dependency)

    /**
     * Record the floating view's bottom padding after measuring so that it can be used later when offsetting from the bottom.
     */
    override fun onMeasureChild(parent: CoordinatorLayout, child: V, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int): Boolean {
        val measured = super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed)
        if (measured) {
            // Taken only when the super call measured the child; otherwise the earlier value
            // stays.
            bottomPadding = child.paddingBottom
        }
        return measured
    }

    override fun onDependentViewRemoved(parent: CoordinatorLayout, child: V, dependency: View) {
        super.onDependentViewRemoved(parent, child, dependency)
        if (isMoPubView(dependency)) mopubOffset = 0f
        else if (isSnackbarLike(dependency)) snackbarOffset = 0f
        // Only the removed view's offset is cleared, so the other kind of bottom content still
        // pushes the child.
        applyBottomOffset(minOf(snackbarOffset, mopubOffset).toInt(), child)
    }

    /**
     * While the [dependency] is moving we need to ensure that the [child] is always padded to be above that view.
     * The complication is that any single [dependency] using `translationY` to move improperly assumes that
     * if that [dependency] is moving down, then all dependencies are moving down. Thus we need to track if a
     * [dependency]'s visiblity is moving to a GONE state:
     *  * If the [dependency] is moving, but not visible, then it will no longer be considered for padding the [child].
     *  * If the [dependency] is moving, and visible then it will be included for padding the [child].
     * Finally, we apply the highest padding of all [dependency]'s whose visibility is equal to VISIBLE.
     */
    override fun onDependentViewChanged(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        return if (isSnackbarLike(dependency) || isMoPubView(dependency)) {
            // Example: a 120px tall view at translationY 0 gives -120; sliding it down by 120
            // gives 0. Clamping to 0 keeps a view below the bottom edge from moving the child
            // down.
            val ty = minOf(0f, dependency.translationY - dependency.height)
            if (isSnackbarLike(dependency)) {
                snackbarOffset = ty
                if (dependency.visibility != View.VISIBLE) snackbarOffset = 0f
            }
            if (isMoPubView(dependency)) {
                mopubOffset = ty
                if (dependency.visibility != View.VISIBLE) mopubOffset = 0f
            }
            // The smaller of the two negative offsets is the taller obstruction, e.g. -120 and -50
            // give -120.
            applyBottomOffset(minOf(snackbarOffset, mopubOffset).toInt(), child)
            true
        } else {
            false
        }
    }

    /**
     * These zone views share the snackbar slot, so only the last one changed counts.
     */
    private fun isSnackbarLike(view: View) = (view is Snackbar.SnackbarLayout) || (view.id == R.id.zone_gag_view) || (view.id == R.id.zone_pager)
    private fun isMoPubView(view: View) = view is MoPubView
}
