package com.galtetor.app.signin

import unnamed.EnterInvitationCodeFragment

/**
 * Initializer for enterInvitationCodeFragment. Every call builds a new fragment.
 */
internal object EnterInvitationCodeFragmentFactory : () -> EnterInvitationCodeFragment {
    override fun invoke(): EnterInvitationCodeFragment = newEnterInvitationCodeFragment()

    private fun newEnterInvitationCodeFragment(): EnterInvitationCodeFragment = EnterInvitationCodeFragment()
}
