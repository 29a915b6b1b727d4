package com.galtetor.app.media;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.importexport.view.ImportContentUriProcessingActivity;
import com.galtetor.app.media.gallery.GalleryActivity;
import com.galtetor.app.media.view.MediaViewerActivity;
import com.galtetor.app.service.ImportExportService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ActiveVaultPrefs;
import unnamed.AppFlavorHolder;
import unnamed.SystemFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: an album's gallery and the viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class GalleryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openVault() {
        ActiveVaultPrefs.setActiveVault("family-vault", app);
        App.getAccountManager().setSyncEnabled(false);
    }

    /** An album with one imported picture lists it; a tap opens it in the viewer. */
    @Test
    public void albumShowsItsPictureAndTapOpensViewer() throws Exception {
        importPicture("beach.png");
        Activity gallery = openMainAlbum();
        RecyclerView list = gallery.findViewById(R.id.recycler_view);
        assertTrue(list.isShown());
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.thumbnail).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaViewerActivity.class.getName(), viewer.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(MediaViewerActivity.class, viewer).setup().get();
        idle();
        ViewPager pager = shown.findViewById(R.id.view_pager);
        assertTrue(pager.isShown());
        assertEquals(1, pager.getAdapter().getCount());
    }

    /** An album with nothing in it shows the empty state instead of the list. */
    @Test
    public void emptyAlbumShowsEmptyState() throws Exception {
        Activity gallery = openMainAlbum();
        assertTrue(gallery.findViewById(R.id.empty).isShown());
        assertEquals(View.GONE, gallery.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(app.getString(SystemFolder.MAIN.emptyText), ((TextView) gallery.findViewById(R.id.gallery_empty_text)).getText().toString());
    }

    private Activity openMainAlbum() throws InterruptedException {
        Intent intent = GalleryActivity.createIntent(app, AppFlavorHolder.getFlavor().defaultManifestId(), SystemFolder.MAIN.id);
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        idle();
        return gallery;
    }

    /** Lets the io threads finish and the main thread take their results. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Shares a picture file with the app, as ImportExportTest does, and runs the import service it starts. */
    private void importPicture(String name) throws Exception {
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
        ShadowLooper.idleMainLooper();
    }
}
