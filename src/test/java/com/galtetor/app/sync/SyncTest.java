package com.galtetor.app.sync;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.service.FirebaseMessageService;
import com.galtetor.core.manifests.storage.media.MediaManifest;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import server.AccountServer;
import server.FilesServer;
import unnamed.AccountStatus;
import unnamed.FileRecord;
import unnamed.ForegroundTracker;
import unnamed.LocalAccount;
import unnamed.MediaVariant;
import unnamed.SharingPreferences;
import unnamed.SyncEventStore;
import unnamed.SystemFolder;
import unnamed.VaultSwitcher;

import static com.galtetor.app.AppStart.await;
import static com.galtetor.app.AppStart.idle;
import static com.galtetor.app.AppStart.importFile;
import static com.galtetor.app.AppStart.openAlbum;
import static com.galtetor.app.AppStart.picture;
import static com.galtetor.app.AppStart.reinstall;
import static com.galtetor.app.AppStart.signUp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private cloud sync against the stand-in files server, signed in to a family vault. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class SyncTest {
    private static final String VAULT = "family-vault";
    private final Application app = RuntimeEnvironment.getApplication();
    private FilesServer server;

    @Before
    public void startServer() throws Exception {
        server = FilesServer.start();
        System.setProperty("vault.files.url", server.url());
        System.setProperty("vault.switchboard.url", server.url());
        System.setProperty("vault.channels.url", server.channelsUrl());
    }

    /** A signed-in account in the family vault, its sync started as a login starts it. */
    private void signIn() {
        LocalAccount account = App.getAccountManager().getLocalAccount();
        account.setUserId("user-1");
        account.setAccessToken("token-1");
        account.setEmail("ann@example.com");
        account.setStatus(AccountStatus.VERIFIED);
        SharingPreferences.INSTANCE.setAvailableVaults(Collections.singleton(VAULT), app);
        VaultSwitcher.INSTANCE.changeLoadedVault(VAULT, App.getManifestRepository());
        ((App) app).startAccountSync();
    }

    @After
    public void stopServer() {
        server.close();
        System.clearProperty("vault.files.url");
        System.clearProperty("vault.switchboard.url");
        System.clearProperty("vault.channels.url");
    }

    /** A user who signs up from the welcome screen (against the account server stand-in) gets the sync channel open. */
    @Test
    public void signupOpensTheSyncChannel() throws Exception {
        try (AccountServer accounts = AccountServer.start()) {
            System.setProperty("vault.accounts.url", accounts.url());
            signUp("ann@example.com");
            await(() -> server.openChannels() == 1);
        } finally {
            System.clearProperty("vault.accounts.url");
        }
    }

    /** Sync turned on in Private Cloud: a picture put in the album is uploaded (record and blob stored by the server, usage shown), the channel is open; a second tap turns sync off. */
    @Test
    public void syncOnUploadsAlbumItems() throws Exception {
        signIn();
        App.getAccountManager().setSyncEnabled(false);
        connect(ConnectivityManager.TYPE_WIFI);
        Activity cloud = Robolectric.buildActivity(PrivateCloudActivity.class, PrivateCloudActivity.createIntent(app)).setup().get();
        cloud.findViewById(R.id.backup_button).performClick();
        assertTrue(((SwitchCompat) cloud.findViewById(R.id.backup_toggle_button)).isChecked());

        FileRecord picture = importAndShow("beach.png");
        await(() -> picture.viewableMedia().isVerified());
        List<String> stored = server.recordIds(VAULT);
        assertEquals(1, stored.size());
        assertArrayEquals(Files.readAllBytes(picture.viewableMedia().getFile(MediaVariant.ORIGINAL).toPath()),
                server.blob(VAULT, stored.get(0)));
        await(() -> server.eventCount(VAULT) > 0);
        assertTrue(server.eventCount(VAULT) > 0);
        String oneUploaded = cloud.getResources().getQuantityString(R.plurals.media_uploaded, 1, 1);
        TextView usage = cloud.findViewById(R.id.pc_backup_label_body_text);
        await(() -> oneUploaded.equals(usage.getText().toString()));
        assertEquals(oneUploaded, usage.getText().toString());
        await(() -> server.openChannels() == 1);
        assertEquals(1, server.openChannels());

        cloud.findViewById(R.id.backup_button).performClick();
        assertFalse(((SwitchCompat) cloud.findViewById(R.id.backup_toggle_button)).isChecked());
        assertFalse(App.getAccountManager().isSyncOn());
    }

    /** A second install of the same account (nothing on its disk) gets the album's item from the server. */
    @Test
    public void secondInstallDownloadsItems() throws Exception {
        signIn();
        connect(ConnectivityManager.TYPE_WIFI);
        FileRecord picture = importAndShow("beach.png");
        await(() -> picture.viewableMedia().isVerified() && server.eventCount(VAULT) > 2);
        byte[] original = Files.readAllBytes(picture.viewableMedia().getFile(MediaVariant.ORIGINAL).toPath());

        reinstall();
        RecyclerView list = openAlbum(SystemFolder.MAIN.id).findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        FileRecord downloaded = App.getManifestRepository().storageManifestById(VAULT).toBlocking().value()
                .getRecord(picture.id());
        assertEquals("beach.png", downloaded.name());
        File file = downloaded.viewableMedia().getFile(MediaVariant.ORIGINAL);
        await(file::isFile);
        assertArrayEquals(original, Files.readAllBytes(file.toPath()));
    }

    /** Wi-Fi only (set in Private Cloud) holds uploads off while the device is on mobile data. */
    @Test
    public void wifiOnlyHoldsUploadsOffMobileData() throws Exception {
        signIn();
        connect(ConnectivityManager.TYPE_MOBILE);
        App.getNetworkStatusMonitor().setWifiOnly(false);
        Activity cloud = Robolectric.buildActivity(PrivateCloudActivity.class, PrivateCloudActivity.createIntent(app)).setup().get();
        assertTrue(App.getNetworkStatusMonitor().latestStatus().isAllowed());
        cloud.findViewById(R.id.wifi_button).performClick();
        assertTrue(((SwitchCompat) cloud.findViewById(R.id.wifi_toggle_button)).isChecked());
        assertFalse(App.getNetworkStatusMonitor().latestStatus().isAllowed());
        idle(10);
        int synced = server.eventCount(VAULT);

        FileRecord picture = importAndShow("beach.png");
        idle(20);
        assertFalse(picture.viewableMedia().isUploaded());
        assertEquals(0, server.recordIds(VAULT).size());
        assertEquals(synced, server.eventCount(VAULT));
    }

    /** Another member's install has the vault loaded before member 1's picture reaches the server; a push for the vault while the app is in the background syncs the picture's record in and posts one notification counting it. */
    @Test
    public void pushSyncsVaultAndNotifiesInBackground() throws Exception {
        signIn();
        // The vault's first events are queued off Wi-Fi, then sent when Wi-Fi comes (one request in flight at a time).
        MediaManifest first = App.getManifestRepository().manifestById(VAULT).toBlocking().value();
        await(() -> pendingEvents(first).count() > 0);
        connect(ConnectivityManager.TYPE_WIFI);
        await(() -> server.eventCount(VAULT) > 0);
        LocalAccount account = App.getAccountManager().getLocalAccount();
        String memberOneId = account.getTrackingId();
        Object memberOne = ReflectionHelpers.getStaticField(App.class, "cacheProviderLazy");
        reinstall();
        Object memberTwo = ReflectionHelpers.getStaticField(App.class, "cacheProviderLazy");
        account.setTrackingId("member-2");
        int calls = server.requests().size();
        MediaManifest vault = App.getManifestRepository().manifestById(VAULT).toBlocking().value();
        await(() -> server.requests().size() > calls && settled(vault));

        ReflectionHelpers.setStaticField(App.class, "cacheProviderLazy", memberOne);
        account.setTrackingId(memberOneId);
        int events = server.eventCount(VAULT);
        FileRecord picture = importAndShow("beach.png");
        await(() -> picture.viewableMedia().isVerified() && server.eventCount(VAULT) > events + 2);
        ReflectionHelpers.setStaticField(App.class, "cacheProviderLazy", memberTwo);
        account.setTrackingId("member-2");
        assertNull(vault.getRecord(picture.id()));

        ReflectionHelpers.setField(ForegroundTracker.INSTANCE, "startedCount", 0);
        Map<String, String> data = new HashMap<>();
        data.put("type", "1");
        data.put("vault_id", VAULT);
        Robolectric.buildService(FirebaseMessageService.class).create().get().onMessageReceived(new RemoteMessage("sender", data, null));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        await(() -> notifications.size() == 1);
        assertEquals("beach.png", ((FileRecord) vault.getRecord(picture.id())).name());
        assertEquals(1, notifications.size());
        assertEquals(app.getResources().getQuantityString(R.plurals.plurals_7f0a0023, 1, 1),
                notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /** The manifest's sync client has nothing queued and no request in flight, so a push is not dropped for one. */
    private static boolean settled(MediaManifest manifest) {
        return pendingEvents(manifest).count() == 0
                && !ReflectionHelpers.<AtomicBoolean>getField(ReflectionHelpers.getField(manifest, "networkIO"), "syncing").get();
    }

    /** The events the manifest's sync client has queued for the server. */
    private static SyncEventStore pendingEvents(MediaManifest manifest) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(manifest, "networkIO"), "pendingStore");
    }

    /** The device's only network becomes one of this type, as the system announces it. */
    private void connect(int type) {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.clearAllNetworks();
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        connectivity.addNetwork(ShadowNetwork.newInstance(type + 100), info);
        connectivity.setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** Shares a picture with the app, runs the import service it starts, and opens the album, whose view of the item starts its upload. */
    private FileRecord importAndShow(String name) throws Exception {
        importFile(picture(name, 0xff3366cc));
        openAlbum(SystemFolder.MAIN.id);
        return (FileRecord) App.getManifestRepository().storageManifestById(VAULT).toBlocking().value().records()
                .filter(r -> r instanceof FileRecord && name.equals(((FileRecord) r).name())).toBlocking().single();
    }
}
