/*
 * Keeps the account records (local account, subscription, settings, device registrations and email
 * addresses) in a manifest saved as userlog.mpack, saving on change and syncing on add. Stored
 * maps become typed entries according to the type id under key 4, which is read directly or, for
 * packed data, from a nested map. The getOrCreate methods return the first matching entry or add a
 * new one inside callSynchronized, and runRefresh uses them to make sure the core records exist
 * and to retire stale device registrations. A subscription to global manifest changes marks
 * duplicate emails deleted whenever this store changes.
 */
package unnamed;

import rx.functions.Action1;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class UserLogStore extends ItemManifest<AccountEntry> {
  public UserLogStore(File rootPath) {
    super("userlog", rootPath);

    // The subscription is global, so every manifest change arrives here; removeDuplicateEmails
    // ignores changes to other manifests.
    ManifestSyncManager.observeManifestChanges()
        .subscribe(new Action1<ItemManifest<?>>() {
          @Override public void call(ItemManifest<?> manifest) {
            removeDuplicateEmails(manifest);
          }
        });
  }

  @Override protected boolean shouldSyncOnAdd() {
    return true;
  }

  @Override protected AccountEntry parseItem(Map<Long, Object> values) {
    return buildRecord(values);
  }

  @Override protected AccountEntry createItem(Map<Long, Object> values) {
    return buildRecordFromPacked(values);
  }

  @Override protected boolean shouldSaveOnChange() {
    return true;
  }

  protected AccountEntry buildRecord(Map<Long, Object> values) {
    // Key 4 must hold a Long type id. Ids with no matching case, such as TRIAL or an unknown
    // value, yield null, as does a map without key 4. Example: a value of 5 maps to EMAIL and
    // builds an EmailAddress.
    if (values.containsKey(4L)) {
      AccountType type =
          AccountType.of((Long) values.get(4L)).or2(AccountType.UNKNOWN);
      switch (type) {
        case ACCOUNT:
          return new AccountSubscription(this, values);
        case DEVICE:
          return new DeviceRegistration(this, values);
        case EMAIL:
          return new EmailAddress(this, values);
        case LOCAL_ACCOUNT:
          return new LocalAccount(this, values);
        case SETTINGS:
          return new SettingsRecord(this, values);
      }
    }
    return null;
  }

  protected AccountEntry buildRecordFromPacked(Map<Long, Object> values) {
    // packed entries keep their fields in a nested map
    if (values.containsKey(SyncKeys.TYPE_BOOLEAN)) {
      Map<Long, Object> record = (Map<Long, Object>) values.get(SyncKeys.TYPE_BOOLEAN);
      // The type is read from the nested map, but the whole outer map is passed on with packed set
      // to true. A missing nested map or type key gives null.
      if (record.containsKey(4L)) {
        AccountType type =
            AccountType.of((Long) record.get(4L)).or2(AccountType.UNKNOWN);
        switch (type) {
          case ACCOUNT:
            return new AccountSubscription(this, values, true);
          case DEVICE:
            return new DeviceRegistration(this, values, true);
          case EMAIL:
            return new EmailAddress(this, values, true);
          case LOCAL_ACCOUNT:
            return new LocalAccount(this, values, true);
          case SETTINGS:
            return new SettingsRecord(this, values, true);
        }
      }
    }
    return null;
  }

  @Override protected String getFileName() {
    return "userlog.mpack";
  }

  @Override public byte[] pack() {
    return super.pack();
  }

  @Override protected ManifestSyncManager<AccountEntry> newSyncTask(String values,
      RequestSigner requestSigner) {
    return new UserLogClient(this, values, requestSigner);
  }

  public SettingsRecord getOrCreateSettings() {
    // Returns the first settings record in item order. A new one is created only when none exists,
    // and that happens inside callSynchronized.
    for (AccountEntry entry : getItems()) {
      if (entry instanceof SettingsRecord) {
        return (SettingsRecord)entry;
      }
    }
    return callSynchronized(new Callable<SettingsRecord>() {
      @Override public SettingsRecord call() throws Exception {
        SettingsRecord settings = new SettingsRecord(UserLogStore.this);
        addItem(settings);
        return settings;
      }
    });
  }

  public List<EmailAddress> getEmailAddresses() {
    // Deleted entries are skipped, and each call returns a fresh list sorted by EmailAddress's
    // natural order, so callers may modify it.
    List<EmailAddress> emails = new ArrayList<>();
    for (AccountEntry entry : getItems()) {
      if (entry instanceof EmailAddress && !entry.isDeleted()) {
        emails.add((EmailAddress) entry);
      }
    }
    Collections.sort(emails);
    return emails;
  }

  public List<EmailAddress> getEmailAddressesOrDefault() {
    List<EmailAddress> emails = getEmailAddresses();
    if (emails.isEmpty()) {
      // Guarantees a non-empty result by looking up or creating the settings' default email.
      emails.add(getOrCreateEmail(getOrCreateSettings().getDefaultEmail()));
    }
    return emails;
  }

  public EmailAddress getOrCreateEmail(final String address) {
    // Lookup and creation run in one synchronized call, so the existence check and the add happen
    // together.
    return callSynchronized(new Callable<EmailAddress>() {
      @Override public EmailAddress call() throws Exception {
        Optional<EmailAddress> existing =
            findEmail(address);
        if (existing.isPresent()) {
          return existing.get();
        } else {
          return createEmail(address);
        }
      }
    });
  }

  public Optional<EmailAddress> findEmail(String address) {
    // Matching trims the argument and ignores letter case, but compares it against stored
    // addresses exactly as they are stored.
    String email = address.trim();
    for (EmailAddress existing : getEmailAddresses()) {
      if (existing.getAddress().equalsIgnoreCase(email)) {
        return Optional.of(existing);
      }
    }
    return Optional.absent();
  }

  public Optional<EmailAddress> tryAddEmail(final String address) {
    return callSynchronized(new Callable<Optional<EmailAddress>>() {
      @Override public Optional<EmailAddress> call() throws Exception {
        String email = address.trim();
        for (EmailAddress existing : getEmailAddresses()) {
          if (existing.getAddress().equalsIgnoreCase(email)) {
            // Absent means the trimmed address already exists, ignoring case, and nothing is
            // added.
            return Optional.absent();
          }
        }

        return Optional.of(createEmail(address));
      }
    });
  }

  private EmailAddress createEmail(String address) {
    // The address is trimmed before storing, which keeps it consistent with the trimmed lookups in
    // findEmail.
    EmailAddress email = new EmailAddress(this, address.trim());
    addItem(email);
    return email;
  }

  public LocalAccount getOrCreateLocalAccount() {
    // Uses the same first-match-or-create pattern, with LocalAccount.create building the new
    // record.
    for (AccountEntry entry : getItems()) {
      if (entry instanceof LocalAccount) {
        return (LocalAccount)entry;
      }
    }
    return callSynchronized(new Callable<LocalAccount>() {
      @Override public LocalAccount call() throws Exception {
        LocalAccount account = LocalAccount.create(UserLogStore.this);
        addItem(account);
        return account;
      }
    });
  }

  public AccountSubscription getOrCreateAccountRecord() {
    for (AccountEntry entry : getItems()) {
      if (entry instanceof AccountSubscription) {
        return (AccountSubscription)entry;
      }
    }
    return callSynchronized(new Callable<AccountSubscription>() {
      @Override public AccountSubscription call() throws Exception {
        AccountSubscription record = new AccountSubscription(UserLogStore.this);
        addItem(record);
        return record;
      }
    });
  }

  public DeviceRegistration getOrCreateDeviceRegistration() {
    final LocalAccount local = getOrCreateLocalAccount();
    for (AccountEntry entry : getItems()) {
      if (entry instanceof DeviceRegistration) {
        DeviceRegistration record = (DeviceRegistration)entry;
        // Only a registration whose app id equals the local account's counts as this device's.
        // Registrations with other app ids are left for removeStaleDevices.
        if (record.getAppId().equals(local.getAppId())) {
          return record;
        }
      }
    }

    return callSynchronized(new Callable<DeviceRegistration>() {
      @Override public DeviceRegistration call() throws Exception {
        DeviceRegistration record = new DeviceRegistration(UserLogStore.this);
        addItem(record);
        return record;
      }
    });
  }

  public void scheduleRefresh() {
    runSynchronized(new Runnable() {
      @Override public void run() {
        runRefresh();
      }
    });
  }

  void runRefresh() {
    // Order matters: the subscription's legacy trial is migrated first, the local account is
    // ensured before the device registration that matches against its app id, and stale devices
    // are removed last.
    AccountSubscription subscription = getOrCreateAccountRecord();
    subscription.migrateLegacyTrial();

    getOrCreateLocalAccount();

    DeviceRegistration registration = getOrCreateDeviceRegistration();
    // The fixed build number is written only when the stored one differs.
    if (registration.getBuildNumber() != 784L) {
      registration.setBuildNumber(784L);
    }

    removeStaleDevices();
  }

  /**
   * Resets the manifest while keeping the local account record.
   *
   * @return the result of resetting the manifest.
   */
  public boolean resetLocalAccount() {
    // The same LocalAccount object is cleared, kept across reset(), and added back, so the record
    // survives while its account data is gone. It is re-added even when reset returns false.
    final LocalAccount oldAccount = getOrCreateLocalAccount();
    oldAccount.clearAccountData();

    boolean success = reset();

    callSynchronized(new Callable<AccountEntry>() {
      @Override public AccountEntry call() throws Exception {
        return addLocalAccount(oldAccount);
      }
    });

    return success;
  }

  AccountEntry addLocalAccount(LocalAccount localAccount) throws Exception {
    return addItem(localAccount);
  }

  private void removeStaleDevices() {
    final LocalAccount localAccount = getOrCreateLocalAccount();
    for (AccountEntry entry : getItems()) {
      if (entry instanceof DeviceRegistration) {
        final DeviceRegistration record = (DeviceRegistration) entry;
        // Deactivates active registrations that share this device's name but carry a different app
        // id. Example: same name, different app id and active means deactivated; the registration
        // with the local app id is kept.
        if (record.getDeviceName().equals(localAccount.getDeviceName())
            && !record.getAppId().equals(localAccount.getAppId()) && record.isActive()) {
          record.deactivate();
        }
      }
    }
  }

  private void removeDuplicateEmails(final ItemManifest<?> updated) {
    if (updated == this) {
      runSynchronized(new Runnable() {
        @Override public void run() {
          // For each lowercased address, the first one in sorted order is kept and later ones are
          // marked deleted. Entries already deleted are not counted, and addresses are not trimmed
          // here.
          Set<String> addresses = new HashSet<>();
          for (EmailAddress email : getEmailAddresses()) {
            if (!addresses.add(email.getAddress().toLowerCase())) {
              email.markDeleted();
            }
          }
        }
      });
    }
  }
}
