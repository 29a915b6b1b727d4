/*
 * Keeps the account manifest's records and exposes the disk and network stores that the Manifest
 * base class uses. create makes the manifest directory and a BackedManifestStore over the main and
 * backup files with MsgPack encoding, and names the sync database after the type id.
 * currentDeviceRecord finds this app's record by the local account's appId or adds a new one.
 * After a load, every record is marked syncable and this device's records are updated. networkIO
 * builds the sync client lazily once the local account has an appId, a user id and an auth token.
 */
package com.galtetor.core.manifests.account;

import com.getkeepsafe.manifests.DiskIO;
import com.getkeepsafe.manifests.Manifest;
import com.getkeepsafe.manifests.NetworkIO;
import com.getkeepsafe.manifests.RecordFactory;
import com.getkeepsafe.manifests.converters.MsgPackConverter;
import com.google.firebase.iid.FirebaseInstanceId;
import com.galtetor.app.App;
import com.galtetor.core.utilities.FileUtils;

import java.io.File;

import rx.functions.Func1;

import unnamed.AccountManifestManager;
import unnamed.AccountRecord;
import unnamed.BackedManifestStore;
import unnamed.Clock;
import unnamed.DeviceRecordCallable;
import unnamed.DeviceRecordFunc;
import unnamed.HttpConfig;
import unnamed.LocalAccount;
import unnamed.Logger;
import unnamed.ManifestSyncClient;
import unnamed.ManifestType;
import unnamed.PostLoadAction;
import unnamed.SyncEventStore;

public class AccountManifest extends Manifest {
  public final File root;
  private final DiskIO diskIO;
  private final String dbName;
  private final Clock timeKeeper;
  private final HttpConfig httpClient;
  private final RecordFactory recordFactory;
  /**
   * Guards the lazy creation of networkIO so that concurrent callers build at most one sync
   * client.
   */
  private final Object networkIOLock = new Object();
  private NetworkIO networkIO;

  public AccountManifest(File root, DiskIO diskIO, String dbName, Clock timeKeeper, HttpConfig httpClient) {
    this.root = root;
    this.diskIO = diskIO;
    this.dbName = dbName;
    this.timeKeeper = timeKeeper;
    this.httpClient = httpClient;
    this.recordFactory = RecordFactory.factoryForClass(AccountManifest.class);
  }

  /**
   * Takes a ready NetworkIO; dbName, timeKeeper and httpClient stay null, and they are used only
   * when networkIO has to be built.
   */
  public AccountManifest(File root, NetworkIO networkIO, DiskIO diskIO) {
    this(root, diskIO, null, null, null);
    this.networkIO = networkIO;
  }

  public static AccountManifest create() {
    final ManifestType type = ManifestType.ACCOUNTS;

    File root = type.manifestDirectory();
    FileUtils.ensureDirectory(root);

    final RecordFactory recordFactory = RecordFactory.factoryForClass(AccountManifest.class);
    final DiskIO diskIO = new BackedManifestStore(
        type.manifestFile(),
        type.backupManifestFile(),
        recordFactory,
        MsgPackConverter.INSTANCE);

    return new AccountManifest(
        root,
        diskIO,
        ("manifest_" + type.id + ".db"),
        App.getClock(),
        App.getHttpConfig());
  }

  public AccountRecord currentDeviceRecord() {
    // The lookup and the possible creation run under one lock, so two callers of this method
    // cannot both miss and each add a record for the same appId.
    synchronized (modificationLock()) {
      final LocalAccount localAccount = AccountManifestManager.getInstance().getAccountStore().getOrCreateLocalAccount();
      final String appId = localAccount.getAppId();

      // firstOrDefault(null) yields null when no record carries this appId.
      AccountRecord answer = records().ofType(AccountRecord.class)
          .filter((Func1<AccountRecord, Boolean>) DeviceRecordFunc.of(appId)).toBlocking().firstOrDefault(null);
      if (answer == null) {
        // There's no existing record for this device. Create one and add it to the manifest.
        answer = (AccountRecord) performUpdates(10002, DeviceRecordCallable.of(this, appId, localAccount));
      }

      // Return the new one or the existing one.
      return answer;
    }
  }

  /**
   * Matches a record to an appId; a record whose appId is null throws NullPointerException rather
   * than returning false.
   */
  public static Boolean _lambda$currentDeviceRecord$0(String appId, AccountRecord record) {
    return record.appId().equals(appId);
  }

  /**
   * Builds a record for this app and device and adds it to the manifest. If Firebase throws
   * IllegalStateException while the token is fetched, the exception is logged and the record is
   * still added without a token.
   */
  public AccountRecord _lambda$currentDeviceRecord$1(String appId, LocalAccount localAccount) {
    AccountRecord record = (AccountRecord) recordFactory.create(AccountRecord.class).initialize();
    record.setAppId(appId);
    record.setDeviceId(localAccount.getDeviceId());
    try {
      record.setFcmToken(FirebaseInstanceId.getInstance().getToken());
    } catch (IllegalStateException e) {
      Logger.error("Couldn't retrieve FCM token", e);
    }
    addRecord(record);
    return record;
  }

  @Override protected void performPostLoadActions() {
    super.performPostLoadActions();

    // The local account is needed to tell which records belong to this device and this app.
    final LocalAccount localAccount = AccountManifestManager.getInstance().getAccountStore().getOrCreateLocalAccount();
    records().ofType(AccountRecord.class).toBlocking().forEach(PostLoadAction.of(localAccount));
  }

  /**
   * Example: with local device D and app A, a record (D, A) gets build number 784, a record (D, B)
   * is deactivated, and a record for any other device is only marked syncable.
   */
  public static void _lambda$performPostLoadActions$2(LocalAccount localAccount, AccountRecord record) {
    record.setSyncable(true);
    // For records of this device: update this app's build number, deactivate other apps.
    if (record.deviceId().equals(localAccount.getDeviceId())) {
      if (record.appId().equals(localAccount.getAppId())) {
        record.setBuildNumber(784);
      } else {
        record.setActive(false);
      }
    }
  }

  @Override protected NetworkIO networkIO() {
    synchronized (this.networkIOLock) {
      if (this.networkIO == null) {
        final LocalAccount localAccount = AccountManifestManager.getInstance().getAccountStore().getOrCreateLocalAccount();
        // An incomplete account yields null without caching anything, so a later call tries again
        // once the appId, user id and auth token are all set.
        if (localAccount == null || localAccount.getAppId() == null
            || localAccount.getUserId() == null || localAccount.getAuthToken() == null) {
          return null;
        }

        this.networkIO = new ManifestSyncClient(
            this,
            new SyncEventStore(this.dbName),
            this.timeKeeper,
            ManifestType.ACCOUNTS.id,
            localAccount.getAppId(),
            localAccount.getAuthToken(),
            AccountManifestManager.getInstance().getSigner(),
            MsgPackConverter.INSTANCE,
            httpClient);
      }

      return this.networkIO;
    }
  }

  @Override protected DiskIO diskIO() {
    return this.diskIO;
  }
}
