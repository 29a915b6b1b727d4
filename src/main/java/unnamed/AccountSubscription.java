/*
 * Keeps an account's subscription state as numbered entries in the server data map inherited from
 * AccountEntry, and derives plan, feature, trial, payment and expiry answers from it. Feature
 * access is decided by hasFeature, which checks three fixed code lists and then the stored
 * FEATURES list. Promotion, logout and trial expiry rewrite that list through saveFeatures inside
 * the store's runSynchronized blocks. Stored times are in seconds and are converted to
 * milliseconds before being compared with the system clock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.galtetor.app.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AccountSubscription extends AccountEntry {
    /**
     * Codes granted by hasFeature once the trial is hard-dismissed. They are also written as the
     * whole feature list when a trial is expired, or when an unpromoted account has no trial
     * running.
     */
    private static final List<Integer> basicFeatures = Arrays.asList(1, 7, 11);

    /**
     * Written as the feature list when the constructor finds a running trial or a qualifying
     * feature pack, and when an account is promoted.
     */
    private static final List<Integer> trialFeatures = Arrays.asList(
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 15, 19, 20
    );

    /**
     * Checked first by hasFeature, so this code is granted in every state; logout reduces the
     * stored list to just this entry.
     */
    private static final List<Integer> loggedOutFeatures = Collections.singletonList(12);

    private static final List<Integer> expiredFeatures = Arrays.asList(
            2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 15, 19, 20
    );

    /**
     * Key set returned by getKeys. 20, 22, 23, 40, 41 and 43 match SubscriptionField's PROMOTED,
     * EXPIRE_TIME, SOFT_DISMISS, TRIAL_STATUS, TRIAL_EXPIRE and TRIAL_DISMISS; FEATURES and
     * PLAN_TYPE are not listed.
     */
    private static final long[] syncKeys = {
            4,
            20,
            40,
            41,
            43,
            22,
            23
    };

    /**
     * Seeds a fresh entry's feature list from legacy preferences. A trial-status equal to the
     * legacy IN_PROGRESS code grants trialFeatures, and so does any SILVER, GOLD, TRIAL or
     * UNLIMITED code in the stored JSON pack array. With neither preference present (-1 default,
     * null packs), FEATURES stays unset.
     */
    AccountSubscription(UserLogStore localAccount) {
        super(localAccount, AccountType.ACCOUNT);

        int trialStatus = accountPrefs.getInt("trial-status", -1);
        boolean trialInProgress = LegacyTrialStatus.IN_PROGRESS.getServerCode() == trialStatus;
        // The pack list is consulted only when the status check has not already decided; one
        // matching pack is enough, hence the break.
        if (!trialInProgress) {
            String accountPacks = accountPrefs.getString("account-feature-packs", null);
            if (accountPacks != null) {
                try {
                    int[] types = JsonSupport.getGson().fromJson(accountPacks, int[].class);
                    for (int type : types) {
                        if (type == LegacyFeaturePack.SILVER.getServerCode()
                                || type == LegacyFeaturePack.GOLD.getServerCode()
                                || type == LegacyFeaturePack.TRIAL.getServerCode()
                                || type == LegacyFeaturePack.UNLIMITED.getServerCode()) {
                            trialInProgress = true;
                            break;
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    // Malformed JSON is logged and ignored, which leaves trialInProgress false, so
                    // no features are written.
                    Logger.e(ex, "Failed to parse json array - wtf");
                }
            }
        }

        if (trialInProgress) {
            setServerData(SubscriptionField.FEATURES, trialFeatures);
        }
    }

    AccountSubscription(UserLogStore localAccount, Map<Long, Object> serverData) {
        super(localAccount, serverData);
    }

    AccountSubscription(UserLogStore localAccount, Map<Long, Object> serverData, boolean isManaged) {
        super(localAccount, serverData, isManaged);
    }

    /**
     * A missing PLAN_TYPE reads as 0, and a code PlanType does not recognise falls back to BASIC
     * through or2.
     */
    public PlanType getPlanType() {
        int planCode = (int) getServerLongOr(SubscriptionField.PLAN_TYPE, 0);
        return PlanType.fromCode(planCode).or2(PlanType.BASIC);
    }

    public String getAccountId() {
        return getServerString(SubscriptionField.ACCOUNT_ID);
    }

    /**
     * Only these four plans count; FREE_PREMIUM, FREE_PRO, SHARED_PREMIUM, TRIAL and the rest
     * return false.
     */
    public boolean isPremium() {
        switch (getPlanType()) {
            case PREMIUM:
            case PREMIUM_UNLIMITED:
            case PRO:
            case NO_ADS:
                return true;

            default:
                return false;
        }
    }

    /**
     * Checks in order: the logged-out codes, always granted; the basic codes, granted only after a
     * hard trial dismissal; then the stored FEATURES list. Elements are read as Number and
     * compared by intValue because the list may hold Integer codes from saveFeatures or Long codes
     * added in applyEntry. With FEATURES unset and no hard dismissal, only code 12 returns true.
     */
    public boolean hasFeature(final Feature feature) {
        final int code = feature.getServerCode();
        for (int loggedOut : loggedOutFeatures) {
            if (code == loggedOut)
                return true;
        }

        if (isTrialHardDismissed()) {
            for (int basic : basicFeatures) {
                if (code == basic)
                    return true;
            }
        }

        Object object = getServerData().get(SubscriptionField.FEATURES);
        if (object != null) {
            List<?> list = (List<?>) object;
            for (Object num : list) {
                Number integer = (Number) num;
                if (code == integer.intValue()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Replaces the stored list and carries messaging over if it is currently granted. The input is
     * copied first because the static lists are fixed-size, and add on them throws
     * UnsupportedOperationException. hasFeature runs before the write, so it sees the old list.
     */
    private void saveFeatures(List<Integer> features) {
        if (hasFeature(Feature.MESSAGING)) {
            features = new ArrayList<>(features);
            features.add(Feature.MESSAGING.getServerCode());
        }

        setServerData(SubscriptionField.FEATURES, features);
    }

    public int getDefaultLimit() {
        // Falls back to 200 when no limit is stored.
        return getServerIntOr(SubscriptionField.DEFAULT_ITEM_LIMIT, 200);
    }

    public Optional<Long> getExpiryTime() {
        // 0, the default for a missing value, means no expiry; otherwise seconds become
        // milliseconds, e.g. 86,400 becomes 86,400,000.
        long expiry = getServerLongOr(SubscriptionField.EXPIRE_TIME, 0);
        if (expiry != 0)
            return Optional.of(TimeUnit.SECONDS.toMillis(expiry));
        return Optional.absent();
    }

    public boolean isSoftDismissed() {
        return getServerBoolOr(SubscriptionField.SOFT_DISMISS, false);
    }

    public void setSoftDismissed(boolean dismissed) {
        setServerData(SubscriptionField.SOFT_DISMISS, dismissed);
    }

    public String getGcmToken() {
        return getServerString(SubscriptionField.GCM_TOKEN);
    }

    public void setGcmToken(String gcmToken) {
        setServerData(SubscriptionField.GCM_TOKEN, gcmToken);
    }

    public boolean hasGcmToken() {
        return !TextUtils.isEmpty(getGcmToken());
    }

    public Optional<Long> getTrialDaysLeft() {
        final Optional<Long> trialTime = getExpiryTime();
        if (!trialTime.isPresent())
            return Optional.absent();

        // Add 12 hours so the day count rounds to the nearest day.
        final long trialExpirationEpoch = trialTime.get() - System.currentTimeMillis() + TimeUnit.HOURS.toMillis(12);
        // toDays truncates, so the 12-hour offset turns truncation into rounding. 36 hours left
        // becomes 48 hours, which is 2 days; 35 hours left becomes 47 hours, which is 1 day. A
        // trial that ended 20 hours ago gives -8 hours, which truncates to 0.
        return Optional.of(TimeUnit.MILLISECONDS.toDays(trialExpirationEpoch));
    }

    public boolean isPromoted() {
        return getServerBoolOr(SubscriptionField.PROMOTED, false);
    }

    /**
     * The PROMOTED flag itself is stored only for BASIC and INVITATION plans, but the feature
     * changes below apply to every plan. Promoting during a running trial first ends it hard, then
     * overwrites the list with trialFeatures. Unpromoting drops to basicFeatures only when no
     * trial is running, so an active trial keeps its list.
     */
    public void setPromoted(final boolean promoted) {
        getUserLogStore().runSynchronized(new Runnable() {
            @Override
            public void run() {
                switch (getPlanType()) {
                    case BASIC:
                    case INVITATION:
                        setServerData(SubscriptionField.PROMOTED, promoted);
                        break;

                    default:
                        break;
                }

                if (promoted && isTrialInProgress()) {
                    expireTrialHard();
                }

                if (promoted) {
                    saveFeatures(trialFeatures);
                } else if (!isTrialInProgress()) {
                    saveFeatures(basicFeatures);
                }
            }
        });
    }

    /**
     * Marks the local account for re-login, blanks its session token and key, and saves it.
     * Features are then shrunk to the logged-out list; messaging survives through saveFeatures if
     * it is currently granted.
     */
    public void logout() {
        getUserLogStore().runSynchronized(new Runnable() {
            @Override
            public void run() {
                getLocalAccount().setStatus(AccountStatus.RELOGIN);
                getLocalAccount().setSessionToken("");
                getLocalAccount().setSessionKey("");
                getLocalAccount().save();
                saveFeatures(loggedOutFeatures);
            }
        });
    }

    /**
     * A missing value (-1) or a time later than now yields absent, so a future payment time is
     * never returned.
     */
    public Optional<Long> getLastPaymentTime() {
        long rawTime = getServerLongOr(SubscriptionField.LAST_PAID_AT, -1);
        long time = TimeUnit.SECONDS.toMillis(rawTime);
        if (rawTime < 0 || time > System.currentTimeMillis()) {
            return Optional.absent();
        }
        return Optional.of(time);
    }

    /**
     * The elapsed time here is never negative, because getLastPaymentTime rejects future times;
     * TimeSpan.getDays turns that span into the day count.
     */
    public Optional<Long> getDaysSincePayment() {
        final Optional<Long> lastPayment = getLastPaymentTime();
        if (!lastPayment.isPresent()) {
            return Optional.absent();
        }
        final long timeSincePayment = System.currentTimeMillis() - lastPayment.get();
        return Optional.of((long) TimeSpan.ofMillis(timeSincePayment).getDays());
    }

    /**
     * Any plan other than BASIC or TRIAL reports ENDED without reading the stored status. STARTING
     * and IN_PROGRESS are checked against getTrialEndMillis: an end of 0 stays IN_PROGRESS, and an
     * end at or before now becomes ENDED. NOT_STARTED and ENDED are returned as stored, and any
     * other constant throws IllegalStateException.
     */
    public UsageLimits getTrialStatus() {
        PlanType planType = getPlanType();
        if (planType != PlanType.BASIC && planType != PlanType.TRIAL) {
            return UsageLimits.ENDED;
        }

        UsageLimits result = getStoredTrialStatus();
        switch (result) {
            case STARTING:
            case IN_PROGRESS:
                long endMillis = getTrialEndMillis();
                if (endMillis == 0) {
                    result = UsageLimits.IN_PROGRESS;
                } else if (System.currentTimeMillis() >= endMillis) {
                    result = UsageLimits.ENDED;
                } else {
                    result = UsageLimits.IN_PROGRESS;
                }
                break;

            case NOT_STARTED:
            case ENDED:
                return result;

            default:
                throw new IllegalStateException("Unexpected trial-status value: " + result);
        }

        return result;
    }

    /**
     * A missing entry (-1) or an unrecognised code reads as NOT_STARTED.
     */
    private UsageLimits getStoredTrialStatus() {
        long value = getServerLongOr(SubscriptionField.TRIAL_STATUS, -1);
        return UsageLimits.fromCode((int) value).or2(UsageLimits.NOT_STARTED);
    }

    public boolean isTrialEnded() {
        return getTrialStatus() == UsageLimits.ENDED;
    }

    public boolean isTrialInProgress() {
        return getTrialStatus() == UsageLimits.IN_PROGRESS;
    }

    public long getRawTrialEndMillis() {
        return TimeUnit.SECONDS.toMillis(getServerLongOr(SubscriptionField.TRIAL_END_TIME, 0));
    }

    /**
     * When TRIAL_END_TIME is set, the end is that time plus 30 days: 1,000 s gives 1,000,000 +
     * 2,592,000,000 = 2,593,000,000 ms. Otherwise TRIAL_EXPIRE is converted; if that is also unset
     * the result is 0, which getTrialStatus treats as still running.
     */
    public long getTrialEndMillis() {
        final long discountExpirationMillis = getRawTrialEndMillis();
        if (discountExpirationMillis > 0) {
            return discountExpirationMillis + TimeUnit.DAYS.toMillis(30);
        }
        return TimeUnit.SECONDS.toMillis(getServerLongOr(SubscriptionField.TRIAL_EXPIRE, 0));
    }

    public boolean isTrialHardDismissed() {
        return getServerBoolOr(SubscriptionField.TRIAL_DISMISS, false);
    }

    public void setTrialHardDismissed(final boolean hardDismissed) {
        getUserLogStore().runSynchronized(new Runnable() {
            @Override
            public void run() {
                setServerData(SubscriptionField.TRIAL_DISMISS, hardDismissed);
            }
        });
    }

    /**
     * The dismiss flag is read before the block, so the immediate sync fires only the first time.
     * Features are saved before the flag is set, so the messaging check in saveFeatures sees the
     * state before dismissal. The plan becomes BASIC and the status ENDED, stored as a long.
     */
    public void expireTrialHard() {
        final boolean alreadyHardDismissed = isTrialHardDismissed();

        getUserLogStore().runSynchronized(new Runnable() {
            @Override
            public void run() {
                saveFeatures(basicFeatures);
                setServerData(SubscriptionField.PLAN_TYPE, PlanType.BASIC.code());
                setServerData(SubscriptionField.TRIAL_STATUS, (long) UsageLimits.ENDED.code);
                setTrialHardDismissed(true);
            }
        });

        if (!alreadyHardDismissed) {
            // Sync right away.
            getUserLogStore().sync();
        }
    }

    /**
     * Follows the same sequence as expireTrialHard, but sets the soft-dismiss flag and syncs only
     * when that flag was not already set; the hard-dismiss flag is left untouched.
     */
    public void expireTrialSoft() {
        final boolean alreadySoftDismissed = isSoftDismissed();

        getUserLogStore().runSynchronized(new Runnable() {
            @Override
            public void run() {
                saveFeatures(basicFeatures);
                setServerData(SubscriptionField.PLAN_TYPE, PlanType.BASIC.code());
                setServerData(SubscriptionField.TRIAL_STATUS, (long) UsageLimits.ENDED.code);
                setSoftDismissed(true);
            }
        });

        if (!alreadySoftDismissed) {
            // Sync right away.
            getUserLogStore().sync();
        }
    }

    @Override
    protected boolean applyEntry(long key, Object object) {
        // Keep the messaging feature in an incoming feature list while it is granted here.
        if (key == SubscriptionField.FEATURES && hasFeature(Feature.MESSAGING) && object instanceof List) {
            ((List) object).add((long) Feature.MESSAGING.getServerCode());
        }
        return super.applyEntry(key, object);
    }

    @Override
    protected long[] getKeys() {
        return syncKeys;
    }

    /**
     * Every instance returns the same id.
     */
    @Override
    protected String generateId() {
        return "001";
    }

    /**
     * A one-shot migration gated by the local INTERNAL_VERSION entry: only 0, the default when
     * unset, proceeds, and 1 or any other value returns at once.
     */
    void migrateLegacyTrial() {
        long version = getLocalLongOr(SubscriptionField.INTERNAL_VERSION, 0);
        if (version == 1) {
            return;
        } else if (version != 0) {
            return;
        }

        // Carry the hard-dismiss flag over from the legacy preferences.
        SharedPreferences accountInfo = App.getInstance().getSharedPreferences("com.brivelor.safe.accounts", Context.MODE_PRIVATE);

        // null when the legacy key was never written, so an absent preference is not stored as
        // false.
        final Boolean hardDismissed = accountInfo.contains("trial-hard-dismissed") ?
                (Boolean) accountInfo.getBoolean("trial-hard-dismissed", false) : null;

        getUserLogStore().runSynchronized(new Runnable() {
            @Override
            public void run() {
                // A TRIAL_DISMISS already present in the server data wins over the legacy value.
                // The version is set to 1 in the same block whether or not anything was copied, so
                // the migration does not run again.
                if (hardDismissed != null && !getServerData().containsKey(SubscriptionField.TRIAL_DISMISS))
                    setServerEntry(SubscriptionField.TRIAL_DISMISS, hardDismissed, false);
                setLocalData(SubscriptionField.INTERNAL_VERSION, 1L);
            }
        });
    }

    /**
     * Keys into the entry's data maps; INTERNAL_VERSION is only used through the local-data
     * accessors in migrateLegacyTrial.
     */
    static class SubscriptionField {
        static final long INTERNAL_VERSION = 1;
        static final long PLAN_TYPE = 11;
        static final long FEATURES = 7;
        static final long DEFAULT_ITEM_LIMIT = 8;
        static final long ACCOUNT_ID = 9;
        static final long PROMOTED = 20;
        static final long EXPIRE_TIME = 22;
        static final long SOFT_DISMISS = 23;
        static final long GCM_TOKEN = 25;
        static final long LAST_PAID_AT = 5;
        static final long TRIAL_EXPIRE = 41;
        static final long TRIAL_STATUS = 40;
        static final long TRIAL_DISMISS = 43;
        static final long TRIAL_END_TIME = 45;
    }
}
