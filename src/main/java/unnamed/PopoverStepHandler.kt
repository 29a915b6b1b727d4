/*
 * Shows onboarding popover steps over a floating action menu once the menu has been laid out. A
 * step isolating only the add-member button gets a lightweight tooltip; its animation end
 * re-enables the menu and calls step.onClick. Any other step gets a full-screen popover with a
 * rounded punch-out around the isolated buttons, anchored at the top of the menu, and a click on
 * the punch-out calls step.onClick. Positions come from the buttons' screen locations and heights,
 * so showPopover retries after another layout pass while those heights are still zero.
 */
package unnamed

import android.graphics.RectF
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.galtetor.app.base.widget.PopoverView

class PopoverStepHandler(private val activity: LockScreenActivity, private val fab: FloatingActionMenu) : PopoverSteps {
    override fun showSteps(step: PopoverSteps.Step) {
        // If it's just the invite item then show a simpler tooltip popup
        if (step.isolatedViews.size == 1 && step.isolatedViews[0] == R.id.fab_add_member) {
            // Both branches wait for layout because they read button positions and sizes, which
            // are zero before then.
            LayoutUtil.whenLaidOut(fab) { showTooltip(step) }
            // Otherwise, show a full popover
        } else {
            LayoutUtil.whenLaidOut(fab) { showPopover(step) }
        }
    }

    private fun showTooltip(step: PopoverSteps.Step) {
        // Without a button to attach to, nothing is shown and step.onClick is never called.
        val menuChild = fab.findFab() ?: return

        val title = activity.getResString(step.popover.title)
        val content = activity.getResString(step.popover.body)
        val animation = AnimationBuilder.create(menuChild, title, content)
                .setCancelable(true)

        // Re-enabling the menu and calling step.onClick both wait for the tooltip animation to
        // end.
        AnimationHelper.show(activity, animation, object : AnimationHelper.Listener() {
            override fun onAnimationEnd(helper: AnimationHelper?) {
                super.onAnimationEnd(helper)
                fab.isEnabled = true
                step.onClick()
            }
        })
    }

    private fun showPopover(step: PopoverSteps.Step) {
        var menuTop: Int? = null
        // Starting at Int.MAX_VALUE lets the first isolated button set stepTop; if it is still
        // that value afterwards, no isolated button was found.
        var stepTop = Int.MAX_VALUE
        var stepBottom = 0

        for (i in 0 until fab.childCount) {
            val child = fab.getChildAt(i)
            if (child !is FloatingActionButton) {
                continue
            }

            // menuTop is seeded by the first button and lowered only by non-isolated buttons,
            // giving the top edge of the menu.
            if (menuTop == null) {
                menuTop = child.getLocationOnScreen()[1]
            }

            if (step.isolatedViews.contains(child.id)) {
                val top = child.getLocationOnScreen()[1]
                stepTop = Math.min(stepTop, top)
                // stepBottom is a height measured from stepTop, not a screen coordinate. For
                // example, isolated buttons at top 1000 and 1100, each 50 px tall, give stepTop
                // 1000 and stepBottom 150.
                stepBottom = Math.max(stepBottom, (top + child.measuredHeight) - stepTop)
            } else {
                val top = child.getLocationOnScreen()[1]
                if (top < menuTop) {
                    menuTop = top
                }
            }
        }

        // The menu has no buttons, or none of its buttons is isolated, so there is nothing to
        // place the popover against.
        if (menuTop == null || stepTop == Int.MAX_VALUE) {
            return
        }
        // Buttons added to the menu while it was being measured (the album list adds them as the
        // pager measures its first page) have no size until the menu is measured again.
        if (stepBottom == 0) {
            // Forces a layout and calls showPopover again once the buttons are measured. The
            // listener removes itself first, and a height still at zero schedules another retry.
            fab.requestLayout()
            fab.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    fab.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    showPopover(step)
                }
            })
            return
        }

        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)

        // The highlight spans the screen width and pads the isolated buttons by 8dp above and
        // below. With stepTop 1000, stepBottom 150 and 8dp equal to 16 px, it starts at 984 and is
        // 182 px tall.
        val highlightTop = stepTop - DisplayUtils.dpToPx(8)
        val highlightWidth = metrics.widthPixels.toFloat()
        val highlightHeight = stepBottom + DisplayUtils.dpToPx(16)
        val highlight = PopoverView.RoundRectPunchout(0f, highlightTop.toFloat(),
                highlightWidth, highlightHeight.toFloat(), activity.dipToPx(2f))

        // A zero-height anchor across the screen at menuTop, the top of the menu.
        val anchor = RectF(0f, menuTop.toFloat(), metrics.widthPixels.toFloat(), menuTop.toFloat())

        val popover = PopoverView.show(activity, highlight, anchor, step.popover)
        // The arrow is hidden, and tapping the punch-out calls step.onClick through
        // PopoverClickListener.
        popover.setArrowVisibility(View.INVISIBLE)
        popover.setPunchoutClickListener(PopoverClickListener(step))
    }
}
