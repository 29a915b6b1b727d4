/*
 * Serves account state and account API calls from the records in a UserLogStore. Status, plan,
 * features, keys and sync settings are read from the local account, subscription and settings
 * records, which are created on first use. Network calls go through an AuthenticatedAccountApi
 * built on demand and signed with the local account's token and private key; login swaps that
 * supplier for one bound to the given email. Auth flows return Completables whose failed responses
 * become ApiExceptions, which are reported and redirect to the front door on status 451. Logout
 * clears stored account preferences and resets the store while keeping the local account record.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.galtetor.app.App;
import com.galtetor.core.account.api.ApiException;
import com.galtetor.core.endpoints.account.AuthenticatedAccountApi;
import com.galtetor.core.security.KeyManager;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import rx.Completable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class AccountManager2 {
  public static int lastStatus = -1;

  private final Context context;
  private final UserLogStore userLogStore;
  private final Locale locale;
  /**
   * createAuthenticatedApi runs when apiSupplier.get() invokes this supplier, so the email, token
   * and private key are read at that point rather than when this manager is constructed.
   */
  private LazyValue<AuthenticatedAccountApi> apiSupplier = LazyValue.of(new Supplier<AuthenticatedAccountApi>() {
        @Override public AuthenticatedAccountApi call() {
          return createAuthenticatedApi();
        }
      });

  public AccountManager2(Context context, UserLogStore userLogStore) {
    this.context = context;
    // Captured once at construction, so getLocale does not reflect later configuration changes.
    this.locale = this.context.getResources().getConfiguration().locale;
    this.userLogStore = userLogStore;
    // Only a verified account with storage write permission refreshes the current device record,
    // and it does so on the io scheduler from the account manifest.
    if (hasVerifiedAccount() && PermissionRequester.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
      App.getManifestRepository().getAccountManifestSingle()
          .subscribeOn(Schedulers.io())
          .subscribe(DeviceRecordRefresher.getInstance());
    }
  }

  AuthenticatedAccountApi createAuthenticatedApi() {
    return new AuthenticatedAccountApi(createRequestConfig(), getLocalAccount().getEmail());
  }

  public AuthenticatedAccountApi getAuthenticatedApi() {
    return apiSupplier.get();
  }

  public RequestSigner createRequestConfig() {
    return new RequestSigner(getAuthToken(), getPrivateKey());
  }

  public Locale getLocale() {
    return this.locale;
  }

  public boolean showAds() {
    return !hasFeature(Feature.NO_ADS);
  }

  public EmailAddress getPrimaryEmail() {
    // The list cannot be empty, because getEmailAddressesOrDefault adds the settings' default
    // email when no undeleted address exists, so index 0 is the first sorted address.
    return userLogStore.getEmailAddressesOrDefault().get(0);
  }

  public String getAccountTrackingId() {
    return userLogStore.getOrCreateLocalAccount().getTrackingId();
  }

  public String getAuthToken() {
    return userLogStore.getOrCreateLocalAccount().getAppId();
  }

  public String getAccountEmail() {
    return userLogStore.getOrCreateLocalAccount().getEmail();
  }

  public PublicKey getPublicKey() {
    return userLogStore.getOrCreateLocalAccount().getPublicKey();
  }

  public PrivateKey getPrivateKey() {
    return userLogStore.getOrCreateLocalAccount().getPrivateKey();
  }

  public PublicKey getAccountPublicKey() {
    return userLogStore.getOrCreateLocalAccount().getAccountPublicKey();
  }

  public PlanType getPlan() {
    return userLogStore.getOrCreateAccountRecord().getPlanType();
  }

  public AccountStatus getStatus() {
    return userLogStore.getOrCreateLocalAccount().getStatus();
  }

  public boolean hasFeature(Feature feature) {
    // The app flavor gates first: a feature the flavor cannot use reports false even if the
    // subscription record grants it.
    if (!AppFlavorHolder.getFlavor().canUseFeature(feature)) {
      return false;
    }

    return userLogStore.getOrCreateAccountRecord().hasFeature(feature);
  }

  public int getDeviceLimit() {
    return userLogStore.getOrCreateAccountRecord().getDefaultLimit();
  }

  public UsageLimits getUsage() {
    return userLogStore.getOrCreateAccountRecord().getTrialStatus();
  }

  public boolean hasSkippedSetup() {
    return userLogStore.getOrCreateLocalAccount().hasSkippedSetup();
  }

  public LocalAccount getLocalAccount() {
    return userLogStore.getOrCreateLocalAccount();
  }

  public SettingsRecord getSettings() {
    return userLogStore.getOrCreateSettings();
  }

  public boolean canSync() {
    SettingsRecord settings = userLogStore.getOrCreateSettings();
    AccountSubscription accountRecord = userLogStore.getOrCreateAccountRecord();
    // All five conditions must hold: a verified account, sync and push both enabled in settings,
    // the SYNC feature on the subscription, and a device limit above zero. A limit of 0 blocks
    // syncing on its own.
    return hasVerifiedAccount() && settings.isSyncEnabled() && settings.isPushEnabled() && accountRecord
        .hasFeature(Feature.SYNC) && accountRecord.getDefaultLimit() > 0;
  }

  public boolean isSyncOn() {
    return userLogStore.getOrCreateSettings().isSyncEnabled();
  }

  public void setSyncEnabled(boolean enabled) {
    userLogStore.getOrCreateSettings().setSyncEnabled(enabled);
  }

  public boolean isPushEnabled() {
    return userLogStore.getOrCreateSettings().isPushEnabled();
  }

  public void setPushEnabled(boolean enabled) {
    userLogStore.getOrCreateSettings().setPushEnabled(enabled);
  }

  public boolean isLoggedIn() {
    AccountStatus status = userLogStore.getOrCreateLocalAccount().getStatus();
    // LOCKED counts as logged in, so a locked account passes this check while isUnverified also
    // reports true for it.
    return status == AccountStatus.VERIFIED || status == AccountStatus.LOCKED;
  }

  public boolean hasVerifiedAccount() {
    // Verified status alone is not enough; an empty or null account email makes this false.
    return userLogStore.getOrCreateLocalAccount().getStatus() == AccountStatus.VERIFIED && !TextUtils.isEmpty(getAccountEmail());
  }

  public boolean isLocked() {
    return userLogStore.getOrCreateLocalAccount().getStatus() == AccountStatus.LOCKED;
  }

  public boolean isUnverified() {
    return userLogStore.getOrCreateLocalAccount().getStatus() != AccountStatus.VERIFIED;
  }

  public boolean hasPendingChanges() {
    return userLogStore.getOrCreateLocalAccount().hasPendingChanges();
  }

  private void setPendingChanges(boolean pending) {
    userLogStore.getOrCreateLocalAccount().setPendingChanges(pending);
  }

  public boolean requiresUnlock() {
    // && binds tighter than ||, so a locked account always needs unlock, and otherwise only
    // pending changes with setup not skipped do. Example: not locked, pending true and skipped
    // true gives false.
    return isLocked() || hasPendingChanges() && !hasSkippedSetup();
  }

  private void clearPendingChanges() {
    // Writes to the local account only when the flag is currently set.
    if (hasPendingChanges()) {
      setPendingChanges(false);
    }
  }

  public boolean isInitial() {
    return getStatus() == AccountStatus.INITIAL;
  }

  public void logout() {
    // Stored preferences are cleared first, then the store is reset with the local account record
    // kept, and finally the install is flagged as logged out.
    clearPreferences();
    userLogStore.resetLocalAccount();
    AppInstallPrefs.setLoggedOut(context, true);
  }

  private void clearPreferences() {
    context.getSharedPreferences("com.brivelor.safe.accounts", android.content.Context.MODE_PRIVATE)
            .edit()
            .remove("auth-token")
            .remove("application-id")
            .remove("private-key")
            .remove("public-key")
            .remove("skipped-account-creation")
            .remove("account-email")
            .remove("account-tracking-id")
            .remove("account-created-on-device")
            .remove("account-feature-packs")
            .remove("account-public-key")
            .remove("account-features-available")
            .remove("trial-days")
            .remove("trial-hard-dismissed")
            .remove("trial-soft-dismissed")
            .remove("trial-start-timestamp")
            .remove("trial-status")
            .apply();
  }

  public PublicKey fetchPublicKey() {
    // Stays null when the response is not successful or when any caught exception occurs, so
    // callers get null instead of an exception. Only a successful parse stores the key on the
    // local account.
    PublicKey publicKey = null;
    try {
      // Blocks the calling thread until the single response arrives.
      Response<byte[]> response = apiSupplier.get().getPublicKey().toBlocking().single();
      if (!response.isSuccessful()) {
        return null;
      }
      byte[] der = response.body();
      KeyBlob blob = new KeyBlob(der);
      // The body is unwrapped by KeyBlob, parsed as a DER public key spec and turned into an RSA
      // key.
      publicKey = KeyFactory.getInstance("RSA").generatePublic(new DerPublicKeyParser(blob.getKeyData()).getKeySpec());
      userLogStore.getOrCreateLocalAccount().setAccountPublicKey(publicKey);
    } catch (IOException e) {
      Timber.e(e, "IO error retrieving the account-public-key", new Object[0]);
      // Only IO failures go to logIfUnexpected, which skips connection and timeout errors; key
      // spec and algorithm failures are only logged locally.
      logIfUnexpected(e);
    } catch (InvalidKeySpecException e) {
      Timber.e(e, "Invalid key spec", new Object[0]);
    } catch (NoSuchAlgorithmException e) {
      Timber.e(e, "RSA isn't supported", new Object[0]);
    }
    return publicKey;
  }

  public byte[] decryptData2(byte[] packet) throws ApiException, IOException {
    try {
      Response<byte[]> response = apiSupplier.get().decryptData(packet).toBlocking().single();
      // A non-success status becomes an ApiException carrying the HTTP code and message. It is
      // logged, may trigger the 451 redirect, and is rethrown. An IOException passes through
      // without this handling.
      if (!response.isSuccessful()) {
        throw new ApiException(response.code(), response.message());
      }
      return response.body();
    } catch (ApiException e) {
      Timber.e(e, "API error decrypting blob", new Object[0]);
      logApiError(e);
      throw e;
    }
  }

  public boolean hasPremiumFeatures() {
    return userLogStore.getOrCreateAccountRecord().isPremium();
  }

  /**
   * @return whether the account has premium features or one of the premium plans
   */
  public boolean isPremium() {
    PlanType planType = userLogStore.getOrCreateAccountRecord().getPlanType();

    // True when the subscription flags premium features or when the plan is one of the six listed
    // premium or pro plan types; any other plan relies on the flag alone.
    return hasPremiumFeatures() || (planType == PlanType.PREMIUM || planType == PlanType.PREMIUM_UNLIMITED || planType == PlanType.FREE_PREMIUM || planType == PlanType.FREE_PRO || planType == PlanType.PRO || planType == PlanType.SHARED_PREMIUM);
  }

  public void scheduleResetAccount() {
    // Runs on AppExecutors so the caller does not wait. resetAccountState expires the trial hard
    // and clearAccountState expires it soft, and both then refresh the stored trial state.
    AppExecutors.execute(new Runnable() {
      @Override public void run() {
        resetAccountState();
      }
    });
  }

  void resetAccountState() {
    userLogStore.getOrCreateAccountRecord().expireTrialHard();
    AppInstallPrefs.refreshTrialState(App.getInstance());
  }

  public void scheduleClearAccount() {
    AppExecutors.execute(new Runnable() {
      @Override public void run() {
        clearAccountState();
      }
    });
  }

  void clearAccountState() {
    userLogStore.getOrCreateAccountRecord().expireTrialSoft();
    AppInstallPrefs.refreshTrialState(App.getInstance());
  }

  public int getSyncInterval() {
    return userLogStore.getOrCreateSettings().getSyncInterval();
  }

  private void logApiError(Throwable error) {
    // Non-ApiException errors are ignored here, and an ApiException with any code other than 451
    // is only logged at debug level.
    if (error instanceof ApiException) {
      Timber.d(error, "ApiException");
      if (((ApiException) error).getCode() == 451) { // not available for legal reasons
        AccountManifestManager.getInstance().redirectToFrontDoor();
      }
    }
  }

  private static void logIfUnexpected(Throwable throwable) {
    // Null and non-IO throwables are not reported here. IO errors go to Crashlytics unless they
    // are connection or timeout errors, which are treated as expected.
    if (throwable == null) {
      return;
    }
    if (throwable instanceof IOException) {
      IOException ioException = (IOException) throwable;
      if (!ExceptionInfo.isConnectionError(ioException) && !ExceptionInfo.isTimeoutError(ioException)) {
        Crashlytics.logException(throwable);
      }
    }
  }

  private static <T> Func1<Response<T>, Response<T>> getResponseValidator() {
    // The singleton is raw-typed, so this unchecked generic conversion lets one instance serve any
    // response type.
    return ResponseChecker.getInstance();
  }

  /**
   * Authenticates the given access code.
   *
   * @param code the access code to verify.
   */
  public Completable authenticateWithCode(String code) {
    if (!isLoggedIn()) {
      // Returns an error Completable instead of throwing, so the failure reaches the subscriber.
      return Completable.error(new IllegalStateException("Can't call authenticateWithCode when not logged in"));
    } else {
      // The validator runs before doOnError, so a non-success response becomes an ApiException
      // that onAuthError sees. doOnNext therefore runs only for successful responses.
      return apiSupplier.get().authenticateAccessCode(getAuthToken(), code)
          .map(AccountManager2.<String>getResponseValidator())
          .doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              onAuthError(throwable);
            }
          })
          .doOnNext(new Action1<Response<String>>() {
            @Override
            public void call(Response<String> response) {
              onAuthResponse(response);
            }
          })
          .toCompletable();
    }
  }

  /**
   * Any ApiException is sent to Crashlytics, IO errors only when unexpected, and an ApiException
   * with code 451 then redirects to the front door.
   */
  void onAuthError(Throwable throwable) {
    logIfUnexpected(throwable);
    if (throwable instanceof ApiException) {
      Crashlytics.logException(throwable);
    }
    logApiError(throwable);
  }

  void onAuthResponse(Response<String> response) {
    // The response body is stored as the access token before the status becomes VERIFIED, and
    // pending changes are cleared last.
    String key = response.body();
    userLogStore.getOrCreateLocalAccount().setAccessToken(key);
    userLogStore.getOrCreateLocalAccount().setStatus(AccountStatus.VERIFIED);
    clearPendingChanges();
  }

  public Completable requestAccessCode2(int deviceId) {
    // Uses the same validation and error reporting as authenticateWithCode, but a successful
    // response changes no local state.
    return apiSupplier.get().requestAccessCode(getAuthToken(), deviceId)
            .map(AccountManager2.<Void>getResponseValidator())
            .doOnError(new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                onRequestError(throwable);
              }
            })
            .toCompletable();
  }

  void onRequestError(Throwable throwable) {
    logIfUnexpected(throwable);
    if (throwable instanceof ApiException) {
      Crashlytics.logException(throwable);
    }
    logApiError(throwable);
  }

  public void login(final String email, String password) {
    // Replaces the API supplier with one bound to the given email. It builds the API only when
    // requested, so the token and private key it signs with are read at that point, not here.
    apiSupplier = LazyValue.of(new Supplier<AuthenticatedAccountApi>() {
          @Override public AuthenticatedAccountApi call() {
            return createApiForToken(email);
          }
        });

    try {
      // Failures of this first reload are swallowed; the reload after authenticate has no such
      // guard.
      App.getInstance().reloadAccountData();
    } catch (Exception e) {
      // ignored
    }

    try {
      // Any failure here skips starting sync and tracking. State exceptions and API errors log out
      // before the exception is rethrown.
      userLogStore.getOrCreateLocalAccount().authenticate(email, password);

      App.getInstance().reloadAccountData();
      App.getInstance().startAccountSync();

      App.getAnalytics().track(AnalyticsEvents.accountStateVerified);

      App.getManifestRepository().getAccountManifestSingle()
          .subscribeOn(Schedulers.io())
          .subscribe(AccountManifestUpdater.getInstance());
    } catch (IllegalStateException e) {
      logout();
      throw e;
    } catch (ApiException e) {
      App.getAnalytics().track(AnalyticsEvents.sysAccountApiError, "code", e.getCode());
      logout();
      throw e;
    } catch (KeyManager.KeyReader.AuthenticationRequiredException e) {
      // When a key read needs authentication, a locked account keeps its state and only the lock
      // is tracked; otherwise it counts as the wrong account and is logged out. Either way the
      // exception is rethrown.
      if (getStatus() == AccountStatus.LOCKED) {
        App.getAnalytics().track(AnalyticsEvents.sysAccountLock, "from", "access_code_key_handler");
      } else {
        App.getAnalytics().track(AnalyticsEvents.sysWrongAccount);
        logout();
      }
      throw e;
    }

    // Waits at most 5 seconds for the store to sync. An interrupt ends the wait early, and login
    // still returns normally.
    int manifestCount = 5;
    try {
      userLogStore.awaitSync(manifestCount, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      // NOOP
    }
  }

  AuthenticatedAccountApi createApiForToken(String email) {
    return new AuthenticatedAccountApi(createRequestConfig(), email);
  }
}
