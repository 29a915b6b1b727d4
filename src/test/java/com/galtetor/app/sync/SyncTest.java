package com.galtetor.app.sync;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.importexport.view.ImportContentUriProcessingActivity;
import com.galtetor.app.media.gallery.GalleryActivity;
import com.galtetor.app.service.ImportExportService;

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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.FilesServer;
import unnamed.AccountStatus;
import unnamed.AppEleventhDependencySupplier;
import unnamed.AppFlavorHolder;
import unnamed.AppFourthDependencySupplier;
import unnamed.AppSixthDependencySupplier;
import unnamed.FileRecord;
import unnamed.LazyValue;
import unnamed.LocalAccount;
import unnamed.MediaVariant;
import unnamed.SharingPreferences;
import unnamed.SystemFolder;
import unnamed.VaultSwitcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: private cloud sync against the stand-in files server, signed in to a family vault. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class SyncTest {
    private static final String VAULT = "family-vault";
    private final Application app = RuntimeEnvironment.getApplication();
    private FilesServer server;

    @Before
    public void signIn() throws Exception {
        server = FilesServer.start();
        System.setProperty("vault.files.url", server.url());
        System.setProperty("vault.switchboard.url", server.url());
        System.setProperty("vault.channels.url", server.channelsUrl());
        LocalAccount account = App.getAccountManager().getLocalAccount();
        account.setUserId("user-1");
        account.setAccessToken("token-1");
        account.setEmail("ann@example.com");
        account.setStatus(AccountStatus.VERIFIED);
        account.setSessionToken("session-1");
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

    /** Sync turned on in Private Cloud: a picture put in the album is uploaded (record and blob stored by the server, usage shown), the channel is open; a second tap turns sync off. */
    @Test
    public void syncOnUploadsAlbumItems() throws Exception {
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
        connect(ConnectivityManager.TYPE_WIFI);
        FileRecord picture = importAndShow("beach.png");
        await(() -> picture.viewableMedia().isVerified() && server.eventCount(VAULT) > 2);
        byte[] original = Files.readAllBytes(picture.viewableMedia().getFile(MediaVariant.ORIGINAL).toPath());

        reinstall();
        RecyclerView list = openAlbum().findViewById(R.id.recycler_view);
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
        File source = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        Intent send = new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(source));
        Robolectric.buildActivity(ImportContentUriProcessingActivity.class, send).create();
        Intent intent = shadowOf(app).getNextStartedService();
        ImportExportService service = Robolectric.buildIntentService(ImportExportService.class, intent).create().get();
        Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent)));
        worker.start();
        while (worker.isAlive()) {
            ShadowLooper.idleMainLooper();
            worker.join(10);
        }
        openAlbum();
        return (FileRecord) App.getManifestRepository().storageManifestById(VAULT).toBlocking().value().records()
                .filter(r -> r instanceof FileRecord && name.equals(((FileRecord) r).name())).toBlocking().single();
    }

    private Activity openAlbum() throws InterruptedException {
        Intent intent = GalleryActivity.createIntent(app, AppFlavorHolder.getFlavor().defaultManifestId(), SystemFolder.MAIN.id);
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        idle(20);
        return gallery;
    }

    /** What a new install of the app has: no vault files, no sync database, fresh app services; the same account and server. */
    private void reinstall() throws IOException {
        for (File dir : new File[] {App.getGalteTorDirectory(), app.getDatabasePath("x").getParentFile(), app.getCacheDir()}) {
            try (Stream<Path> files = Files.walk(dir.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        ReflectionHelpers.setStaticField(App.class, "cacheProviderLazy", LazyValue.of(AppEleventhDependencySupplier.getInstance()));
        ReflectionHelpers.setStaticField(App.class, "blobTransferLazy", LazyValue.of(AppSixthDependencySupplier.getInstance()));
        ReflectionHelpers.setStaticField(App.class, "databaseFactoryLazy", LazyValue.of(AppFourthDependencySupplier.getInstance()));
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle(1);
        }
    }
}
