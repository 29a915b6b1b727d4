/*
 * Fills the main settings screen's three section groups once at construction, then turns each
 * chosen SettingsItem into a screen launch through the activity's startActivityUnlocked. The
 * account manager shapes the general group and decides the secret door branch. No view reference
 * is kept, so this class never refreshes the lists later.
 */
package unnamed;

import com.galtetor.app.App;
import com.galtetor.app.help.HelpActivity;
import com.galtetor.app.secretdoor.SecretDoorSettingsActivity;
import com.galtetor.app.settings.view.AboutSettingsActivity;
import com.galtetor.app.settings.view.AccountSettingsActivity;
import com.galtetor.app.settings.view.AlbumLockSettingsActivity;
import com.galtetor.app.settings.view.BreakinAlertsSettingsActivity;
import com.galtetor.app.settings.view.FakePinSettingsActivity;
import com.galtetor.app.settings.view.LockScreenSettingsActivity;
import com.galtetor.app.settings.view.ThemeSettingsActivity;
import com.galtetor.app.sync.PrivateCloudActivity;

public class MainSettingsPresenter {
  private final BaseActivity2 activity;
  /**
   * Holds the account manager; only openSection reads it, to check feature access.
   */
  private final AccountManager2 features;

  /**
   * Convenience constructor that takes the app-wide account manager from App.
   */
  public MainSettingsPresenter(BaseActivity2 activity, SettingsSectionsView view) {
    this(activity, view, App.getAccountManager());
  }

  public MainSettingsPresenter(BaseActivity2 activity, SettingsSectionsView view, AccountManager2 accounts) {
    // activity and accounts go through Checks.checkNotNull before being stored; view gets no such
    // check and is used directly below.
    this.activity = Checks.checkNotNull(activity);
    this.features = Checks.checkNotNull(accounts);

    // Only the general group is built from the account manager; the other two factories take no
    // arguments.
    view.showOpenSections(SettingsItem.generalSettings(accounts));
    view.showAdvancedSections(SettingsItem.advancedSettings());
    view.showInfoSections(SettingsItem.infoSettings());
  }

  /**
   * A SettingsItem with no case does nothing, since the switch has no default.
   */
  public void openSection(SettingsItem section) {
    switch (section) {
      case ACCOUNT:
        activity.startActivityUnlocked(AccountSettingsActivity.createIntent(activity));
        break;
      case PREMIUM:
        activity.startActivityUnlocked(UpsellIntents.hardUpsellIntent(activity, "account_status"));
        break;
      case LOCK_SCREEN:
        activity.startActivityUnlocked(LockScreenSettingsActivity.createIntent(activity));
        break;
      case APP_DISGUISE:
        activity.startActivityUnlocked(AppDisguiseActivity.createIntent(activity));
        break;
      case PRIVATE_CLOUD:
        activity.startActivityUnlocked(PrivateCloudActivity.createIntent(activity));
        break;
      case THEMES:
        activity.startActivityUnlocked(ThemeSettingsActivity.getLaunchIntent(activity));
        break;
      case BREAKIN_ALERTS:
        activity.startActivityUnlocked(BreakinAlertsSettingsActivity.createIntent(activity));
        break;
      case FAKE_PIN:
        activity.startActivityUnlocked(FakePinSettingsActivity.createIntent(activity));
        break;
      // With SECRET_DOOR available the secret door settings open; otherwise openPlayStore is
      // called with a package name and a label string, and startActivityUnlocked is not used.
      case SECRET_DOOR:
        // Without the feature, point the user to the separate app instead
        if (features.hasFeature(Feature.SECRET_DOOR))
          activity.startActivityUnlocked(SecretDoorSettingsActivity.newIntent(activity));
        else
          AppInstallChecker.INSTANCE.openPlayStore(activity, "example.vendor.morpheus", "photos_settings");
        break;
      case ALBUM_LOCK:
        activity.startActivityUnlocked(AlbumLockSettingsActivity.createIntent(activity));
        break;
      case HELP_SUPPORT:
        activity.startActivityUnlocked(HelpActivity.getStartIntent(activity));
        break;
      case ABOUT:
        activity.startActivityUnlocked(AboutSettingsActivity.createIntent(activity));
        break;
    }
  }
}
