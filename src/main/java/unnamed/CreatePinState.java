/*
 * First step of PIN creation. On entry it clears the PIN view and firstPin, so coming back from
 * confirmation starts over. A completed PIN goes to the container's validator. A valid PIN becomes
 * firstPin and the flow moves to confirmation. An invalid one stores the validator's message in
 * pendingError and moves to the invalid-input state, and the input is cleared either way.
 */
package unnamed;

import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;

class CreatePinState extends BaseLockScreenContainer.State {
    // Owning container; State is an inner class of it
    final CreatePinContainer container;

    CreatePinState(CreatePinContainer container) {
        container.super();
        this.container = container;
    }

    @Override
    public String getName() {
        return "CREATE_PIN_STATE";
    }

    @Override
    public void onEnter() {
        container.mPinView.reset();
        container.showInstructions(container.getLocalizedString(2131296411));
        container.firstPin = null;
    }

    @Override
    public void onCompleted(String pin) {
        // Empty input is ignored and the state does not change.
        if (pin.length() >= 1) {
            BaseLockScreenContainer.Factory.Kind result = container.validator.create(container.context, container.lockType, pin);
            // Set the first pin, and move to the next state of confirmation
            if (result.equals(BaseLockScreenContainer.Factory.Kind.VALID)) {
                container.firstPin = pin;
                container.inputContainer.reset();
                container.setState(container.confirmPinState);
            } else {
                container.pendingError = result.message;
                container.inputContainer.reset();
                container.setState(container.invalidInputState);
            }
        }
    }
}
