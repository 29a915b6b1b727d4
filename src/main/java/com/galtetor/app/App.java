/*
 * Application entry point. On each process start it checks storage permission and the external
 * root directory, then builds the key manager. When that succeeds, it starts attribution,
 * background jobs, network-driven sync and a payment refresh. The result of these checks is left
 * in static fields (launchState, authRequired, keyManager). Shared services sit in static
 * LazyValue holders that are read through the static getters. The create methods reach other
 * services through those same getters, so building one service can build several others. Most
 * create methods pass instance to constructors, so instance must be set before any holder is read.
 */
package com.galtetor.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.galtetor.core.account.api.ApiException;
import com.galtetor.core.endpoints.payments.PaymentManager;
import com.galtetor.core.security.KeyManager;
import com.galtetor.core.utilities.FileUtils;
import com.brivelor.safe.FrontDoorActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.PaymentClient;
import unnamed.LicenseKey;
import unnamed.SecurityCallback;
import unnamed.FingerprintHelper;
import unnamed.AppTaskRunnable;
import unnamed.AppThirdDependencySupplier;
import unnamed.AppFourthDependencySupplier;
import unnamed.AppFifthDependencySupplier;
import unnamed.AppSixthDependencySupplier;
import unnamed.AppSeventhDependencySupplier;
import unnamed.AppEighthDependencySupplier;
import unnamed.AppNinthDependencySupplier;
import unnamed.AppTenthDependencySupplier;
import unnamed.AppEleventhDependencySupplier;
import unnamed.AppTwelfthDependencySupplier;
import unnamed.AppCwpConsumer;
import unnamed.AppThirteenthDependencySupplier;
import unnamed.AppFourteenthDependencySupplier;
import unnamed.AppFifteenthDependencySupplier;
import unnamed.CxtSupplier;
import unnamed.PaymentManagerSupplier;
import unnamed.AppRequestListener;
import unnamed.AppStatusFunction;
import unnamed.AppCgbConsumer;
import unnamed.AppStartTask;
import unnamed.AppStringListener;
import unnamed.AppFirstDependencySupplier;
import unnamed.AppSecondDependencySupplier;
import unnamed.DisabledAdConfig;
import unnamed.AdConfig2;
import unnamed.PrimaryPremiumAspect;
import unnamed.ForegroundTracker;
import unnamed.AnalyticsLogger;
import unnamed.InstallStateHelper;
import unnamed.AppInstallPrefs;
import unnamed.ActivityUtils;
import unnamed.IoUtils;
import unnamed.AppFlavorHolder;
import unnamed.StorageFiles;
import unnamed.NetworkStatusMonitor;
import unnamed.LockSettings;
import unnamed.ThemePreferences;
import unnamed.SpaceSaver;
import unnamed.UserLogStore;
import unnamed.AccountManager2;
import unnamed.AccountRecord;
import unnamed.AccountSubscription;
import unnamed.PlanType;
import unnamed.AccountStatus;
import unnamed.SettingsRecord;
import unnamed.AmplitudeCollector;
import unnamed.Analytics;
import unnamed.AnalyticsCollector;
import unnamed.AnalyticsEvents;
import unnamed.SessionTracker;
import unnamed.TrackingKey;
import unnamed.FabricTracker;
import unnamed.FirebaseTracker;
import unnamed.BreakinLogStore;
import unnamed.AppExecutors;
import unnamed.VersionHeaderInterceptor;
import unnamed.RequestInterceptor;
import android.support.v4.content.ContextCompat;
import unnamed.ChannelsSocket;
import unnamed.BackgroundJobs;
import unnamed.CrashlyticsTree;
import unnamed.BlobTransferManager;
import unnamed.ManifestRepository;
import unnamed.ManifestType;
import unnamed.ItemManifest;
import unnamed.SessionManager;
import unnamed.ManifestSyncManager;
import unnamed.DefaultKeyReader;
import unnamed.LegacyKeyReader;
import unnamed.AnonymousKeyReader;
import unnamed.PRNGFixes;
import unnamed.SslContextHolder;
import unnamed.SharedPreferencesKeyReader;
import unnamed.SwitchboardConfig;
import unnamed.UploadCountTracker;
import unnamed.LazyValue;
import unnamed.Clock;
import unnamed.AnalyticsExceptionHandler;
import unnamed.DatabaseFactory;
import unnamed.CrashReporter;
import unnamed.ListUtils;
import unnamed.HttpConfig;
import okhttp3.WebSocket;
import rx.Observable;
import rx.schedulers.Schedulers;
import unnamed.Logger;
import unnamed.Tuple;
import unnamed.AttributionTracker;
import unnamed.Request;
import unnamed.AttributionConfig;
import unnamed.AttributionLogLevel;

