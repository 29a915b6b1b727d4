/*
 * Derives AdConfig2 flags from the subscription, the local account status, install preferences and
 * the media manifest. getDelayMillis feeds isActive, isVisible and isDebug; getTimeoutMillis feeds
 * isPaused; getRetryCount feeds isMuted. isMuted may call shouldDelayTrialPaywall, which reads the
 * manifest with blocking calls and tracks analytics, and isTestMode may write install preferences.
 */
package unnamed;

import android.content.Context;

import com.galtetor.app.App;
import com.galtetor.core.manifests.storage.media.MediaManifest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Single;

public class PrimaryPremiumAspect implements AdConfig2 {
    private Context context;
    private AccountSubscription subscription;
    private LocalAccount status;
    private Single<MediaManifest> manifestProvider;
    private SettingsRecord syncer;
    private SpaceSaver spaceChecker;

    public PrimaryPremiumAspect(Context context, AccountSubscription subscription, LocalAccount status,
                                Single<MediaManifest> provider, SettingsRecord syncer, SpaceSaver spaceChecker) {
        Preconditions.checkArgument(AppFlavorHolder.getFlavor().hasStaticManifests(), "PrimaryPremiumAspect requires a primary manifest.");
        this.context = context;
        this.subscription = subscription;
        this.status = status;
        this.manifestProvider = provider;
        this.syncer = syncer;
        this.spaceChecker = spaceChecker;
    }

    @Override
    public Optional<Long> getDelayMillis() {
        PlanType plan = subscription.getPlanType();
        // TRIAL and BASIC plans get no value; every other plan returns the subscription's trial
        // days left unchanged.
        if (plan == PlanType.TRIAL || plan == PlanType.BASIC) {
            return Optional.absent();
        }

        return subscription.getTrialDaysLeft();
    }

    @Override
    public boolean isActive() {
        Optional<Long> days = getDelayMillis();
        // Active once the value is present and at zero or below, e.g. 0 gives true and 3 gives
        // false; isVisible uses a limit of 5 instead.
        return days.isPresent() && days.get() <= 0;
    }

    @Override
    public boolean isVisible() {
        Optional<Long> daysLeft = getDelayMillis();
        return daysLeft.isPresent() && daysLeft.get() <= 5;
    }

    @Override
    public Optional<Integer> getRetryCount() {
        if (status.getStatus() != AccountStatus.VERIFIED) {
            if (subscription.getRawTrialEndMillis() == 0) {
                return Optional.absent();
            }
            // For accounts that are not VERIFIED, counts days up to 28 days after the trial end;
            // e.g. a trial that ended 10 days ago gives 18, and because toDays truncates, the
            // result turns negative once that point is more than a full day past.
            long timeLeft = subscription.getRawTrialEndMillis() + TimeUnit.DAYS.toMillis(14) + TimeUnit.DAYS.toMillis(14) - System.currentTimeMillis();
            int iter = (int) TimeUnit.MILLISECONDS.toDays(timeLeft);
            return Optional.of(iter);
        }

        long today = System.currentTimeMillis();
        long end = subscription.getTrialEndMillis();
        // Verified accounts get a count only while now is before the trial end, the trial status
        // is IN_PROGRESS and the subscription is not promoted; e.g. 36 hours left gives 1.
        if (today < end && subscription.getTrialStatus() == UsageLimits.IN_PROGRESS && !subscription.isPromoted()) {
            int iterations = (int) Math.max(0, TimeUnit.MILLISECONDS.toDays(end - today));
            return Optional.of(iterations);
        }

        return Optional.absent();
    }

    @Override
    public Optional<Long> getTimeoutMillis() {
        if (subscription.getPlanType() != PlanType.FREE_PREMIUM) {
            return Optional.absent();
        }

        Optional<Long> timeSince = subscription.getDaysSincePayment();
        // Only FREE_PREMIUM plans with a recorded payment at most 30 days ago return the trial
        // days left.
        if (!timeSince.isPresent() || timeSince.get() > 30) {
            return Optional.absent();
        }

        return subscription.getTrialDaysLeft();
    }

    @Override
    public boolean isPaused() {
        // Paused while that value is below 20 and AppInstallPrefs.isPremiumProgressSeen is false.
        return getTimeoutMillis().isPresent() && getTimeoutMillis().get() < 20 && !AppInstallPrefs.isPremiumProgressSeen(context);
    }

    @Override
    public boolean isMuted() {

        if (subscription.getPlanType() != PlanType.TRIAL || subscription.isPromoted()) {
            return false;
        }

        if (subscription.isTrialInProgress() && !subscription.isTrialHardDismissed()) {
            // Only on the last day of the trial.
            Optional<Integer> retry = getRetryCount();

            // Continues only when the count from getRetryCount is 1 or lower; an absent count
            // means not muted.
            if (!retry.isPresent() || retry.get() > 1) {
                return false;
            }

            // shouldDelayTrialPaywall runs here and in the ended-trial branch, so either check may
            // block on the manifest and track an analytics event.
            return !shouldDelayTrialPaywall();
        } else if (subscription.isTrialEnded() && !subscription.isTrialHardDismissed()) {
            return !shouldDelayTrialPaywall();
        }

        return false;
    }

