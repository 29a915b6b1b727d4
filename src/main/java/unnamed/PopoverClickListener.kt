/*
 * Click listener that advances a popover step when the punch-out is tapped.
 */
package unnamed

import android.view.View

class PopoverClickListener(private val step: PopoverSteps.Step) : View.OnClickListener {
    override fun onClick(view: View) {
        step.onClick()
    }
}
