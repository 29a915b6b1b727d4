package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import unnamed.LockSettings.LockMode;

/**
 * Base for lock screen input views; callback is never null, starting as a NoOpCallback and reset
 * to one when null is set.
 */
public abstract class LockScreenView {

    public interface LockScreenCallback {
        /**
         * Called when user input starts.
         */
        public void onStarted();

        /**
         * Called when user input is cleared.
         */
        public void onCleared();

        /**
         * Called with the current input.
         *
         * @param input The unlock input.
         */
        public void onInput(String input);

        /**
         * Called after a complete unlock input.
         *
         * @param input The unlock input.
         */
        public void onCompleted(String input);

        /**
         * Called when user input ends.
         */
        public void onFinished();
    }

    protected final Context context;
    protected final boolean stealth;
    public LockScreenCallback callback;
    public boolean enabled = true;

    public LockScreenView(Context context, boolean stealth, ViewGroup parent) {
        this.context = context;
        this.stealth = stealth;
        this.callback = new NoOpCallback();
    }

    public abstract View getView();

    /**
     * The subclass input is cleared before the callback is told, in that order.
     */
    public void reset() {
        clearInput();
        callback.onCleared();
    }

    public abstract Point getAnchorPoint();

    public abstract void clearInput();

    public abstract LockMode getInputMode();

    /**
     * Null installs a no-op callback, so callback can be called without a null check; an existing
     * NoOpCallback is kept, not replaced.
     */
    public void setCallback(LockScreenCallback callback) {
        if (callback != null) {
            this.callback = callback;
        } else if (!(this.callback instanceof NoOpCallback)) {
            this.callback = new NoOpCallback();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Default callback that ignores every event.
     */
    public static class NoOpCallback implements LockScreenCallback {

        @Override
        public void onStarted() {
            // Do nothing
        }

        @Override
        public void onInput(String input) {
            // Do nothing
        }

        @Override
        public void onFinished() {
            // Do nothing
        }

        @Override
        public void onCompleted(String input) {
            // Do nothing
        }

        @Override
        public void onCleared() {
            // Do nothing
        }

    }
}
