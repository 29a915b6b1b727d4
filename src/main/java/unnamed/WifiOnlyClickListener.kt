/*
 * Passes clicks on the Wi-Fi container to the fragment's presenter, along with the checkbox's
 * checked state read from the layout.
 */
package unnamed

import android.support.v7.widget.AppCompatCheckBox
import android.view.View

class WifiOnlyClickListener(private val view: View, private val fragment: DowngradeDialogFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        with (fragment) {
            presenter.onWifiOnlyChanged(this@WifiOnlyClickListener.view.findViewById<AppCompatCheckBox>(R.id.wifi_only_switch).isChecked)
        }
    }
}
