package com.galtetor.app.importexport;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.dcim.ImportActivity;
import com.galtetor.app.media.gallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import unnamed.EncryptedFiles;
import unnamed.FileRecord;
import unnamed.IoUtils;
import unnamed.MediaVariant;

import static com.galtetor.app.AppStart.idle;
import static com.galtetor.app.AppStart.runService;
import static com.galtetor.app.AppStart.unlockedMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Import from the device gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class GalleryImportTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Two camera pictures MediaStore lists are picked through the main screen's gallery import: they move
     * into the album encrypted, and the gallery's files and rows are gone (the gallery source deletes on import).
     */
    @Test
    public void galleryPicturesMoveIntoAlbumEncrypted() throws Exception {
        Robolectric.buildContentProvider(DeviceMediaStore.class).create("media");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        File[] sources = {devicePicture("IMG_1.jpg", 1), devicePicture("IMG_2.jpg", 2)};
        byte[][] originals = {Files.readAllBytes(sources[0].toPath()), Files.readAllBytes(sources[1].toPath())};
        Activity main = unlockedMain();

        main.findViewById(R.id.library_import_gallery).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(ImportActivity.class, sent).setup().get();
        idle(20);
        ((RecyclerView) picker.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        idle(20);
        RecyclerView items = picker.findViewById(R.id.recycler_view);
        items.getChildAt(0).performClick();
        items.getChildAt(1).performClick();
        picker.findViewById(R.id.import_button).performClick();
        runService(shadowOf(app).getNextStartedService());

        String manifestId = sent.getStringExtra("manifest-id");
        String albumId = sent.getStringExtra("folder-id");
        Activity album = Robolectric.buildActivity(GalleryActivity.class, GalleryActivity.createIntent(app, manifestId, albumId)).setup().get();
        idle(20);
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            File stored = fileNamed(manifestId, albumId, sources[i].getName()).viewableMedia().getFile(MediaVariant.ORIGINAL);
            assertFalse(Arrays.equals(originals[i], Files.readAllBytes(stored.toPath())));
            try (InputStream in = EncryptedFiles.openEncryptedInput(stored)) {
                assertArrayEquals(originals[i], IoUtils.toByteArray(in));
            }
            assertFalse(sources[i].exists());
        }
        try (Cursor left = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, left.getCount());
        }
    }

    /** A picture the camera app saved under DCIM/Camera, with the row MediaStore keeps for it. */
    private File devicePicture(String name, int added) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff000000 | added * 0x405020);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.DATE_ADDED, added);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    private static FileRecord fileNamed(String manifestId, String albumId, String name) {
        List<Object> files = App.getManifestRepository().storageManifestById(manifestId).toBlocking().value().records()
                .filter(r -> r instanceof FileRecord && name.equals(((FileRecord) r).name()) && albumId.equals(((FileRecord) r).location()))
                .cast(Object.class).toList().toBlocking().single();
        assertEquals(1, files.size());
        return (FileRecord) files.get(0);
    }

    /** The device's media store: a table of images and one of videos, under content://media/external/{images,video}/media. */
    public static class DeviceMediaStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                        + " mime_type TEXT, date_added INTEGER, mini_thumb_magic INTEGER)");
            }
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(1), "_id = ?", new String[]{uri.getLastPathSegment()});
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override public String getType(Uri uri) {
            return null;
        }
    }
}
