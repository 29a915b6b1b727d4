/*
 * Creates a new SignInFragment on each call and serves as a lazy property initializer.
 */
package com.galtetor.app.signin

import unnamed.SignInFragment

internal object EnterEmailFragmentFactory : () -> SignInFragment {
    override fun invoke(): SignInFragment = newEnterEmailFragment()

    private fun newEnterEmailFragment() = SignInFragment.newInstance()
}