public class App extends Application {

    /**
     * The current channels socket, or null. It is replaced only inside the synchronized
     * refreshChannelsSocket.
     */
    private WebSocket subscription = null;
    static App instance;
    /**
     * Stays null until initKeyManager succeeds. Any catch branch in onCreate leaves it unset.
     */
    static KeyManager keyManager;

    /**
     * Each holder wraps a shared singleton supplier. The getters below are the only readers in
     * this class.
     */
    static LazyValue<Analytics> analyticsLazy = LazyValue.of(AppFirstDependencySupplier.getInstance());
    static LazyValue<SessionTracker> sessionTrackerLazy = LazyValue.of(AppSecondDependencySupplier.getInstance());
    static LazyValue<Clock> clockLazy = LazyValue.of(AppThirdDependencySupplier.getInstance());
    static LazyValue<DatabaseFactory> databaseFactoryLazy = LazyValue.of(AppFourthDependencySupplier.getInstance());
    static LazyValue<UploadCountTracker> uploadCountTrackerLazy = LazyValue.of(AppFifthDependencySupplier.getInstance());
    static LazyValue<BlobTransferManager> blobTransferLazy = LazyValue.of(AppSixthDependencySupplier.getInstance());
    static LazyValue<BreakinLogStore> breakinLogStoreLazy = LazyValue.of(AppSeventhDependencySupplier.getInstance());
    static LazyValue<ThemePreferences> themePreferencesLazy = LazyValue.of(AppEighthDependencySupplier.getInstance());
    static LazyValue<LockSettings> lockSettingsLazy = LazyValue.of(AppNinthDependencySupplier.getInstance());
    static LazyValue<NetworkStatusMonitor> networkStatusMonitorLazy = LazyValue.of(AppTenthDependencySupplier.getInstance());
    static LazyValue<ManifestRepository> cacheProviderLazy = LazyValue.of(AppEleventhDependencySupplier.getInstance());
    static LazyValue<AdConfig2> adConfigLazy = LazyValue.of(AppTwelfthDependencySupplier.getInstance());
    /**
     * The six account-bound holders from here and the lines above are reassigned by
     * reloadAccountData, so these fields are not final.
     */
    static LazyValue<AccountManager2> accountManagerLazy = LazyValue.of(AppThirteenthDependencySupplier.getInstance());
    static LazyValue<SpaceSaver> spaceSaverLazy = LazyValue.of(AppFourteenthDependencySupplier.getInstance());
    static LazyValue<HttpConfig> httpConfigLazy = LazyValue.of(AppFifteenthDependencySupplier.getInstance());
    static LazyValue<SwitchboardConfig> switchboardConfigLazy = LazyValue.of(CxtSupplier.create());
    static LazyValue<PaymentManager> paymentProvider = LazyValue.of(PaymentManagerSupplier.getInstance());

    // The launch state variables contain information needed to be passed between
    // the App class and the FrontDoorActivity.
    public static FrontDoorActivity.LaunchState launchState = FrontDoorActivity.LaunchState.NORMAL;
    /**
     * A concurrent set, so keys can be added and cleared from different threads without extra
     * locking.
     */
    static final Set<String> pendingKeys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Set to true when onCreate stops on an AuthenticationRequiredException. Reset to false once
     * initKeyManager builds a KeyManager.
     */
    static boolean authRequired = false;

    /**
     * Reads instance and the switchboard config, so it must not run before onCreate has assigned
     * instance.
     */
    public static Analytics createAnalytics() {
        return new Analytics(ListUtils.of(new AnalyticsCollector[]{
                AmplitudeCollector.create(instance, App.getSwitchboardConfig()),
                FabricTracker.createInstance(),
                FirebaseTracker.create(instance)
        }));
    }

