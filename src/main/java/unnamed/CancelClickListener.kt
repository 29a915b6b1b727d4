/*
 * Shared dialog button listener that cancels whichever dialog it is attached to.
 */
package unnamed

import android.content.DialogInterface

object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
    }
}
