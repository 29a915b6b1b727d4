package unnamed;

import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;

import butterknife.ButterKnife;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;

import java.util.concurrent.TimeUnit;

class LockedState extends BaseLockScreenContainer.State {
    // Owning container; State is an inner class of it
    final FingerprintLockContainer container;

    LockedState(FingerprintLockContainer container) {
        container.super();
        this.container = container;
    }

    @Override
    public String getName() {
        return "LOCKED_STATE";
    }

    @Override
    public void onEnter() {
        final long now = System.currentTimeMillis();

        // Start a new lock period if the saved one has expired or spans more than 5 minutes
        if (container.lockedUntil < now || (container.lockedUntil - container.lockedSince) > TimeUnit.MINUTES.toMillis(5)) {
            container.lockedSince = now;

            // Doubles with each failed attempt past the limit, up to 2^5
            int multiplier = (int) Math.pow(2, Math.min(container.failedAttempts - FingerprintLockContainer.MAX_RETRY + 1, 5));
            int durationMillis = 10000 * multiplier;
            container.lockedUntil = container.lockedSince + durationMillis;

            // Save the lock period so it can be restored if the container is recreated during it
            container.settings.setPinEntryLockTime(container.lockedSince);
            container.settings.setPinEntryUnlockTime(container.lockedUntil);
        }

        if (container.progressBar == null || container.messageView == null) {
            View stub = ((ViewStub) container.contentView.findViewById(R.id.locked_progress_stub)).inflate();
            container.progressBar = ButterKnife.findById(stub, R.id.fetchingProgressBar);
            container.messageView = ButterKnife.findById(stub, R.id.fetchingProgressText);
        }

        container.mContainerSwitcher.setDisplayedChild(1);
        container.transitionDrawable.startTransition(250);
        container.inputContainer.setEnabled(false);
        container.inputContainer.reset();
        container.progressBar.animateProgress(container.lockedSince, container.lockedUntil, animationListener);
        container.messageView.setText(container.context.getString(2131296789, container.failedAttempts, TimeUnit.MILLISECONDS.toSeconds(container.lockedUntil - container.lockedSince)));
        container.showError("");

        App.getAnalytics().track(AnalyticsEvents.pinShowBreakinTimeout);
    }

    private Animation.AnimationListener animationListener = new LockedAnimationListener(this);
}
