package com.galtetor.app.importexport;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.galtetor.app.App;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.service.ImportExportService;
import com.galtetor.core.manifests.storage.StorageManifest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.AnalyticsEvents;
import unnamed.AppFlavorHolder;
import unnamed.EncryptedFiles;
import unnamed.ExportFileTask;
import unnamed.FileRecord;
import unnamed.IoUtils;
import unnamed.LazyValue;
import unnamed.MediaVariant;
import unnamed.SystemFolder;

import static com.galtetor.app.AppStart.importFile;
import static com.galtetor.app.AppStart.picture;
import static com.galtetor.app.AppStart.runService;
import static com.galtetor.app.AppStart.share;
import static com.galtetor.app.AppStart.useVault;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Import, export and camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class ImportExportTest {
    private static final String AUTHORITY = "com.example.gallery.files";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The family vault the user signed up with is the one imports go to (kept on this device: sync off). */
    @Before
    public void openVault() {
        useVault("family-vault");
    }

    /** Another app shares a file through its content provider: the import screen shows progress while the service encrypts it into the vault. */
    @Test
    public void sharedContentIsImportedEncrypted() throws Exception {
        assertTrue(App.isHealthy());
        byte[] data = "a shared note, plain text".getBytes("UTF-8");
        Files.write(new File(app.getCacheDir(), "shared-source.txt").toPath(), data);
        Robolectric.buildContentProvider(SharingApp.class).create(AUTHORITY);
        Uri shared = Uri.parse("content://" + AUTHORITY + "/shared-source.txt");
        shadowOf(app.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream(data));

        share(shared).setup();
        runService(ImportExportService.createIntent(app));

        File encrypted = fileNamed("shared-source.txt").viewableMedia().getFile(MediaVariant.ORIGINAL);
        assertFalse(Arrays.equals(data, Files.readAllBytes(encrypted.toPath())));
        try (InputStream in = EncryptedFiles.openEncryptedInput(encrypted)) {
            assertArrayEquals(data, IoUtils.toByteArray(in));
        }
    }

    /** A picture shared as a file of the device is imported by the service the screen starts, then exported back out decrypted. */
    @Test
    public void serviceImportsAndExportsPicture() throws Exception {
        File source = picture("beach.png", 0xff3366cc);
        byte[] data = Files.readAllBytes(source.toPath());
        importFile(source);
        FileRecord record = fileNamed("beach.png");

        ImportExportService.addTasks(Collections.singletonList(
                new ExportFileTask(AppFlavorHolder.getFlavor().defaultManifestId(), record.id(), false)));
        runService(ImportExportService.createIntent(app));
        File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "public/beach.png");
        assertArrayEquals(data, Files.readAllBytes(exported.toPath()));
    }

    /** A shared Uri the other app cannot serve is reported with the reason the importer gives, and nothing is added. */
    @Test
    public void missingSharedContentIsReported() throws Exception {
        List<Object> reasons = new ArrayList<>();
        ReflectionHelpers.setStaticField(App.class, "analyticsLazy", LazyValue.of(() -> new Analytics(Collections.emptyList()) {
            @Override public void track(AnalyticsEvent event, Map<String, ?> properties) {
                if (event == AnalyticsEvents.sysShareImportException) {
                    reasons.add(properties.get("reason"));
                }
            }
        }));
        Robolectric.buildContentProvider(SharingApp.class).create(AUTHORITY);

        share(Uri.parse("content://" + AUTHORITY + "/gone.txt")).setup();
        runService(ImportExportService.createIntent(app));

        assertEquals(Collections.singletonList("couldnt query uri " + AUTHORITY), reasons);
        assertEquals(0, filesNamed("gone.txt").size());
    }

    private static FileRecord fileNamed(String name) {
        List<Object> files = filesNamed(name);
        assertEquals(1, files.size());
        return (FileRecord) files.get(0);
    }

    private static List<Object> filesNamed(String name) {
        StorageManifest vault = App.getManifestRepository()
                .storageManifestById(AppFlavorHolder.getFlavor().defaultManifestId()).toBlocking().value();
        return vault.records().filter(r -> r instanceof FileRecord && name.equals(((FileRecord) r).name())
                && SystemFolder.MAIN.id.equals(((FileRecord) r).location())).cast(Object.class).toList().toBlocking().single();
    }

    /** The other app: describes the files of the cache folder by name, with the columns a real provider gives (their bytes are registered streams). */
    public static class SharingApp extends ContentProvider {
        @Override public boolean onCreate() {
            return true;
        }

        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), uri.getLastPathSegment());
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            if (file(uri).isFile()) {
                cursor.addRow(new Object[]{file(uri).getName(), file(uri).length()});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
