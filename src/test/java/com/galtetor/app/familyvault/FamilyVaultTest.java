package com.galtetor.app.familyvault;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.familyvault.settings.VaultInviteActivity;
import com.galtetor.app.familyvault.settings.view.CreateVaultActivity;
import com.galtetor.app.familyvault.settings.view.VaultSettingsActivity;
import com.galtetor.app.main.view.MainActivity;
import com.galtetor.app.media.gallery.GalleryActivity;
import com.galtetor.app.safesend.SafeSendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import server.AccountServer;
import server.FilesServer;

import unnamed.ActiveVaultPrefs;
import unnamed.AppFlavorHolder;
import unnamed.LocalAccount;
import unnamed.SharingPreferences;
import unnamed.SystemFolder;

import static com.galtetor.app.AppStart.await;
import static com.galtetor.app.AppStart.find;
import static com.galtetor.app.AppStart.follow;
import static com.galtetor.app.AppStart.importFile;
import static com.galtetor.app.AppStart.picture;
import static com.galtetor.app.AppStart.reinstall;
import static com.galtetor.app.AppStart.signUp;
import static com.galtetor.app.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family vaults (create, invite, members, switch) and Safe Send, signed in against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class FamilyVaultTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AccountServer server;
    private FilesServer files;

    @Before
    public void startServer() throws Exception {
        server = AccountServer.start();
        files = FilesServer.start(server::vaultOwner);
        System.setProperty("vault.accounts.url", server.url());
        System.setProperty("vault.files.url", files.url());
    }

    @After
    public void stopServer() {
        server.close();
        files.close();
        System.clearProperty("vault.accounts.url");
        System.clearProperty("vault.files.url");
    }

    @Test
    public void createVaultStoresItOnServerAndOpensInvite() throws Exception {
        Activity invite = createFamilyVault(signUp("ann@example.com"));
        assertEquals(VaultInviteActivity.class, invite.getClass());
        String vault = ActiveVaultPrefs.getActiveVault(app);
        assertEquals("Family", server.vault(vault).name);
        assertEquals(Arrays.asList("ann@example.com"), server.vault(vault).members);
    }

    @Test
    public void emptyVaultNameIsRefused() throws Exception {
        Activity create = openCreateVault(signUp("ann@example.com"), R.string.fv_create_vault);
        View button = create.findViewById(R.id.button);
        ((TextView) create.findViewById(R.id.entry)).setText("   ");
        assertFalse(button.isEnabled());
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(create.isFinishing());
        assertFalse(server.requests().toString().contains("POST /family/vaults/"));
    }

    @Test
    public void joinWithUnknownCodeShowsRequestError() throws Exception {
        Activity join = openCreateVault(signUp("ann@example.com"), R.string.fv_join_vault);
        ((TextView) join.findViewById(R.id.entry)).setText("NOPE42");
        join.findViewById(R.id.button).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, app.getString(R.string.sharing_join_album_request_error)));
        assertFalse(join.isFinishing());
    }

    @Test
    public void invitedMemberJoinsByEmailedCodeAndIsListed() throws Exception {
        Activity invite = createFamilyVault(signUp("ann@example.com"));
        await(() -> invite.findViewById(R.id.button_email_code).isEnabled());
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        invite.findViewById(R.id.button_email_code).performClick();
        String code = ((TextView) invite.findViewById(R.id.code)).getText().toString();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(code));
        // The member opens the emailed code on this (shared family) device.
        Activity main = joinAsBob(code);
        String vault = ActiveVaultPrefs.getActiveVault(app);
        assertEquals(Arrays.asList("ann@example.com", "bob@example.com"), server.vault(vault).members);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_vaults));
        Activity settings = follow();
        assertEquals(VaultSettingsActivity.class, settings.getClass());
        await(() -> texts(settings.findViewById(R.id.people_list)).containsAll(Arrays.asList("Ann", "Bob")));
    }

    /** The vault's maker owns it and renames it from its settings; a member's drawer shows the new name once his install has synced the vault. */
    @Test
    public void ownerRenamesVaultAndMemberSeesNewName() throws Exception {
        Activity main = signUp("ann@example.com");
        String first = ActiveVaultPrefs.getActiveVault(app);
        Activity invite = createFamilyVault(main);
        // Sync over mobile data too: the vault's first events, queued off Wi-Fi, go to the server.
        App.getNetworkStatusMonitor().setWifiOnly(false);
        await(() -> invite.findViewById(R.id.button_email_code).isEnabled());
        String code = ((TextView) invite.findViewById(R.id.code)).getText().toString();
        String vault = ActiveVaultPrefs.getActiveVault(app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_vaults));
        Activity settings = follow();
        // Only a member is offered to leave (delete) the vault.
        await(() -> !((Toolbar) settings.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_leave_delete).isVisible());
        int events = files.eventCount(vault);
        settings.findViewById(R.id.vault_name_container).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.edit_text)).setText("Our family");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> files.eventCount(vault) > events);
        // Her sign-up vault, nameless till now, takes the default name.
        await(() -> app.getString(R.string.family_vault).equals(SharingPreferences.getVaultName(first)));

        reinstall();
        joinAsBob(code);
        await(() -> "Our family".equals(SharingPreferences.getVaultName(vault)));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(find(main.findViewById(R.id.nav_drawer), "Our family"));
    }

    @Test
    public void drawerSwitchesToAnotherVault() throws Exception {
        Activity main = signUp("ann@example.com");
        String first = ActiveVaultPrefs.getActiveVault(app);
        createFamilyVault(main);
        String created = ActiveVaultPrefs.getActiveVault(app);
        assertFalse(created.equals(first));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        click(main.findViewById(R.id.nav_drawer), app.getString(R.string.settings_sharing_unknown_fvault));
        assertEquals(first, ActiveVaultPrefs.getActiveVault(app));
        assertTrue(main.isFinishing());
    }

    @Test
    public void safeSendUploadsItemAndShowsLink() throws Exception {
        signUp("ann@example.com");
        importFile(picture("beach.png", 0));
        Intent intent = GalleryActivity.createIntent(app, AppFlavorHolder.getFlavor().defaultManifestId(), SystemFolder.MAIN.id);
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        await(() -> ((RecyclerView) gallery.findViewById(R.id.recycler_view)).getChildCount() > 0);
        ((RecyclerView) gallery.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.thumbnail).performLongClick();
        gallery.findViewById(R.id.action_share).performClick();
        RecyclerView apps = gallery.findViewById(R.id.app_icon_recycler_view);
        await(() -> apps.getChildCount() > 0);
        apps.getChildAt(0).performClick();
        Activity send = follow();
        assertEquals(SafeSendActivity.class, send.getClass());
        await(() -> send.findViewById(R.id.next).isEnabled());
        assertEquals(app.getString(R.string.safe_send_share_link), ((TextView) send.findViewById(R.id.dialog_title)).getText().toString());
        send.findViewById(R.id.next).performClick();
        String text = shadowOf(app).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        List<byte[]> files = server.safeSendFiles(text.substring(text.indexOf("http")));
        assertTrue(text.contains(server.url() + "s/"));
        assertEquals(1, files.size());
        // The item's preview, decrypted: a JPEG.
        assertEquals(0xd8ff, (files.get(0)[1] & 0xff) << 8 | (files.get(0)[0] & 0xff));
    }

    /** From the main screen's drawer: create (or join) vault, then the display-name step, to the vault name (or code) step. */
    private Activity openCreateVault(Activity main, int item) throws Exception {
        click(main.findViewById(R.id.nav_drawer), app.getString(item));
        Activity named = follow();
        ((TextView) named.findViewById(R.id.entry)).setText("Ann");
        named.findViewById(R.id.button).performClick();
        return follow();
    }

    /** Creates the vault "Family" from the drawer and returns the screen the app opens next. */
    private Activity createFamilyVault(Activity main) throws Exception {
        Activity create = openCreateVault(main, R.string.fv_create_vault);
        ((TextView) create.findViewById(R.id.entry)).setText("Family");
        create.findViewById(R.id.button).performClick();
        return follow();
    }

    /** Bob, an account made on another install, signed in on this one, joins the vault of this code; returns the main screen. */
    private Activity joinAsBob(String code) throws Exception {
        AccountServer.Account bob = server.addAccount("bob@example.com");
        LocalAccount account = App.getAccountManager().getLocalAccount();
        account.setAccessToken(bob.token);
        account.setTrackingId(bob.trackingId);
        App.getAccountManager().getSettings().setName("Bob");
        Activity join = Robolectric.buildActivity(CreateVaultActivity.class,
            CreateVaultActivity.intent(app, CreateVaultActivity.Action.JOIN, code, false)).setup().get();
        join.findViewById(R.id.button).performClick();
        return follow();
    }

    private static void click(View root, String text) {
        View row = find(root, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
    }
}
