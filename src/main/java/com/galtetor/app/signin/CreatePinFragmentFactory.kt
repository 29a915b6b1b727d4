package com.galtetor.app.signin

import unnamed.CreatePinFragment

/**
 * Initializer for createPinFragment. Every call builds a new fragment.
 */
internal object CreatePinFragmentFactory : () -> CreatePinFragment {
    override fun invoke(): CreatePinFragment = newCreatePinFragment()

    private fun newCreatePinFragment(): CreatePinFragment = CreatePinFragment.FACTORY.create()
}