    public static SessionTracker createSessionTracker() {
        return new SessionTracker(getAnalytics());
    }

    public static Clock createClock() {
        return new Clock(instance);
    }

    public static DatabaseFactory createDatabaseFactory() {
        return DatabaseFactory.create(AppStringListener.getInstance());
    }

    public static void log(String line) {
        Logger.info(line);
    }

    /**
     * Returns null for flavors without static manifests. createBlobTransferManager passes that
     * null on unchanged.
     */
    public static UploadCountTracker createUploadCountTracker() {
        // The tracker is built from the primary manifest, the manifest change stream and the
        // account record. Reading it builds the manifest repository and, through it, the network
        // status monitor.
        if (AppFlavorHolder.getFlavor().hasStaticManifests()) {
            return new UploadCountTracker(
                getManifestRepository().loadManifest(ManifestType.PRIMARY),
                ManifestSyncManager.observeManifestChanges(),
                getAccountRecord()
            );
        } else {
            return null;
        }
    }

    public static BlobTransferManager createBlobTransferManager() {
        return new BlobTransferManager(getUploadCountTracker());
    }

    public static BreakinLogStore createBreakinLogStore() {
        return new BreakinLogStore(instance);
    }

    public static ThemePreferences createThemePreferences() {
        return new ThemePreferences(instance, getAccountManager());
    }

    public static LockSettings createLockPreferences() {
        return new LockSettings(instance);
    }

    public static NetworkStatusMonitor createNetworkStatusMonitor() {
        return new NetworkStatusMonitor(instance);
    }

    public static ManifestRepository createManifestRepository() {
        return new ManifestRepository(getNetworkStatusMonitor());
    }

    /**
     * Flavors that cannot buy premium get DisabledAdConfig. Otherwise PrimaryPremiumAspect is
     * built, which also builds the manifest repository and the space saver and creates the local
     * account and settings records if they are missing.
     */
    public static AdConfig2 createAdConfig() {
        if (AppFlavorHolder.getFlavor().canBuyPremium()) {
            return new PrimaryPremiumAspect(instance,
                getAccountRecord(),
                SessionManager.getInstance().getUserStore().getOrCreateLocalAccount(),
                App.getManifestRepository().loadManifest(ManifestType.PRIMARY),
                App.getSettingsRecord(),
                App.getSpaceSaver()
            );
        } else {
            return new DisabledAdConfig();
        }
    }

    public static AccountManager2 createAccountManager() {
        AccountManager2 accountManager = new AccountManager2(instance, SessionManager.getInstance().getUserStore());

        // The crash reports are tagged with the local account's user id as soon as the account
        // manager is built.
        Crashlytics.setUserIdentifier(accountManager.getLocalAccount().getUserId());

        String trackingId = accountManager.getAccountTrackingId();
        // An empty or null tracking id is not sent, so the key stays unset.
        if (!TextUtils.isEmpty(trackingId)) {
            Crashlytics.setString("trackingId", trackingId);
        }

        // Both keys carry the same value, the name of the current account status.
        Crashlytics.setString("localAccountState", accountManager.getStatus().name());
        Crashlytics.setString("accountStatus", accountManager.getStatus().name());
        Crashlytics.setString("locale", Locale.getDefault().toString());
        Crashlytics.setString("installer", getInstallerPackage());

        return accountManager;
    }

    public static SpaceSaver createSpaceSaver() {
        return new SpaceSaver(SessionManager.getInstance().getUserStore());
    }

    public static HttpConfig createHttpConfig() {

        // Every client from this config uses the shared SSL socket factory, and requests pass
        // through RequestInterceptor and then VersionHeaderInterceptor, in that order.
        return new HttpConfig.Builder()
            .sslSocketFactory(SslContextHolder.getInstance().getSocketFactory())
            .addInterceptor(new RequestInterceptor())
            .addInterceptor(new VersionHeaderInterceptor())
            .build();
    }

    public static App getInstance() {
        return instance;
    }

    public static Analytics getAnalytics() {
        return analyticsLazy.get();
    }

    public static Clock getClock() {
        return clockLazy.get();
    }

