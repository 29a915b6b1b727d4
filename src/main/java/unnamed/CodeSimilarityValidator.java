/*
 * Validator used when creating a passcode. It runs the default checks first and, only if they
 * pass, rejects a new code that is too close to the code given at construction.
 */
package unnamed;

import android.content.Context;

import com.galtetor.app.lockscreen.view.BaseLockScreenContainer.Factory.Kind;

import unnamed.LockSettings.LockMode;

public class CodeSimilarityValidator extends CreatePinContainer.DefaultPinValidator {
    /**
     * Code to compare against. When it is null, only the default validation applies.
     */
    private final String code;

    public CodeSimilarityValidator(String code) {
        this.code = code;
    }

    @Override
    public Kind create(Context context, LockMode type, String code) {
        Kind kind = super.create(context, type, code);

        // Reject a new code that equals, extends or prefixes the previous one
        if (kind.equals(Kind.VALID)) {
            if (this.code != null) {
                if (this.code.equals(code)) {
                    return Kind.invalid(context.getString(R.string.lock_screen_create_error_pin_reset, context.getString(type.string)));
                } else if (code.startsWith(this.code)) {
                    return Kind.invalid(context.getString(R.string.lock_screen_create_error_pin_reset_code, context.getString(type.string)));
                } else if (this.code.startsWith(code)) {
                    return Kind.invalid(context.getString(R.string.lock_pref_pin_error_code_similar, context.getString(type.string)));
                }
            }
            kind = Kind.VALID;
        }

        // A non-VALID result from the default validator is returned unchanged.
        return kind;
    }
}
