/*
 * Two-step PIN creation screen driven by three states that share firstPin and pendingError through
 * this container. CreatePinState takes a first PIN and checks it with the validator.
 * ConfirmPinState asks for the PIN again and submits only when both match. InvalidInputState shows
 * pendingError, then returns to the first step.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;

public class CreatePinContainer extends BaseLockScreenContainer {
    Factory validator;
    LockSettings.LockMode lockType;
    String firstPin;
    String pendingError;

    public CreatePinContainer(Context context, LockSettings.LockMode lockType) {
        this(context, lockType, null, null);
    }

    public CreatePinContainer(Context context, LockSettings.LockMode lockType, Factory pinValidator) {
        this(context, lockType, pinValidator, null);
    }

    /**
     * When pinValidator is null, DefaultPinValidator is used, so validator is never null after
     * construction.
     */
    public CreatePinContainer(Context context, LockSettings.LockMode lockType, Factory pinValidator, ViewGroup root) {
        super(context, lockType, root);
        if (pinValidator == null) {
            validator = new DefaultPinValidator();
        } else {
            validator = pinValidator;
        }
        this.lockType = lockType;
        firstPin = null;
        // Instance field initializers run after super() returns and before this body, so
        // createPinState already exists here.
        setState(createPinState);

        mPinView.setIsCreating(true);
    }

    @Override
    public boolean isWideLayout() {
        return true;
    }


    final BaseLockScreenContainer.State createPinState = new CreatePinState(this);
    final BaseLockScreenContainer.State confirmPinState = new ConfirmPinState(this);
    final BaseLockScreenContainer.State invalidInputState = new InvalidInputState(this);

    /**
     * Accepts any PIN of 4 or more characters, and TextUtils.isEmpty also rejects null. For
     * example, "123" is invalid, and its message is built from the lock type's string and the
     * quantity text of its component for 4.
     */
    public static class DefaultPinValidator implements BaseLockScreenContainer.Factory {
        @Override
        public Kind create(Context context, LockSettings.LockMode lockType, String pin) {
            // Valid when at least 4 characters long
            if (!TextUtils.isEmpty(pin) && pin.length() >= 4) {
                return Kind.VALID;
            }

            // Otherwise report the required length
            int numberOfDigits = 4;
            String errorMessage = context.getString(
                    2131296790,
                    context.getString(lockType.string),
                    DisplayUtils.getQuantityText(context, lockType.component, numberOfDigits, numberOfDigits));
            return Kind.invalid(errorMessage);
        }
    }
}