    public static AdConfig2 getAdConfig() {
        return adConfigLazy.get();
    }

    public static SpaceSaver getSpaceSaver() {
        return spaceSaverLazy.get();
    }

    public static DatabaseFactory getDatabaseFactory() {
        return databaseFactoryLazy.get();
    }

    public static UploadCountTracker getUploadCountTracker() {
        return uploadCountTrackerLazy.get();
    }

    public static BlobTransferManager getBlobTransferManager() {
        return blobTransferLazy.get();
    }

    public static KeyManager getKeyManager() {
        // This can be null!
        return keyManager;
    }

    public static AccountManager2 getAccountManager() {
        return accountManagerLazy.get();
    }

    /**
     * Reads from the current user store on every call rather than caching, so the result follows
     * whichever store SessionManager holds.
     */
    public static AccountSubscription getAccountRecord() {
        return SessionManager.getInstance().getUserStore().getOrCreateAccountRecord();
    }

    public static SettingsRecord getSettingsRecord() {
        return SessionManager.getInstance().getUserStore().getOrCreateSettings();
    }

    public static BreakinLogStore getBreakinLogStore() {
        return breakinLogStoreLazy.get();
    }

    public static ThemePreferences getThemePreferences() {
        return themePreferencesLazy.get();
    }

    public static LockSettings getLockPreferences() {
        return lockSettingsLazy.get();
    }

    public static NetworkStatusMonitor getNetworkStatusMonitor() {
        return networkStatusMonitorLazy.get();
    }

    public static HttpConfig getHttpConfig() {
        return httpConfigLazy.get();
    }

    public static ManifestRepository getManifestRepository() {
        return cacheProviderLazy.get();
    }

    public static SwitchboardConfig getSwitchboardConfig() {
        return switchboardConfigLazy.get();
    }

    public static FrontDoorActivity.LaunchState getLaunchState() {
        return launchState;
    }

    public static void clearLaunchState() {
        // Sets the state to null, not NORMAL. Callers of getLaunchState must handle null after
        // this.
        launchState = null;
    }

    public static Set<String> getPendingKeys() {
        return pendingKeys;
    }

    public static void clearPendingKeys() {
        pendingKeys.clear();
    }

    public static boolean isAuthRequired() {
        return authRequired;
    }

    /**
     * True once the user signed out (AccountManager2.logout sets the flag), so the next start goes
     * straight to login.
     */
    public static boolean isSignedOut() {
        return AppInstallPrefs.isLoggedOut(instance);
    }

    /**
     * Sets the launch flag that onCreate clears, once FrontDoorActivity has routed this launch.
     */
    public static void markLaunched() {
        ActivityUtils.setLaunchFlag(instance, true);
    }

    /**
     * False whenever onCreate returned early, because the key manager is built only on a full start.
     */
    public static boolean isHealthy() {
        return keyManager != null;
    }

    /**
     * Builds the account-bound services again on next use, for the account now signed in.
     */
    public void reloadAccountData() {
        // Each holder is replaced with a new one, so the next getter call goes to a fresh holder.
        // The analytics, clock, network monitor, manifest repository and other holders are not
        // replaced.
        accountManagerLazy = LazyValue.of(AppThirteenthDependencySupplier.getInstance());
        adConfigLazy = LazyValue.of(AppTwelfthDependencySupplier.getInstance());
        spaceSaverLazy = LazyValue.of(AppFourteenthDependencySupplier.getInstance());
        uploadCountTrackerLazy = LazyValue.of(AppFifthDependencySupplier.getInstance());
        blobTransferLazy = LazyValue.of(AppSixthDependencySupplier.getInstance());
        themePreferencesLazy = LazyValue.of(AppEighthDependencySupplier.getInstance());
    }

    /**
     * Starts what initAfterKeyManager starts for a signed-in account.
     */
    public void startAccountSync() {
        // The network status stream is subscribed on the io scheduler and passes only statuses
        // accepted by AppStatusFunction to AppCgbConsumer. Each call adds another subscription.
        getNetworkStatusMonitor().observable()
            .subscribeOn(Schedulers.io())
            .filter(AppStatusFunction.getInstance())
            .forEach(AppCgbConsumer.create(this));
        // The channels socket is reconnected immediately, without waiting for a network change.
        refreshChannelsSocket();
    }

