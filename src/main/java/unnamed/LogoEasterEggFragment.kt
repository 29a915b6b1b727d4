/*
 * Fragment with a logo and a submit button; long presses on the logo show a growing series of
 * snackbar messages, and a submit tap goes to a listener set by the host.
 */
package unnamed

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

class LogoEasterEggFragment : BaseFragment() {
    var easterEggCount: Int = 0
    var snackbar: Snackbar? = null
    var submitListener: OnSubmitListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(2130968776, container, false)

        view.findViewById<ImageView>(R.id.logo)!!
            .setOnLongClickListener {
                // Returns false while detached, so the long press is not consumed.
                activity?.let {
                    snackbar?.dismiss()

                    // The post-increment means the first press shows the text for 0; the previous
                    // snackbar is dismissed first, so only one is visible.
                    snackbar = Snackbar.make(it.findViewById<View>(android.R.id.content)!!, easterEggText(easterEggCount++), Snackbar.LENGTH_LONG).apply { show() }
                    true
                } ?: false
            }

        view.findViewById<Button>(R.id.submit)!!
            .setOnClickListener { submitListener?.onSubmit() }

        return view
    }

    /**
     * Counts 0 to 4 map to string resources, 5 to a fixed emoticon, and every higher count to
     * ":(".
     */
    private fun easterEggText(count: Int): String = when (count) {
        0 -> getString(R.string.mp_logo_reminder_easter_egg_1)
        1 -> getString(R.string.mp_logo_reminder_easter_egg_2)
        2 -> getString(R.string.mp_logo_reminder_easter_egg_3)
        3 -> getString(R.string.mp_logo_reminder_easter_egg_4)
        4 -> getString(R.string.mp_logo_reminder_easter_egg_5)
        5 -> "(╯°□°）╯︵ ┻━┻"
        else -> ":("
    }

    interface OnSubmitListener {
        fun onSubmit()
    }
}
