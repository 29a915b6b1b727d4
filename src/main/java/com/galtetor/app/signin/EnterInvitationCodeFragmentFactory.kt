/*
 * Creates a fresh InvitationCodeFragment on each call. Passed to lazy, it runs once per delegate,
 * on the first read.
 */
package com.galtetor.app.signin

import unnamed.InvitationCodeFragment

internal object EnterInvitationCodeFragmentFactory : () -> InvitationCodeFragment {
    override fun invoke(): InvitationCodeFragment = newEnterInvitationCodeFragment()

    private fun newEnterInvitationCodeFragment(): InvitationCodeFragment = InvitationCodeFragment()
}