    public static File getGalteTorDirectory() {
        // This fixed directory on the external storage root is the vault root that the install
        // check, the key readers and the root watcher all use.
        return new File(Environment.getExternalStorageDirectory(), ".galtetor_familyvault");
    }

    public static File getFilesDirectory() {
        // The directory is created if missing before it is returned, so callers can write into it
        // directly.
        File f = instance.getFilesDir();
        f.mkdirs();
        return f;
    }

    public static File getExternalCacheDirectory() {
        // This can be null when external storage is unavailable, and it is then returned as null.
        File f = instance.getExternalCacheDir();
        if (f != null) {
            f.mkdirs();
        }
        return f;
    }


    public static void goHome() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        // The new-task flag is required because the activity is started from the application
        // context, not from an Activity.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(startMain);
    }

    public static String getVersionHeader() {
        // The flavor supplies the format pattern. The number 784 is the same constant that
        // unzipFaqContent stores as the FAQ content version.
        return String.format(Locale.US, AppFlavorHolder.getFlavor().versionHeaderFormat(), 784);
    }

    public static byte[] getKeyBytes() {
        // This throws a NullPointerException before reaching the check below if onCreate never
        // built a key manager.
        byte[] key = getKeyManager().getKey();
        if (key == null) {
            throw new IllegalStateException("Key manager has no key");
        }
        return key;
    }

    public PaymentClient createPaymentClient(Context context) {
        return createPaymentClient(context, null);
    }

    public PaymentClient createPaymentClient(Context context, SecurityCallback securityCallback) {
        // A client with no security callback is built by the one-argument overload, which passes
        // null, and the null is skipped below.
        LicenseKey extender = new LicenseKey("YOUR_LICENSE_PUBLIC_KEY");

        PaymentClient.Builder paymentClientBuilder = new PaymentClient.Builder(context)
            .licenseKey(extender);

        if (securityCallback != null) {
            paymentClientBuilder.securityCallback(securityCallback);
        }

        return paymentClientBuilder.build();
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        // Each early return below leaves keyManager null. launchState or authRequired then tells
        // the caller why start-up stopped.
        super.onCreate();

        try {
            // A SecurityException here is logged, and start-up continues.
            PRNGFixes.apply();
        } catch (SecurityException e) {
            Logger.error(e, "Failed to apply PRNGFixes, SecureRandom will have weaker entropy!");
        }

        Logger.debug("onCreate");

        setupStrictMode();
        // The instance must be assigned before setupErrorReporting, because getAnalytics builds
        // its collectors from instance.
        instance = this;

        setupErrorReporting();

        // Without write permission on external storage, nothing else is initialised in this
        // process.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            launchState = FrontDoorActivity.LaunchState.NO_STORAGE_PERMISSION;
            return;
        }

        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        // Start-up stops if the external files dir is missing or storage is not mounted. For
        // example, if storage is mounted but getExternalFilesDir(null) is null, the state becomes
        // EXTERNAL_STORAGE_NOT_AVAILABLE.
        if (getExternalFilesDir(null) == null || !mounted) {
            Logger.error("No external storage: writable %s, externalFileDir %s", mounted, getExternalFilesDir(null));
            launchState = FrontDoorActivity.LaunchState.EXTERNAL_STORAGE_NOT_AVAILABLE;
            return;
        }

        InstallStateHelper.InstallState installState = InstallStateHelper.checkInstallState(this, getGalteTorDirectory());

        // A missing root sets APP_ROOT_MISSING but does not return. The directory is recreated
        // below, and start-up continues with that state kept.
        if (installState == InstallStateHelper.InstallState.MISSING_GALTETOR) {
            launchState = FrontDoorActivity.LaunchState.APP_ROOT_MISSING;
        }

        if (installState == InstallStateHelper.InstallState.FRESH_INSTALL
            || installState == InstallStateHelper.InstallState.MISSING_GALTETOR) {
            // If the root cannot be created, the earlier APP_ROOT_MISSING is overwritten with
            // EXTERNAL_STORAGE_NOT_AVAILABLE.
            if (!InstallStateHelper.ensureDirectory(this, getGalteTorDirectory())) {
                launchState = FrontDoorActivity.LaunchState.EXTERNAL_STORAGE_NOT_AVAILABLE;
                return;
            }
        }

        // The launch flag is cleared here and is set again by markLaunched.
        ActivityUtils.setLaunchFlag(this, false);

        try {
            initKeyManager();
        } catch (IllegalStateException e) {
            Logger.error(e, "Failed to construct a KeyManager");
            getAnalytics().track(AnalyticsEvents.sysKeymanagerException, "exception", e.getMessage());

            // This state depends on the current network status: SERVICE_UNAVAILABLE when the
            // network is not allowed, otherwise APP_ROOT_MISSING.
            if (!getNetworkStatusMonitor().latestStatus().isAllowed(false)) {
                launchState = FrontDoorActivity.LaunchState.SERVICE_UNAVAILABLE;
            } else {
                launchState = FrontDoorActivity.LaunchState.APP_ROOT_MISSING;
            }

            // The account is logged out only if none of the key file locations exists and an
            // account is still logged in.
            if (FileUtils.filterExistingFiles(KeyManager.getKeyFileLocations(this, getGalteTorDirectory())).isEmpty()
                && getAccountManager().isLoggedIn()) {
                getAccountManager().logout();
            }

            if (FileUtils.filterExistingFiles(KeyManager.getKeyFileLocations(this, getGalteTorDirectory())).isEmpty()
                    && getAccountManager().isLoggedIn()) {
                getAccountManager().logout();
            }

            return;
        } catch (ApiException e) {
            Logger.error(e, "API Exception when initializing key manager!");
            getAnalytics().track(AnalyticsEvents.sysAccountApiError, "code", e.getCode());
            launchState = FrontDoorActivity.LaunchState.APP_ROOT_MISSING;
            return;
        } catch (KeyManager.KeyReader.AuthenticationRequiredException e) {
            authRequired = true;
            return;
        }

        // The steps below run only after a key manager was built. initAfterKeyManager throws if
        // that manager holds no key.
        initAdjust();
        initAfterKeyManager();
        FingerprintHelper.initialize(this);

        AppExecutors.execute(AppTaskRunnable.create(this));
        ManifestSyncManager.observeManifestChanges().subscribe(AppCwpConsumer.create(this));
        // The same SessionTracker instance held by the holder is registered, so session events and
        // getAnalytics share one tracker.
        registerActivityLifecycleCallbacks(sessionTrackerLazy.get());
        ForegroundTracker.INSTANCE.register(this);
    }

    public void startRootWatcher() {
        RootWatcherReceiver.startWatcher(this);
    }

    private void initAdjust() {
        // Attribution starts with logging suppressed, and results are reported through
        // AppRequestListener.
        AttributionConfig config = new AttributionConfig(this, "YOUR_ADJUST_APP_TOKEN", "production", true);
        config.setLogLevel(AttributionLogLevel.SUPRESS);
        config.setAttributionListener(AppRequestListener.getInstance());
        AttributionTracker.start(config);

        // Only resume and pause are forwarded to the tracker. The other callbacks do nothing.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                AttributionTracker.onResume();
            }
            @Override public void onActivityPaused(Activity activity) {
                AttributionTracker.onPause();
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static void onAdjustAttribution(Request request) {
        Analytics analytics = getAnalytics();
        for (Tuple<TrackingKey, String> entry : Arrays.asList(
            Tuple.of(TrackingKey.ADJ_ADGROUP, request.adgroup),
            Tuple.of(TrackingKey.ADJ_CAMPAIGN, request.campaign),
            Tuple.of(TrackingKey.ADJ_CREATIVE, request.creative),
            Tuple.of(TrackingKey.ADJ_NETWORK, request.network),
            Tuple.of(TrackingKey.ADJ_TRACKER_NAME, request.trackerName),
            Tuple.of(TrackingKey.ADJ_TRACKER_TOKEN, request.trackerToken))) {
            // Null and empty values both become "", so all six keys are set on every call. For
            // example, a null network stores "" under ADJ_NETWORK.
            String value = !TextUtils.isEmpty(entry.second) ? entry.second : "";
            analytics.setUserProperty(entry.first, value);
        }
    }

    public void initKeyManager() throws KeyManager.KeyReader.AuthenticationRequiredException, ApiException {
        File galteTorDirectory = getGalteTorDirectory();
        // The readers are passed to KeyManager in this order: shared preferences, default, legacy,
        // then anonymous.
        List<KeyManager.KeyReader> readers = Arrays.asList(
            new SharedPreferencesKeyReader(this, getAccountManager()),
            new DefaultKeyReader(this, getAccountManager(), galteTorDirectory),
            new LegacyKeyReader(this, getAccountManager(), galteTorDirectory),
            new AnonymousKeyReader(StorageFiles.needsLegacyMigration()));

        // If the constructor throws, keyManager and authRequired are left unchanged.
        keyManager = new KeyManager(this, readers, galteTorDirectory);
        authRequired = false;
    }

    public void initAfterKeyManager() {
        if (getKeyManager().getKey() == null) {
            throw new RuntimeException("KeyManager has no key");
        }

        // Space-saver observation and manifest analytics run only for flavors with static
        // manifests and a logged-in account.
        if (AppFlavorHolder.getFlavor().hasStaticManifests() && getAccountManager().isLoggedIn()) {
            getSpaceSaver().observeMediaRecords(getManifestRepository().loadManifest(ManifestType.PRIMARY), getBlobTransferManager());

            AnalyticsLogger.track(getAnalytics(), this, getManifestRepository().loadManifest(ManifestType.PRIMARY));
        }

        BackgroundJobs.init(this);

        startFaqThread();

        // This subscription is the same one startAccountSync makes, but here it is added only for
        // a logged-in account.
        if (getAccountManager().isLoggedIn()) {
            getNetworkStatusMonitor().observable()
                .subscribeOn(Schedulers.io())
                .filter(AppStatusFunction.getInstance())
                .forEach(AppCgbConsumer.create(this));
        }

        // The purchase state refresh runs on the io scheduler. Any error is turned into an empty
        // stream, so a failed refresh is silent.
        if (getNetworkStatusMonitor().latestStatus().isAllowed(false) && getAccountManager().isLoggedIn()) {
            getPaymentManager().getPurchaseStates(createPaymentClient(this))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorResumeNext(Observable.empty())
                .subscribe();
        }
    }

    public static PaymentManager getPaymentManager() {
        return paymentProvider.get();
    }

    public static Boolean toBoolean(NetworkStatusMonitor.Status status) {
        return status.isAllowed(false);
    }

    public void onNetworkStatusChanged(NetworkStatusMonitor.Status status) {
        // The socket is only refreshed, never torn down, on a disallowed status. The old socket
        // stays until the next allowed status.
        if (status.isAllowed(false)) {
            refreshChannelsSocket();
        }
    }

    private synchronized void refreshChannelsSocket() {
        // Any previous socket is cancelled first, so at most one connection is held. A logged-out
        // account or a null session token ends with no socket.
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }

        if (getAccountManager().isLoggedIn() && getAccountManager().getLocalAccount().getSessionToken() != null) {
            subscription = ChannelsSocket.INSTANCE.connect(
                    getAccountManager().createRequestConfig(),
                    getAccountManager().getLocalAccount().getSessionToken(),
                    getHttpConfig().getClient(),
                    getManifestRepository(),
                    SessionManager.getInstance().getUserStore()
            );
        }
    }

    public boolean isAccountReady() {
        return getNetworkStatusMonitor().latestStatus().isAllowed(false) && getAccountManager().hasVerifiedAccount();
    }

    private void startFaqThread() {
        if (AppFlavorHolder.getFlavor().hasFaq()) {
            Thread faqThread = new Thread(AppStartTask.create(this));
            // The thread runs AppStartTask with a lowered priority, off the main thread.
            faqThread.setPriority(3);
            faqThread.start();
        }
    }

    public void unzipFaqContent() {
        File faqContent = new File(getFilesDir(), "faq-content");
        int faqContentVersion = ActivityUtils.getInt(this, "faq-content-version");

        // Content is re-extracted when the stored version is below 784 or the folder is gone. For
        // example, a stored 783 triggers extraction, while 784 with the folder present does
        // nothing.
        if (faqContentVersion < 784 || !faqContent.exists()) {
            File faq = new File(getFilesDir(), "faq-content.zip");
            // Any old zip is deleted first, and the raw resource is copied to a fresh file.
            faq.delete();

            try {
                InputStream faqInput = getResources().openRawResource(R.raw.faq_content_v1);
                try {
                    byte[] buffer = IoUtils.toByteArray(faqInput);
                    FileUtils.writeBytesToFile(faq, buffer);
                } finally {
                    faqInput.close();
                }
            } catch (IOException e) {
                // A failed copy returns before the existing content folder is touched.
                return;
            }

            // The old folder is wiped so that files from earlier content do not remain mixed with
            // the new files.
            FileUtils.deleteDirectory(faqContent);
            faqContent.mkdirs();

            try {
                FileUtils.unzip(faq, faqContent);
                // The version is stored only after a successful unzip.
                ActivityUtils.putInt(this, "faq-content-version", 784);
                Logger.debug("Unzipped FAQ Content version %d", 784);
            } catch (IOException e) {
                // A failed unzip is ignored; it is retried on the next call.
            }
        }
    }

    private void setupStrictMode() {
        // permitAll means no disk or network access on the main thread is flagged by StrictMode.
        StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder()
              .permitAll();
        StrictMode.setThreadPolicy(builder.build());
    }

    private void setupErrorReporting() {
        CrashReporter.initialize(this, new Crashlytics(), new Answers());
        Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The new handler is given the previous default handler. Crash reporting must be
        // initialised first so the wrapped chain already includes it.
        Thread.setDefaultUncaughtExceptionHandler(new AnalyticsExceptionHandler(getAnalytics(), defaultExceptionHandler));
        Logger.plant(new CrashlyticsTree());
    }

    public void onSyncStateChanged(ItemManifest<?> logStore) {

        // Other manifest types are ignored. The local account is read from SessionManager's user
        // store, not from the argument.
        if (logStore instanceof UserLogStore) {
            UserLogStore userLogStore = SessionManager.getInstance().getUserStore();

            if (!userLogStore.getOrCreateLocalAccount().isWifiSyncDisablePending()) {
                Logger.debug("already attempted disable wifi sync on login");
                return;
            }

            // The pending flag is cleared before the remaining checks, so this adjustment is tried
            // at most once per pending flag.
            userLogStore.getOrCreateLocalAccount().setWifiSyncDisablePending(false);
            NetworkStatusMonitor.Status status = getNetworkStatusMonitor().latestStatus();

            if (!status.getWifiOnly()) {
                return;
            }

            // Wi-Fi-only is turned off only when all of the following hold: the network is
            // allowed, Wi-Fi is not connected, the plan is BASIC and the trial has ended.
            if (status.isAllowed(false) && !status.isWifiConnected() && userLogStore.getOrCreateAccountRecord().getPlanType() == PlanType.BASIC
                    && userLogStore.getOrCreateAccountRecord().isTrialEnded()) {
                Logger.debug("turning wifi only off");
                getNetworkStatusMonitor().setWifiOnly(false);
            }
        }
    }

    public static boolean isAccountUnlocked(AccountManager2 accountManager) {
        KeyManager keyManager = getKeyManager();

        // No key manager or no key means locked. Otherwise the account counts as unlocked unless
        // its status is INITIAL or LOCKED.
        if (keyManager == null || keyManager.getKey() == null) {
            return false;
        }

        AccountStatus state = accountManager.getStatus();

        return !(state == AccountStatus.INITIAL || state == AccountStatus.LOCKED);
    }

    public static boolean hasUnlockedAccount() {
        return isAccountUnlocked(getAccountManager());
    }

    public static String getInstallerPackage() {
        String installerPackage;

        try {
            installerPackage = instance.getPackageManager().getInstallerPackageName("com.getkeepsafe.familyvault");
            // A null installer becomes "manual". Any exception, such as the package not being
            // found, becomes "not-set".
            if (installerPackage == null) {
                installerPackage = "manual";
            }
        } catch (Exception e) {
            installerPackage = "not-set";
        }

        return installerPackage;
    }

}
