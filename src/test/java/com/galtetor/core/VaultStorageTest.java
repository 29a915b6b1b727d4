package com.galtetor.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.galtetor.app.App;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.core.io.jfif.JFIFReader;
import com.galtetor.core.manifests.account.AccountManifest;
import com.galtetor.core.manifests.storage.StorageManifest;
import com.galtetor.core.manifests.storage.media.MediaManifest;
import com.galtetor.core.security.KeyManager;
import com.galtetor.core.utilities.FileUtils;
import com.getkeepsafe.manifests.RecordFactory;
import com.getkeepsafe.manifests.converters.MsgPackConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import unnamed.AccountRecord;
import unnamed.DecryptingInputStream;
import unnamed.EmailAddress;
import unnamed.FolderRecord;
import unnamed.ManifestFileStore;
import unnamed.ManifestType;
import unnamed.UserLogStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The vault's key, its encrypted files and its manifests, on a started app (storage granted). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class VaultStorageTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void saveOnTheCallingThread() {
        // Manifest saves run on the io scheduler; here they finish before the next step reads the files.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    // --- key ---

    @Test
    public void keyCreatedOnFirstStartIsReadOnNextStart() throws Exception {
        byte[] key = App.getKeyBytes();
        app.initKeyManager();
        assertArrayEquals(key, App.getKeyBytes());
        // Without the preferences copy the next reader, DefaultKeyReader, reads the key file.
        keyPrefs().edit().clear().commit();
        app.initKeyManager();
        assertArrayEquals(key, App.getKeyBytes());
        assertTrue(keyPrefs().contains("aec5a0aa33e25e4c9108939f6d6292c4507b045eAe"));
    }

    @Test
    public void keyReadersSkipBadCopiesAndRefuseAWrongKey() throws Exception {
        byte[] key = App.getKeyBytes();
        // A preferences copy whose hash does not match is skipped; the key file still gives the key.
        keyPrefs().edit().putString("a93af2123b5fc651bf52bf814a077ea464baa15a49", "00").commit();
        app.initKeyManager();
        assertArrayEquals(key, App.getKeyBytes());

        // A key file whose hash does not match its key: authentication is required.
        File keyFile = FileUtils.firstExistingFile(App.getKeyManager().getKeyFiles());
        String json = new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.UTF_8);
        String hash = hashOf(json);
        Files.write(keyFile.toPath(), json.replace(hash, "0".repeat(hash.length())).getBytes(StandardCharsets.UTF_8));
        keyPrefs().edit().clear().commit();
        assertThrows(KeyManager.KeyReader.AuthenticationRequiredException.class, app::initKeyManager);

        // No key anywhere on a new account: a new key is made and stored.
        for (File file : App.getKeyManager().getKeyFiles()) {
            file.delete();
        }
        app.initKeyManager();
        assertFalse(Arrays.equals(key, App.getKeyBytes()));
        assertNotNull(FileUtils.firstExistingFile(App.getKeyManager().getKeyFiles()));
    }

    // --- encrypted files ---

    @Test
    public void fileIsEncryptedIntoTheVaultAndDecryptedBack() throws Exception {
        byte[] plain = new byte[100_000];
        new Random(3).nextBytes(plain);
        File source = write("plain.bin", plain);
        File vault = new File(App.getGalteTorDirectory(), "vault/plain.enc");
        FileUtils.encryptFile(source, vault);
        // Stored after the 3705 byte header and the 16 byte counter, and not in the clear.
        assertEquals(3721 + plain.length, vault.length());
        assertFalse(Arrays.equals(Arrays.copyOf(plain, 100), Arrays.copyOfRange(Files.readAllBytes(vault.toPath()), 3721, 3821)));
        File back = new File(app.getCacheDir(), "back.bin");
        assertEquals(plain.length, FileUtils.decryptFile(vault, back));
        assertArrayEquals(plain, Files.readAllBytes(back.toPath()));
    }

    @Test
    public void encryptedJpegKeepsItsHeader() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File jpeg = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
        }
        File vault = new File(App.getGalteTorDirectory(), "vault/photo.enc");
        FileUtils.encryptFile(jpeg, vault);
        try (JFIFReader reader = new JFIFReader(vault)) {
            assertEquals(0xd8, reader.findEndOfImage()); // FF D8: start of image
        }
        File back = new File(app.getCacheDir(), "photo-back.jpg");
        FileUtils.decryptFile(vault, back);
        assertArrayEquals(Files.readAllBytes(jpeg.toPath()), Files.readAllBytes(back.toPath()));
    }

    @Test
    public void decryptionErrors() throws Exception {
        byte[] plain = "a secret note".getBytes(StandardCharsets.UTF_8);
        File vault = new File(App.getGalteTorDirectory(), "vault/note.enc");
        FileUtils.encryptFile(write("note.txt", plain), vault);

        // Another key: the stream has no check of its own, so the bytes come out wrong.
        byte[] otherKey = new byte[32];
        try (DecryptingInputStream in = new DecryptingInputStream(new FileInputStream(vault), otherKey, 3705)) {
            byte[] read = new byte[plain.length];
            assertEquals(plain.length, in.read(read));
            assertFalse(Arrays.equals(plain, read));
        }

        // Truncated inside the header: decryption fails.
        try (RandomAccessFile raf = new RandomAccessFile(vault, "rw")) {
            raf.setLength(1000);
        }
        assertThrows(IOException.class, () -> FileUtils.decryptFile(vault, new File(app.getCacheDir(), "x")));
        // Nothing to encrypt: refused.
        assertThrows(IOException.class, () -> FileUtils.encryptFile(write("empty", new byte[0]), vault));
    }

    // --- manifests ---

    @Test
    public void mediaManifestRecordsSurviveAFreshLoad() {
        App.getAccountManager().setSyncEnabled(false); // a vault kept on this device only
        MediaManifest manifest = App.getManifestRepository().manifestById("vault1").toBlocking().value();
        FolderRecord trips = manifest.createFolderRecordIfUniqueName("Trips");
        FolderRecord old = manifest.createFolderRecordIfUniqueName("Old");
        manifest.performUpdates(1, () -> trips.setName("Trips 2018"));
        manifest.removeRecord(old);

        MediaManifest fresh = MediaManifest.forType(ManifestType.Companion.typeOrCreate("vault1"));
        fresh.load();
        assertEquals(trips.id(), fresh.folderWithName("Trips 2018").id());
        assertNull(fresh.folderWithName("Old"));
        assertEquals(manifest.size(), fresh.size());
    }

    @Test
    public void accountStoresSurviveAFreshLoad() {
        // Each test starts a new app on new folders, while the app's stores are held statically: open them here.
        AccountManifest accounts = AccountManifest.create();
        accounts.load();
        AccountRecord device = accounts.currentDeviceRecord();
        AccountManifest freshAccounts = AccountManifest.create();
        freshAccounts.load();
        AccountRecord loaded = freshAccounts.getRecord(device.id());
        assertEquals(device.appId(), loaded.appId());

        UserLogStore store = new UserLogStore(App.getFilesDirectory());
        EmailAddress kept = store.getOrCreateEmail("a@example.com");
        assertTrue(kept.updateAddress("b@example.com"));
        store.getOrCreateEmail("c@example.com").markDeleted();

        UserLogStore fresh = new UserLogStore(App.getFilesDirectory());
        assertEquals("b@example.com", fresh.findEmail("b@example.com").get().getAddress());
        assertFalse(fresh.findEmail("a@example.com").isPresent());
        assertFalse(fresh.findEmail("c@example.com").isPresent());
    }

    @Test
    public void recordsOfAnUnknownTypeAreLeftOut() throws Exception {
        Map<Long, Object> unknown = new HashMap<>();
        unknown.put(1L, "zz");
        unknown.put(4L, 9999L);
        File file = write("manifest.bin", MsgPackConverter.INSTANCE.toBytes(Collections.singletonList(unknown)));
        ManifestFileStore store = new ManifestFileStore(file, RecordFactory.factoryForClass(StorageManifest.class), MsgPackConverter.INSTANCE);
        assertTrue(store.load().isEmpty());
    }

    private android.content.SharedPreferences keyPrefs() {
        return app.getSharedPreferences("com.brivelor.safe.secmanager", Context.MODE_PRIVATE);
    }

    private File write(String name, byte[] data) throws IOException {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    /** The "hash" value of a key file's JSON. */
    private static String hashOf(String json) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"hash\"\\s*:\\s*\"([0-9a-fA-F]+)\"").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }
}