    @Override
    public boolean isDebug() {
        PlanType plan = subscription.getPlanType();
        // Non-promoted BASIC, TRIAL and NO_ADS plans give true and promoted ones give false; every
        // other plan follows isActive.
        if (plan == PlanType.BASIC || plan == PlanType.TRIAL || plan == PlanType.NO_ADS) {
            return !subscription.isPromoted();
        }

        return isActive();
    }

    @Override
    public boolean isTestMode() {
        if (!isBasicSubscribed()) {
            return false;
        }

        Optional<Integer> uses = AppInstallPrefs.getBasicOpenCount(context);
        Optional<Long> start = AppInstallPrefs.getBasicStartTime(context);

        // True only after at least 15 opens and 30 or more days since the basic start time.
        if (uses.isPresent() && start.isPresent()) {
            long diff = System.currentTimeMillis() - AppInstallPrefs.getBasicStartTime(context).get();
            if (AppInstallPrefs.getBasicOpenCount(context).get() >= 15 && diff >= TimeUnit.DAYS.toMillis(30)) {
                return true;
            }
        }

        // When either preference is missing, counting starts, so the first call for a basic
        // subscriber writes preferences and returns false.
        if (!start.isPresent() || !uses.isPresent()) {
            AppInstallPrefs.startBasicCount(context);
        }

        return false;
    }

    private boolean isBasicSubscribed() {
        return subscription.getPlanType() == PlanType.BASIC && subscription.isTrialEnded();
    }

    public boolean shouldDelayTrialPaywall() {
        // Remote feature switch.
        if (!App.getSwitchboardConfig().isInExperiment(context, "delay-trial-paywall", false)) {
            return false;
        }

        // Get stats for better delay reporting.
        int totalFiles = (Integer) manifestProvider.toObservable().flatMap(MediaRecordsFunction.getInstance())
                .ofType(FileRecord.class)
                .count()
                .toBlocking()
                .single();
        int synced = (Integer) manifestProvider.toObservable().flatMap(SecondaryMediaRecordsFunction.getInstance())
                .ofType(FileRecord.class)
                .filter(UploadedBlobFunction.getInstance())
                .count()
                .toBlocking()
                .single();
        Map<String, String> stats = new HashMap<>();

        // Values reported if a check fails with an exception.
        boolean delay = true;
        String reason = "ok-checks";

        try {
            // Delay while there are few files.
            if (totalFiles < 10) {
                reason = "no-files";
                return true;
            }

            // When syncing, don't delay once enough files are saved or synced.
            if (syncer.isSyncEnabled()) {
                // Are we space saver?
                if (spaceChecker.isEnabled()) {
                    int spaceSaved = spaceChecker.countRecords(manifestProvider.toBlocking().value());

                    // Log space saved.
                    stats.put("space-saved", String.valueOf(spaceSaved));

                    if (spaceSaved > 10) {
                        delay = false;
                        reason = "enough-space-saved";
                        return false;
                    }

                // Regular non-space saver behavior.
                } else if (synced > 10) {
                    delay = false;
                    reason = "enough-synced";
                    return false;
                }

            }

            // Delay for new installs.
            long installTime = AppInstallPrefs.getInstallTime(context);
            // -1 is treated as an unknown install time, and the paywall is delayed.
            if (installTime == -1) {
                // Unknown install time: delay.
                stats.put("days", "0");
                reason = "no-install-time";
                return true;
            }

            // Check the diff.
            long diff = System.currentTimeMillis() - installTime;
            long days = TimeUnit.MILLISECONDS.toDays(diff);
            stats.put("days", String.valueOf(days));
            // E.g. an install 20 days old gives days 20, passes this check, and ends with no delay
            // and the reason ok-checks.
            if (days < 14) {
                reason = "new-install";
                return true;
            }

            delay = false;
            return false;

        } finally {
            stats.put("delay", String.valueOf(delay));
            stats.put("reason", reason);
            App.getAnalytics().track(AnalyticsEvents.trialDelayPaywall, stats);
        }
    }

    @Override
    public boolean setEnabled(boolean premium) {
        // Stores nothing; true only for FREE_PREMIUM with reminders enabled and either premium set
        // or a count above 2, e.g. premium false with a count of 3 gives true.
        return ((premium || AppInstallPrefs.getCount(context) > 2)
                && AppInstallPrefs.isReminderEnabled(context)
                && subscription.getPlanType() == PlanType.FREE_PREMIUM);
    }
}
