package com.galtetor.app.monetization;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.ads.AdTesterActivity;
import com.galtetor.app.settings.view.MainSettingsActivity;
import com.galtetor.app.settings.view.ThemeSettingsActivity;
import com.galtetor.app.signin.CodeHandlingActivity;
import com.galtetor.app.sync.PrivateCloudActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.Feature;
import unnamed.LockScreenActivity;
import unnamed.PlanType;
import unnamed.R;

import static com.galtetor.app.AppStart.await;
import static com.galtetor.app.AppStart.open;
import static com.galtetor.app.AppStart.signIn;
import static com.galtetor.app.AppStart.unlockedWithPin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Premium and ads, for a free user and a premium one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StorageGrantedApp.class)
public class PremiumTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void unlocked() {
        unlockedWithPin("1234");
    }

    private Activity next() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** A signed-in free user with a family vault loaded. */
    private void familyVault() {
        signIn("family");
    }

    /** The app's upgrade link (a house ad) opens the upsell for a free user of a family vault. */
    private Activity upsell() throws Exception {
        familyVault();
        open(CodeHandlingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/upgrade")));
        LockScreenActivity.clearLockRequest(true);
        return next();
    }

    @Test
    public void upgradeLinkOpensTheUpsell() throws Exception {
        Activity upsell = upsell();
        assertEquals(UpsellActivity.class, upsell.getClass());
        assertEquals(View.VISIBLE, upsell.findViewById(R.id.buy).getVisibility());
    }

    /** The annual plan ($59.88 a year) is shown at its monthly price. */
    @Test
    public void upsellShowsTheAnnualPlanPerMonth() throws Exception {
        TextView price = upsell().findViewById(R.id.price);
        assertTrue(price.isShown());
        assertEquals(app.getString(R.string.per_month_price, "$4.99"), price.getText().toString());
    }

    @Test
    public void freeUserUpgradingThePrivateCloudReachesTheUpsell() throws Exception {
        familyVault();
        // The private cloud screen, as the main screen's sync indicator opens it.
        Activity cloud = open(PrivateCloudActivity.class, PrivateCloudActivity.createIntent(app));
        View upgrade = cloud.findViewById(R.id.upsell_button);
        assertTrue(upgrade.isShown());
        upgrade.performClick();
        assertEquals(UpsellActivity.class, next().getClass());
    }

    @Test
    public void purchaseWithoutBillingStaysUnpaid() throws Exception {
        Activity upsell = upsell();
        upsell.findViewById(R.id.buy).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.billing_not_verified), message.getText().toString());
        assertFalse(App.getAccountManager().isPremium());
        assertTrue(App.getPaymentManager().getVerificationStates().isEmpty());
    }

    @Test
    public void premiumAccountGetsTheFeature() throws Exception {
        // What the account server's sync writes for a paid account (plan type and feature list keys).
        List<Long> features = new ArrayList<>();
        for (Feature feature : Feature.values()) {
            features.add((long) feature.getServerCode());
        }
        App.getAccountRecord().setServerData(11L, (long) PlanType.PREMIUM.code());
        App.getAccountRecord().setServerData(7L, features);
        MainSettingsActivity settings = open(MainSettingsActivity.class, MainSettingsActivity.createIntent(app));
        assertEquals(View.VISIBLE, settings.findViewById(2131755373).getVisibility());
        // Dark mode (PIN_THEMES) turns on, where a free user's stays off (SettingsTest).
        ThemeSettingsActivity themes = open(ThemeSettingsActivity.class, ThemeSettingsActivity.getLaunchIntent(app));
        themes.findViewById(R.id.dark_mode_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(App.getThemePreferences().isDarkMode());
        assertNull(themes.getSupportFragmentManager().findFragmentByTag("UpgradeRequiredDialogFragment"));
        android.util.TypedValue background = new android.util.TypedValue();
        MainSettingsActivity again = open(MainSettingsActivity.class, MainSettingsActivity.createIntent(app));
        again.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertTrue(Integer.toHexString(background.data), android.graphics.Color.luminance(background.data) < 0.5f);
    }

    @Test
    public void adTesterListsEachAdPlaceUnfilled() {
        AdTesterActivity tester = open(AdTesterActivity.class, new Intent(app, AdTesterActivity.class));
        RecyclerView list = tester.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        ShadowLooper.idleMainLooper();
        assertEquals(7, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Admob Banner Test Ad", ((TextView) first.findViewById(R.id.banner_name)).getText().toString());
        assertEquals("Failed to load! Code NO_FILL", ((TextView) first.findViewById(R.id.banner_status)).getText().toString());
        assertEquals(0, ((ViewGroup) first.findViewById(R.id.banner_ad)).getChildCount());
    }
}
