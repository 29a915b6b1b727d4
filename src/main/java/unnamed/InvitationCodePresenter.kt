/*
 * Validates the invitation form first locally, then remotely. Code and name changes update two
 * flags that together enable submit, and submitCode asks the signup service, showing an error and
 * ending the loading state on failure.
 */
package unnamed

import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.functions.Action0

import com.galtetor.core.account.api.ApiException

class InvitationCodePresenter @JvmOverloads constructor(private val accountApi: AccountSignupService = AccountSignupService()) : Presenter<InvitationCodeView>() {
    private var nameValid = false
    private var codeValid = false

    fun onCodeChanged(code: String) {
        // Accepts codes of 5 to 7 characters inclusive, so a 4-character code keeps submit
        // disabled.
        codeValid = (code.length in 5..7)
        updateSubmitState()
    }

    fun onNameChanged(name: String) {
        nameValid = name.length >= 3
        updateSubmitState()
    }

    fun submitCode(code: String) {
        view?.setLoading(true)
        view?.showError(null)
        accountApi.validateInviteCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action0 {
                    view?.onCodeVerified()
                }, Action1 { error ->
                    if (error is ApiException) {
                        view?.showError(R.string.invitation_code_error_invalid)
                    } else {
                        view?.showError(R.string.error_generic)
                    }
                    view?.setLoading(false)
                })
    }

    private fun updateSubmitState() {
        view?.setSubmitEnabled(codeValid and nameValid)
    }

}
