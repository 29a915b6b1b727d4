/*
 * Shows a bottom bar inside a container chosen from a given view. The bar wraps inflated content
 * in a SwipeDismissLayout, and its action button by default opens this app's system details
 * settings screen. make finds the container and sets the text. show attaches the bar and slides it
 * up, once it has a height. dismiss slides it down and detaches it when the animation ends.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPropertyAnimatorListener
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.galtetor.app.App

internal class Snackbar2 private constructor(private val container: ViewGroup) {

    private val snackbarLayout: SwipeDismissLayout
    private val messageView: TextView
    private val actionView: Button
    /**
     * Used when show runs before the first layout, so the slide-in can start once the bar's height
     * is known.
     */
    private val layoutChangeListener: View.OnLayoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            animateIn()
        }
    }

    init {
        // snackbar layout resource
        val content = container.context.inflate(2130968827, container)
        content.id = R.id.snackbar
        snackbarLayout = SwipeDismissLayout(container.context, content, true)
        // Copies the content's layout params onto the wrapper, so it is placed in the container as
        // the content would be.
        snackbarLayout.layoutParams = content.layoutParams
        snackbarLayout.addView(content)

        messageView = snackbarLayout.findViewById<View>(R.id.snackbar_text) as TextView
        actionView = snackbarLayout.findViewById<View>(R.id.snackbar_action) as Button

        // action label string resource
        setActionText(2131296911)
        // Default action: dismiss the bar, then open the settings page built from a "package:" URI
        // with this app's package name. setAction can replace it.
        setAction(View.OnClickListener {
            dismiss()
            val uri = Uri.parse("package:" + App.getInstance().packageName)
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
            container.context.startActivity(intent)
        })
    }

    /**
     * Each setter returns this, so calls can be chained after make.
     */
    fun setText(text: CharSequence): Snackbar2 {
        messageView.text = text
        return this
    }

    fun setActionText(res: Int): Snackbar2 {
        actionView.visibility = View.VISIBLE
        actionView.setText(res)
        return this
    }

    fun setAction(listener: View.OnClickListener?): Snackbar2 {
        actionView.setOnClickListener(listener)
        return this
    }

    fun show() {
        // Adds the bar only when it has no parent, so showing it again does not add it twice.
        if (snackbarLayout.parent == null) {
            container.addView(snackbarLayout)
        }

        // animate right away if already laid out, otherwise wait for the first layout pass
        if (ViewCompat.isLaidOut(snackbarLayout)) {
            animateIn()
        } else {
            snackbarLayout.addOnLayoutChangeListener(layoutChangeListener)
        }
        snackbarLayout.bringToFront()
    }

    private fun animateIn() {
        // Detached first, so later layout passes do not restart the slide-in.
        snackbarLayout.removeOnLayoutChangeListener(layoutChangeListener)
        // start below its final position and slide up into place
        ViewCompat.setTranslationY(snackbarLayout, snackbarLayout.height.toFloat())
        ViewCompat.animate(snackbarLayout)
                .setListener(null)
                .translationY(0f)
                .setInterpolator(FastOutSlowInInterpolator())
                .setDuration(250L)
                .start()
    }

    fun dismiss() {
        // slide down out of view, then detach from the container
        ViewCompat.animate(snackbarLayout)
                .translationY(snackbarLayout.height.toFloat())
                .setInterpolator(FastOutSlowInInterpolator())
                .setDuration(250L)
                .setListener(object : ViewPropertyAnimatorListener {
                    override fun onAnimationStart(view: View?) {
                    }

                    // The bar is detached only when the slide-out completes; if it is cancelled,
                    // the bar stays attached.
                    override fun onAnimationEnd(view: View?) {
                        container.removeView(snackbarLayout)
                    }

                    override fun onAnimationCancel(view: View?) {
                    }
                })
                .start()
    }

    companion object {
        /**
         * Starts the parent search from the activity's content root.
         */
        fun make(activity: Activity, text: CharSequence): Snackbar2 {
            val view = activity.findViewById<View>(android.R.id.content)
            return Snackbar2.make(view, text)
        }

        fun make(view: View, text: CharSequence): Snackbar2 {
            return Snackbar2(findSuitableParent(view)!!).setText(text)
        }

        /**
         * For the content root, this follows first children down, looking for a CoordinatorLayout,
         * and falls back to the root when the chain ends first. For any other view, it walks up to
         * the first FrameLayout ancestor, or the view itself, and returns null if none exists.
         */
        private fun findSuitableParent(view: View): ViewGroup? {
            var temp: View? = view
            if (temp is ViewGroup && temp.id == android.R.id.content) {
                var container: ViewGroup? = temp
                while (container != null && container !is CoordinatorLayout && container.childCount > 0) {
                    container = container.getChildAt(0) as? ViewGroup
                }
                return if (container is CoordinatorLayout) container else temp as ViewGroup
            }
            do {
                if (temp is FrameLayout) {
                    return temp
                }
                temp = temp?.parent as? View
            } while (temp != null)
            return null
        }
    }
}
