/*
 * Defines the settings-screen entries and builds the three lists that are shown, choosing entries
 * by app flavor and account state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

public enum SettingsItem {
    ACCOUNT(2130837693, 2131296292),
    PREMIUM(2130837841, 2131297073),
    LOCK_SCREEN(2130837736, 2131296702),
    APP_DISGUISE(2130837738, 2131296740),
    PRIVATE_CLOUD(2130837720, 2131297205),
    THEMES(2130837758, 2131297015),
    BREAKIN_ALERTS(2130837832, 2131296371),
    FAKE_PIN(2130837709, 2131296522),
    SECRET_DOOR(2130837830, 2131296873),
    ALBUM_LOCK(2130837788, 2131296353),
    HELP_SUPPORT(2130837764, 2131296604),
    ABOUT(2130837779, 2131296291);

    public final int icon;
    public final int title;

    SettingsItem(int icon, int title) {
        this.icon = icon;
        this.title = title;
    }

    public static List<SettingsItem> generalSettings(AccountManager2 accountManager) {
        AppEdition flavor = AppFlavorHolder.getFlavor();
        // FAMILY_VAULT hides PREMIUM, PRIVATE_CLOUD and THEMES.
        boolean hideBoostFeatures = flavor == AppEdition.FAMILY_VAULT;

        List<SettingsItem> items = new ArrayList<>();
        items.add(ACCOUNT);
        if (!hideBoostFeatures) items.add(PREMIUM);
        items.add(LOCK_SCREEN);
        if (flavor == AppEdition.MORPHEUS) items.add(APP_DISGUISE);
        // For example, a verified account on a flavor other than FAMILY_VAULT or MORPHEUS gives
        // ACCOUNT, PREMIUM, LOCK_SCREEN, PRIVATE_CLOUD, THEMES, while FAMILY_VAULT gives ACCOUNT,
        // LOCK_SCREEN whatever the account.
        if (accountManager.hasVerifiedAccount() && !hideBoostFeatures) items.add(PRIVATE_CLOUD);
        if (!hideBoostFeatures) items.add(THEMES);
        // Read-only, so callers cannot add or remove rows.
        return Collections.unmodifiableList(items);
    }

    public static List<SettingsItem> advancedSettings() {
        // FAMILY_VAULT gets an empty list, MORPHEUS leaves out SECRET_DOOR, and every other flavor
        // gets all four entries.
        switch (AppFlavorHolder.getFlavor()) {
            case FAMILY_VAULT:
                return Collections.emptyList();
            case MORPHEUS:
                return CollectionsKt.listOf(BREAKIN_ALERTS, FAKE_PIN, ALBUM_LOCK);
            default:
                return CollectionsKt.listOf(BREAKIN_ALERTS, FAKE_PIN, SECRET_DOOR, ALBUM_LOCK);
        }
    }

    public static List<SettingsItem> infoSettings() {
        return CollectionsKt.listOf(HELP_SUPPORT, ABOUT);
    }
}
