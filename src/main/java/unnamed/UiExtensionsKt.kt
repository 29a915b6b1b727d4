/*
 * Activity helpers that swap a fragment into a container and hide the soft keyboard from the
 * focused view.
 */
package unnamed

import android.app.Activity
import android.support.v4.app.Fragment

fun android.support.v7.app.AppCompatActivity.replaceFragment(newFragment: Fragment, replacedId: Int, enterAnim: Int?, exitAnim: Int?) {
    val transaction = supportFragmentManager.beginTransaction()

    // Animations apply only when the container already holds a fragment and both ids are given, so
    // the first fragment appears without animation.
    if (supportFragmentManager.findFragmentById(replacedId) != null && enterAnim != null && exitAnim != null) {
        transaction.setCustomAnimations(enterAnim, exitAnim)
    }

    transaction.replace(replacedId, newFragment).commit()
}

fun Activity.hideKeyboard(){
    val view = this.currentFocus
    if (view != null) {
        val binder = view.windowToken
        if (binder != null) {
            inputMethodManager.hideSoftInputFromWindow(binder, 0)
        }
    }
}
