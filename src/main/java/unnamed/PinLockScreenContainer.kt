/*
 * A three-state machine drives entry of a new PIN: create, optional confirm, and invalid. In
 * create, an entry is checked by pinValidator; if it passes, it is kept in firstEntry and either
 * goes to confirm or is submitted straight away, depending on confirmRequired. Confirm submits
 * only an exact match with firstEntry. Any failure stores errorMessage and then enters the invalid
 * state. That state shows the error, plays the transition and schedules a return to create, which
 * new typing or clearing can trigger early. errorMessage must be set before
 * setState(invalidState), because invalidState.onEnter reads it.
 */
package unnamed

import android.content.Context
import com.galtetor.app.lockscreen.view.BaseLockScreenContainer
import java.util.concurrent.Future

class PinLockScreenContainer internal constructor(context: Context,
                                                private val confirmRequired: Boolean,
                                                private val titleResId: Int?)
    : BaseLockScreenContainer(context, LockSettings.LockMode.PIN) {
    private val pinValidator = CreatePinContainer.DefaultPinValidator()

    private var firstEntry: String? = null

    private var errorMessage: String? = null

    private val createState: State = object : State() {
        public override fun onEnter() {
            // Creating mode and the reset on mPinView are deferred through runWhenLaidOut; the
            // instruction text below is set at once.
            mPinView.runWhenLaidOut {
                mPinView.setIsCreating(true)
                mPinView.reset(true)
            }
            if (null == titleResId) {
                showInstructions(getLocalizedString(R.string.enter_pin))
            } else {
                showMessageResource(titleResId)
            }
            // Each entry into create drops any earlier first entry, so a PIN from an abandoned
            // attempt can never match in the confirm step.
            firstEntry = null
        }

        override fun onCompleted(entireEntry: String) {
            // With MIN_PIN_LENGTH at 1, only an empty entry is ignored, and the state then stays
            // unchanged.
            if (entireEntry.length >= MIN_PIN_LENGTH) {
                val result = pinValidator.create(context, LockSettings.LockMode.PIN, entireEntry)
                if (result == BaseLockScreenContainer.Factory.Kind.VALID) {
                    firstEntry = entireEntry

                    inputContainer.reset()
                    if (confirmRequired) {
                        setState(confirmState)
                    } else {
                        mPinView.reset(true)
                        submitInput(entireEntry)
                    }
                } else {
                    errorMessage = result.message

                    inputContainer.reset()
                    setState(invalidState)
                }
            }
        }

        override fun getName(): String {
            return "CREATE_PIN_STATE"
        }
    }

    private val confirmState: State = object : State() {
        public override fun onEnter() {
            mPinView.setIsCreating(false)
            mPinView.reset(true)
            showInstructions(getLocalizedString(R.string.confirm_pin))
        }

        override fun onCompleted(entireEntry: String) {
            // A null firstEntry counts as a mismatch and goes to the invalid state.
            val isEqual = firstEntry?.contentEquals(entireEntry) ?: false
            if (isEqual) {
                submitInput(entireEntry)
            } else {
                inputContainer.reset()
                errorMessage = getLocalizedString(R.string.pin_mismatch)
                setState(invalidState)
                reportInput(entireEntry)
            }
        }

        override fun getName(): String {
            return "CONFIRM_PIN_STATE"
        }
    }

    private val invalidState: State = object : State() {
        private var resetTask: Future<*>? = null

        public override fun onEnter() {
            // The Future is kept so an early return to create can cancel the 5000 ms reset before
            // it fires.
            resetTask = AppExecutors.executeDelayed(ResetRunnable(), ERROR_RESET_DELAY)
            transitionDrawable.startTransition(ERROR_SHAKE_DURATION)
            showError(errorMessage)
        }

        // Starting a new entry while the error shows returns to create at once instead of waiting
        // for the delayed reset.
        override fun onStarted() {
            stopTransition()
            setState(createState)
        }

        override fun onCleared() {
            stopTransition()
            setState(createState)
        }

        private fun stopTransition() {
            transitionDrawable.reverseTransition(ERROR_SHAKE_DURATION)
            // cancel(true) stops the pending ResetRunnable, so setState(createState) does not run
            // a second time after an early exit.
            resetTask?.cancel(true)
        }

        override fun getName(): String {
            return "INVALID_PIN_STATE"
        }

        private inner class ResetRunnable : Runnable {
            override fun run() {
                // After we timeout, we'll reset the input and everything back to start
                stopTransition()
                setState(createState)
            }
        }
    }

    override fun isWideLayout(): Boolean {
        return true
    }

    /**
     * Kotlin runs initializers in declaration order, so this comes after all three state
     * properties exist; onEnter of createState touches none of the other states.
     */
    init {
        setState(createState)
    }

    companion object {
        private const val MIN_PIN_LENGTH = 1
        /**
         * Used in milliseconds for both the forward transition on error and its reverse on exit.
         */
        private val ERROR_SHAKE_DURATION = 250
        private val ERROR_RESET_DELAY = 5000L
    }
}
