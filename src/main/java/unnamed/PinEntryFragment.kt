/*
 * Shows the PIN lock screen as a fragment for one of three flows, signup, invited or login, chosen
 * by a string argument set through the factory methods. The flow decides whether a signup message
 * is shown and whether the container runs in login mode. Accepted PINs are tracked in analytics
 * and handed to `listener`. Rejected ones are only tracked.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galtetor.app.App
import com.galtetor.app.lockscreen.view.BaseLockScreenContainer

class PinEntryFragment : BaseFragment() {
    interface PinListener {
        fun onPinEntered(entry: String)
    }

    /**
     * Fragment arguments are kept by the framework across recreation, so the flow type survives
     * it.
     */
    companion object FACTORY {
        val PRESENTER_TYPE_KEY = "presenter-type"
        val SIGNUP_TYPE = "signup"
        val INVITED_TYPE = "invited"
        val LOGIN_TYPE = "login"


        fun newSignupFragment(): PinEntryFragment {
            return newInstance(SIGNUP_TYPE)
        }

        fun newInvitedFragment(): PinEntryFragment {
            return newInstance(INVITED_TYPE)
        }

        fun newLoginFragment(): PinEntryFragment {
            return newInstance(LOGIN_TYPE)
        }

        private fun newInstance(presenterType: String): PinEntryFragment {
            val fragment = PinEntryFragment()
            val args = Bundle()
            args.putString(PRESENTER_TYPE_KEY, presenterType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Needs the arguments bundle set by newInstance. A fragment built without the factory has no
     * arguments to read here.
     */
    private val type by lazy { arguments.getString(PRESENTER_TYPE_KEY) }

    private val lockScreenContainer by lazy {
        val type = type
        // Only the signup and invited flows get a message. The login flow is passed as a true flag
        // instead.
        val messageId =
                if (type == PinEntryFragment.FACTORY.SIGNUP_TYPE ||
                        type == PinEntryFragment.FACTORY.INVITED_TYPE)
                    R.string.lock_screen_signup_message
                else
                    null
        PinLockScreenContainer(activity, type == PinEntryFragment.FACTORY.LOGIN_TYPE, messageId)
    }
    var listener: PinListener? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The listener is attached before the view is returned, so entries made on the new view
        // are reported.
        lockScreenContainer.setListener(lockScreenListener)
        return lockScreenContainer.getContentView()
    }

    private val lockScreenListener = object : BaseLockScreenContainer.Listener {
        override fun onEntryAccepted(entry: String) {
            App.getAnalytics().track(AnalyticsEvents.createPin)
            // With no listener set, an accepted PIN is tracked but goes nowhere else.
            listener?.onPinEntered(entry)
        }

        override fun onEntryRejected(entry: String) {
            App.getAnalytics().track(AnalyticsEvents.createPinMismatch)
        }

        override fun onBackPressed() {
            activity.onBackPressed()
        }
    }
}
