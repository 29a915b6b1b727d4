/*
 * Screen operations the email presenters drive; text goes in as string resource ids, and the
 * presenters pass null to showError before a new attempt to reset it.
 */
package unnamed

import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.FragmentEvent

interface EmailChangeView : RxContextBridge {
    fun showError(messageId: Int?, vararg params: Any)

    fun showGenericError()

    fun showSuccess()

    fun showEmailInUse()

    fun getLifecycleProvider(): LifecycleProvider<FragmentEvent>

    fun setTitle(titleId: Int)

    fun setEmail(email: String)

    fun setSubtitle(titleId: Int)

    fun setHelperText(text: String?)

    fun setButtonText(titleId: Int)

    fun setLoading(busy: Boolean)

    fun setSubmitEnabled(enabled: Boolean)
}
