package com.galtetor.app.signin

import unnamed.EnterEmailFragment

/**
 * Initializer for enterEmailFragment. Every call builds a new fragment.
 */
internal object EnterEmailFragmentFactory : () -> EnterEmailFragment {
    override fun invoke(): EnterEmailFragment = newEnterEmailFragment()

    private fun newEnterEmailFragment() = EnterEmailFragment.create()
}
