/*
 * Unlock screen that offers fingerprint authentication with PIN entry as a fallback. Five state
 * objects share this container's fields and switch among themselves through setState. The
 * constructor restores failed attempts and the lock period from LockSettings, then picks the
 * starting state. Fingerprint callbacks are posted to the main thread. A failure picks a message
 * and moves to the fingerprint error state, or, when it is fatal, turns fingerprint off and falls
 * back to PIN entry. An accepted entry records a reveal point and notifies the listener, and
 * animateReveal later fades the mask out from that point.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.github.ajalt.reprint.reactive.AuthenticationFailure;
import com.galtetor.app.App;
import com.galtetor.app.base.widget.CircleProgressBar;
import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;

public class FingerprintLockContainer extends BaseLockScreenContainer {
    /**
     * EntryNormalState switches to the locked state once failures reach this count. LockedState
     * scales the lock from the count past it: 3 failures give 10000 ms times 2^1, which is 20
     * seconds, and 7 or more reach the 2^5 cap of 320 seconds.
     */
    static final int MAX_RETRY = 3;

    LockSettings settings;
    /**
     * Set by showAtRevealPoint and read by animateReveal. While it is null, the reveal starts at
     * the screen centre.
     */
    private Point revealPoint;
    Factory validator;
    LockSettings.LockMode lockType;

    CircleProgressBar progressBar;
    TextView messageView;

    /**
     * Start and end of the current lock period in epoch milliseconds. They are restored from
     * settings here and rewritten by LockedState when it starts a new period.
     */
    protected long lockedSince;
    protected long lockedUntil;
    /**
     * Consecutive failed PIN checks. EntryNormalState raises it, resets it to 0 on a valid PIN and
     * persists it after each checked input.
     */
    protected int failedAttempts;

    /**
     * Only the constructor sets this to true, and a fatal fingerprint failure clears it.
     * EntryNormalState shows the keyboard button only while it is true.
     */
    boolean fingerprintAvailable = false;
    /**
     * Makes setupViews start authentication at most once until stopFingerprint clears it.
     */
    private boolean listening = false;

    /**
     * Set when a fatal failure falls back to PIN entry. EntryNormalState shows it once and then
     * clears it.
     */
    CharSequence pendingMessage = null;
    /**
     * Set just before each move to fingerprintErrorState, which shows it on entry.
     */
    CharSequence errorMessage = null;

    // Run on a long press of the icon and on a forgot-password click
    private Runnable successCallback;

    final Animation shakeAnimation;

    View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // From the fingerprint or fingerprint-error state this switches to PIN entry, and from
            // any other state it switches to fingerprint.
            if (currentState == fingerprintState || currentState == fingerprintErrorState) {
                setState(entryState);
            } else {
                setState(fingerprintState);
            }
        }
    };

    /**
     * These initializers run after the super constructor returns and before the constructor body,
     * so the states exist when the body picks currentState.
     */
    final BaseLockScreenContainer.State fingerprintState = new FingerprintNormalState(this);
    private final BaseLockScreenContainer.State fingerprintErrorState = new FingerprintErrorState(this);
    final BaseLockScreenContainer.State entryState = new EntryNormalState(this);
    final BaseLockScreenContainer.State entryErrorState = new EntryErrorState(this);
    final BaseLockScreenContainer.State lockedState = new LockedState(this);

    public FingerprintLockContainer(Context context, LockSettings.LockMode lockType) {
        // Default wiring: PIN checks go through PasscodeInputValidator, with no root view and the
        // lock preferences from App.
        this(context, lockType, new PasscodeInputValidator(App.getAccountManager(), App.getLockPreferences()), null, App.getLockPreferences());
    }

    public FingerprintLockContainer(Context context, LockSettings.LockMode lockType, Factory factory, ViewGroup root, LockSettings preferences) {
        super(context, lockType, root);
        this.settings = preferences;
        this.validator = factory;
        this.lockType = lockType;

        // Restoring these lets a recreated container continue an ongoing lock period and failure
        // count.
        lockedSince = settings.getPinEntryLockTime();
        lockedUntil = settings.getPinEntryUnlockTime();
        failedAttempts = settings.getPinEntryTries();

        mKeyboardButton.setOnClickListener(keyboardClickListener);

        // A long press on the icon and a forgot-password click both end in successCallback.
        getIconView().setOnLongClickListener(FingerprintLongClickListener.create(this));
        mForgotPasswordButton.setOnClickListener(ForgotPasswordClickListener.create(this));

        shakeAnimation = AnimationUtils.loadAnimation(context, 2131034128);

        // If the lock hasn't expired yet, should show amount of time left
        if (lockedUntil > System.currentTimeMillis()) {
            // currentState is assigned directly and its onEnter is called below. Because the state
            // is already current when onEnter runs, EntryNormalState and FingerprintNormalState
            // skip reversing the error transition.
            currentState = lockedState;
        } else if (App.getLockPreferences().isFingerPin() && FingerprintHelper.isHardwarePresent() && FingerprintHelper.hasFingerprintRegistered()) {
            fingerprintAvailable = true;
            currentState = fingerprintState;
        } else {
            currentState = entryState;
        }

        currentState.onEnter();
    }

    /**
     * Returns true so the long press is reported as handled.
     */
    boolean handleLongClick(View iconView) {
        if (successCallback != null) {
            successCallback.run();
        }

        return true;
    }

    void handleForgotClick(View button) {
        if (successCallback != null) {
            successCallback.run();
        }
    }

    /**
     * @param callback to run on a long press of the icon or a forgot-password click
     */
    public void setSuccessCallback(Runnable callback) {
        successCallback = callback;
    }

    @Override
    public boolean isWideLayout() {
        return false;
    }

    /**
     * FingerprintNormalState calls this on each entry. The listening flag keeps a second request
     * from starting while one is active.
     */
    final void setupViews() {
        if (!listening) {
            listening = true;

            final FingerprintAuthCallback authCallback = new FingerprintAuthCallback() {

                void updatePosition() {
                    updateRevealPoint();
                }

                @Override
                public void onSuccess(int tag) {
                    // Results are handled on the main thread because they change views and state.
                    // The tag is not used.
                    AppExecutors.runOnMain(() -> updatePosition());
                }

                @Override
                public void onFailure(final FingerprintError reason, final boolean fatal, final CharSequence message, final int tag, final int code) {
                    AppExecutors.runOnMain(() -> handleFailure(reason, fatal, message, tag, code));
                }

                // Packs the failure fields into an AuthenticationFailure that
                // handleFingerprintResult reads back.
                void handleFailure(FingerprintError reason, boolean fatal, CharSequence message, int tag, int code) {
                    handleFingerprintResult(new AuthenticationFailure(reason, fatal, message, tag, code));
                }
            };
            FingerprintHelper.authenticate(authCallback, 10);
        }
    }

    /**
     * Cancels any running authentication and clears the flag, so the next setupViews starts a new
     * request. EntryNormalState calls this on entry.
     */
    final void stopFingerprint() {
        FingerprintHelper.cancelAuthentication();
        listening = false;
    }

    /**
     * The cast holds because handleFailure is the only caller and it always passes an
     * AuthenticationFailure.
     */
    private void handleFingerprintResult(Throwable result) {
        Logger.log(result, "handleFingerprintResult");

        AuthenticationFailure failure = (AuthenticationFailure) result;

        CharSequence message = null;
        // A message supplied with the failure takes priority. Otherwise one is picked by reason,
        // and any reason not listed leaves it null.
        if (failure.errorMessage != null) {
            message = failure.errorMessage;
        } else {
            switch (failure.failureReason) {
                case NO_FINGERPRINTS_REGISTERED:
                    message = getLocalizedString(2131296533);
                    break;
                case SENSOR_FAILED:
                    message = context.getString(2131296534);
                    break;
                // Lock-out and timeout share one message.
                case LOCKED_OUT:
                case TIMEOUT:
                    message = getLocalizedString(2131296532);
                    break;
                case AUTHENTICATION_FAILED:
                    message = context.getString(2131296531);
                    break;
            }
        }

        // Return to default PIN entry state if fingerprint is no longer valid
        if (failure.fatal) {
            // Fingerprint stays off for the rest of this container's life, and EntryNormalState
            // then hides the keyboard toggle.
            stopFingerprint();
            fingerprintAvailable = false;

            pendingMessage = message;
            setState(entryState);
        } else {
            // On a non-fatal failure, FingerprintErrorState shows this message, shakes the icon
            // and returns to fingerprint after 3000 ms.
            errorMessage = message;
            setState(fingerprintErrorState);
        }
    }

    private Point getScreenSize() {
        return getDisplaySize(getDisplay());
    }

    /**
     * WindowManager.getDefaultDisplay is deprecated on newer Android versions, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    private Display getDisplay() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private Point getDisplaySize(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Animate the container's background mask fading away to reveal the content beneath.
     * This resets the number of failed PIN attempts to zero first.
     *
     * @param callback to run once the animation is complete
     */
    public void animateReveal(final Runnable callback) {
        // For example, with no recorded point on a 1080 by 1920 display, the reveal starts at
        // (540, 960).
        if (revealPoint == null) {
            Point size = getScreenSize();
            animateRevealAt(size.x / 2, size.y / 2, callback);
        } else {
            animateRevealAt(revealPoint.x, revealPoint.y, callback);
        }
    }

    private void animateRevealAt(int x, int y, final Runnable callback) {
        // The persisted try count is cleared before the animation starts. The failedAttempts field
        // is left as it is.
        settings.setPinEntryTries(0);
        Animator maskHide = mMaskContainer.startReveal(x, y);
        // The fade is a 200 ms decelerating animation, and the callback is posted to the main
        // thread once it ends.
        maskHide.setDuration(200);
        maskHide.setInterpolator(new DecelerateInterpolator());
        maskHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    AppExecutors.runOnMain(callback);
                }
            }
        });
        maskHide.start();
    }

    /**
     * Picks the point where the PIN mask fades out from the display rotation and the device
     * type, then reports the fingerprint success with an empty input.
     */
    private void updateRevealPoint() {
        Display display = getDisplay();
        Point screenSize = getDisplaySize(display);
        boolean tallerDevice = DeviceUtils.isNexusOrPixel();
        // Example for a reported size of 1080 by 1920: rotation 0 gives (540, 1920), or (540, 480)
        // when tallerDevice is true. Rotation 270 gives (0, 960), or (810, 960).
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                showAtRevealPoint(tallerDevice ? screenSize.x / 4 : screenSize.x, screenSize.y / 2, "");
                break;
            case Surface.ROTATION_180:
                showAtRevealPoint(screenSize.x / 2, tallerDevice ? screenSize.y * 3 / 4 : 0, "");
                break;
            case Surface.ROTATION_270:
                showAtRevealPoint(tallerDevice ? screenSize.x * 3 / 4 : 0, screenSize.y / 2, "");
                break;
            default:
                showAtRevealPoint(screenSize.x / 2, tallerDevice ? screenSize.y / 4 : screenSize.y, "");
                break;
        }
    }

    /**
     * Fingerprint success passes an empty string here, while EntryNormalState passes the entered
     * PIN.
     */
    void showAtRevealPoint(int x, int y, String message) {
        revealPoint = new Point(x, y);
        listener.onEntryAccepted(message);
    }
}
