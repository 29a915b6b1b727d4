/*
 * Creates a new PinEntryFragment through FACTORY.newInvitedFragment and serves as a lazy property
 * initializer.
 */
package com.galtetor.app.signin

import unnamed.PinEntryFragment

internal object CreatePinFragmentFactory : () -> PinEntryFragment {
    override fun invoke(): PinEntryFragment = newCreatePinFragment()

    private fun newCreatePinFragment(): PinEntryFragment = PinEntryFragment.FACTORY.newInvitedFragment()
}
