package unnamed

import android.content.Context

/**
 * Controls experiments related to the account session (log in)
 */
object Session : Experiment() {
    override val experimentName: String = "login-link"

    override val analyticsName: String = "LOGIN_LINK"

    /**
     * Whether or not the webple should been sent a login link
     */
    fun isLinkEnabled(): Boolean {
        // No stored assignment and no "use-link" key both read as false.
        return loadAssignment()?.optBoolean("use-link") ?: false
    }

    override fun assign(switchboard: SwitchboardConfig, context: Context) {
        // Other editions store nothing here, so while unassigned every track call below is a
        // no-op.
        if (flavor == AppEdition.PHOTOS) {
            super.assign(switchboard, context)
        }
    }

    /**
     * Tracks that we're viewing the "sent email" screen
     */
    fun trackViewSent() {
        track("VIEW_SENT")
    }

    /**
     * Tracks that we're viewing the "expired" screen
     */
    fun trackViewExpired() {
        track("VIEW_EXPIRED")
    }

    fun trackResendLink() {
        track("RESEND_LINK")
    }

    fun trackEnterManually() {
        track("ENTER_MANUALLY")
    }

    fun trackVerifyError(code: Int) {
        track("VERIFY_ERROR",
                "code" to code
        )
    }
}
