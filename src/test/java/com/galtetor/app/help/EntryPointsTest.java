package com.galtetor.app.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.brivelor.safe.R;
import com.galtetor.app.App;
import com.galtetor.app.AppStart;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.attribution.UrlReferrerHandlerActivity;
import com.galtetor.app.error.view.MissingDataActivity;
import com.galtetor.app.forceupgrade.ForceUpgradeActivity;
import com.galtetor.app.help.view.ContactSupportActivity;
import com.galtetor.app.help.view.FaqActivity;
import com.galtetor.legacy.views.NoExternalStorageActivity;
import com.galtetor.legacy.views.ServiceUnavailableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.galtetor.app.service.FirebaseIdService;
import com.galtetor.core.manifests.account.AccountManifest;
import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import server.AccountServer;

import unnamed.AppInstallPrefs;
import unnamed.Logger;
import unnamed.NetworkStatusMonitor;
import unnamed.ReferrerConstants;

import static com.galtetor.app.AppStart.await;
import static com.galtetor.app.AppStart.open;
import static com.galtetor.app.AppStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's side doors: help and FAQ, the error screens of the front door, push, referrers, network. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class EntryPointsTest {
    /** A device whose external storage is not mounted. */
    public static class UnmountedApp extends App {
        @Override public void onCreate() {
            shadowOf(this).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
            super.onCreate();
        }
    }

    /** An install whose data folder was deleted after an earlier run. */
    public static class RootDeletedApp extends StorageGrantedApp {
        @Override public void onCreate() {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("installed", true).commit();
            super.onCreate();
        }
    }

    /** An offline device whose old anonymous key file can't be read. */
    public static class OfflineUnreadableKeyApp extends StorageGrantedApp {
        @Override public void onCreate() {
            try (java.io.FileOutputStream key = new java.io.FileOutputStream(new File(getFilesDir(), ".anon"))) {
                key.write("not a key".getBytes());
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
            super.onCreate();
        }
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void helpInFamilyEditionOpensMailComposer() throws Exception {
        AppStart.launch("help-start");
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        shadowOf(App.getInstance().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, HelpActivity.getStartIntent(App.getInstance())).create().get();
        assertTrue(help.isFinishing());
        assertEquals("mailto:", next().getDataString());
    }

    @Test
    public void faqPageShowsUnpackedContent() throws Exception {
        AppStart.launch("faq-start");
        App.getInstance().unzipFaqContent();
        File page = new File(App.getInstance().getFilesDir(), "faq-content/en/pin.html");
        assertTrue(page.isFile());
        String url = Uri.fromFile(page).toString();
        ActivityController<FaqActivity> faq = Robolectric.buildActivity(FaqActivity.class,
                FaqActivity.createIntent(App.getInstance(), "Forgot my PIN", url, "pin.html")).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(url, shadowOf(faq.get().mWebView).getLastLoadedUrl());
        // The feedback prompt, a window of its own, goes with the page when it is left unanswered.
        View prompt = WindowManagerGlobal.getInstance().getWindowViews().stream()
                .filter(v -> v.findViewById(R.id.id_7f1002d8) != null).findFirst().get();
        faq.pause().stop().destroy();
        assertFalse(prompt.isAttachedToWindow());
    }

    @Test
    @Config(application = UnmountedApp.class)
    public void unmountedStorageShowsNoStorageScreen() throws Exception {
        assertEquals(NoExternalStorageActivity.class, AppStart.launch("no-external-storage").getClass());
    }

    @Test
    @Config(application = RootDeletedApp.class)
    public void deletedDataFolderShowsMissingDataScreen() throws Exception {
        assertEquals(MissingDataActivity.class, AppStart.launch("missing-data").getClass());
    }

    @Test
    @Config(application = RootDeletedApp.class)
    public void missingDataButtonsDoWhatTheySay() throws Exception {
        Activity screen = AppStart.launch("missing-data");
        tap(AppStart.find(screen.getWindow().getDecorView(), screen.getString(R.string.contact_support)));
        assertEquals(ContactSupportActivity.class.getName(), next().getComponent().getClassName());
        tap(AppStart.find(screen.getWindow().getDecorView(), screen.getString(R.string.retry)));
        // Retry starts again the screen the front door was going to.
        assertEquals(((Class<?>) screen.getIntent().getSerializableExtra("destination")).getName(), next().getComponent().getClassName());
    }

    @Test
    public void remoteConfigMinVersionForcesUpgrade() throws Exception {
        AppInstallPrefs.setConfigJson(App.getInstance(),
                "{\"remote-config-update-required\":{\"values\":{\"min-version\":900}}}");
        assertEquals(ForceUpgradeActivity.class, AppStart.launch("force-upgrade").getClass());
    }

    @Test
    @Config(application = OfflineUnreadableKeyApp.class)
    public void unreadableKeyWhileOfflineShowsServiceUnavailable() throws Exception {
        assertEquals(ServiceUnavailableActivity.class, AppStart.launch("service-unavailable").getClass());
    }

    @Test
    public void installReferrerBroadcastIsTracked() throws Exception {
        AppStart.launch("referrer-start");
        java.util.List<String> log = new java.util.ArrayList<>();
        Logger.Tree tree = new Logger.Tree() {
            @Override protected void log(int priority, String tag, String message, Throwable t) {
                log.add(message);
            }
        };
        Logger.plant(tree);
        Intent referral = new Intent(ReferrerConstants.installReferrerAction)
                .putExtra("referrer", "utm_source=mail&utm_medium=link&utm_term=spring%20promo");
        App.getInstance().sendBroadcast(referral);
        ShadowLooper.idleMainLooper();
        timber.log.Timber.uproot(tree);
        assertTrue(log.toString(), log.stream().anyMatch(m -> m.startsWith("Track event: INSTALL_REFERRER")
                && m.contains("source=mail") && m.contains("terms=spring promo")));
        // A referral whose extras hold no referrer is tracked from no source.
        Logger.plant(tree);
        App.getInstance().sendBroadcast(new Intent(ReferrerConstants.installReferrerAction).putExtra("other", "x"));
        ShadowLooper.idleMainLooper();
        timber.log.Timber.uproot(tree);
        assertTrue(log.toString(), log.stream().anyMatch(m -> m.startsWith("Track event: INSTALL_REFERRER") && m.contains("source=none")));
    }

    @Test
    public void connectivityChangeReachesNetworkMonitor() throws Exception {
        AppStart.launch("network-start");
        Context app = App.getInstance();
        NetworkStatusMonitor monitor = App.createNetworkStatusMonitor();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(monitor.latestStatus().isAllowed(false));
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(monitor.latestStatus().isWifiConnected());
    }

    @Test
    public void contactSupportRefusesEmptyMessage() throws Exception {
        AppStart.launch("support-start");
        ContactSupportActivity form = open(ContactSupportActivity.class, ContactSupportActivity.createIntent(App.getInstance()));
        EditText from = form.findViewById(2131755160);
        EditText text = form.findViewById(R.id.text);
        from.setText("user@example.com");
        text.setText("   ");
        ((Toolbar) form.findViewById(2131755206)).getMenu().performIdentifierAction(2131755760, 0);
        await(() -> text.getError() != null);
        assertEquals(form.getString(2131296724), text.getError().toString());
        assertTrue(text.isEnabled());
    }

    @Test
    public void contactSupportFilesTicketWithMessage() throws Exception {
        try (AccountServer server = AccountServer.start()) {
            System.setProperty("vault.accounts.url", server.url());
            AppStart.useVault("vault-1");
            AppStart.launch("support-send");
            ContactSupportActivity form = open(ContactSupportActivity.class, ContactSupportActivity.createIntent(App.getInstance()));
            ((EditText) form.findViewById(2131755160)).setText("user@example.com");
            ((EditText) form.findViewById(R.id.text)).setText("My album is gone");
            ((Toolbar) form.findViewById(2131755206)).getMenu().performIdentifierAction(2131755760, 0);
            await(form::isFinishing);
            assertEquals(1, server.tickets().size());
            assertTrue(server.tickets().get(0), server.tickets().get(0).contains("My album is gone")
                    && server.tickets().get(0).contains("user@example.com"));
        } finally {
            System.clearProperty("vault.accounts.url");
        }
    }

    /** A token refresh (the service Firebase calls) puts the instance's token on this device's record, in place of an older one. */
    @Test
    public void refreshedTokenIsSavedOnDeviceRecord() throws Exception {
        AccountManifest account = App.getManifestRepository().getAccountManifestSingle().toBlocking().value();
        account.currentDeviceRecord().setFcmToken("older-token");
        Robolectric.buildService(FirebaseIdService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        await(() -> token.equals(account.currentDeviceRecord().fcmToken()));
    }

    @Test
    public void inviteLinkWithKnownCodeIsKeptForSignup() throws Exception {
        try (AccountServer server = AccountServer.start()) {
            System.setProperty("vault.accounts.url", server.url());
            server.addAccount("owner@example.com");
            String code = server.createInvitation("owner@example.com");
            AppStart.launch("invite-known");
            Activity screen = AppStart.openLink("https://invite.example/invite/" + code);
            assertEquals(UrlReferrerHandlerActivity.class, screen.getClass());
            await(screen::isFinishing);
            assertEquals(code, App.getAccountManager().getLocalAccount().getInvitationCode());
            assertEquals(com.brivelor.safe.FrontDoorActivity.class.getName(), next().getComponent().getClassName());
        } finally {
            System.clearProperty("vault.accounts.url");
        }
    }

    @Test
    public void inviteLinkWithUnknownCodeShowsLookupError() throws Exception {
        try (AccountServer server = AccountServer.start()) {
            System.setProperty("vault.accounts.url", server.url());
            AppStart.launch("invite-start");
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/invite/NOSUCH"));
            UrlReferrerHandlerActivity screen = open(UrlReferrerHandlerActivity.class, link);
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(error.isShowing());
            error.dismiss();
            ShadowLooper.idleMainLooper();
            assertTrue(screen.isFinishing());
            // A link that holds no code closes the screen.
            assertTrue(open(UrlReferrerHandlerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/invite"))).isFinishing());
        } finally {
            System.clearProperty("vault.accounts.url");
        }
    }
}
