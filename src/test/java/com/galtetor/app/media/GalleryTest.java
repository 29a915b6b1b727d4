package com.galtetor.app.media;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.media.MediaMetadataRetriever;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.media.view.LegacyVideoPlayerActivity;
import com.galtetor.app.media.view.MediaViewerActivity;
import com.galtetor.app.media.view.VideoPlayerActivity;
import com.google.android.exoplayer.util.PlayerControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import com.galtetor.core.manifests.storage.media.MediaManifest;

import unnamed.Album;
import unnamed.FileRecord;
import unnamed.FolderRecord;
import unnamed.MediaRecord;
import unnamed.MediaVariant;
import unnamed.SystemFolder;

import static com.galtetor.app.AppStart.await;
import static com.galtetor.app.AppStart.idle;
import static com.galtetor.app.AppStart.importFile;
import static com.galtetor.app.AppStart.openAlbum;
import static com.galtetor.app.AppStart.picture;
import static com.galtetor.app.AppStart.useVault;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An album's gallery and the viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class GalleryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openVault() {
        useVault("family-vault");
    }

    /** An album with one imported picture lists it; a tap opens it in the viewer. */
    @Test
    public void albumShowsItsPictureAndTapOpensViewer() throws Exception {
        importPicture("beach.png");
        Activity gallery = openAlbum(SystemFolder.MAIN.id);
        RecyclerView list = gallery.findViewById(R.id.recycler_view);
        assertTrue(list.isShown());
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.thumbnail).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaViewerActivity.class.getName(), viewer.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(MediaViewerActivity.class, viewer).setup().get();
        idle(20);
        ViewPager pager = shown.findViewById(R.id.view_pager);
        assertTrue(pager.isShown());
        assertEquals(1, pager.getAdapter().getCount());
    }

    /** An album with nothing in it shows the empty state instead of the list. */
    @Test
    public void emptyAlbumShowsEmptyState() throws Exception {
        Activity gallery = openAlbum(SystemFolder.MAIN.id);
        assertTrue(gallery.findViewById(R.id.empty).isShown());
        assertEquals(View.GONE, gallery.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(app.getString(SystemFolder.MAIN.emptyText), ((TextView) gallery.findViewById(R.id.gallery_empty_text)).getText().toString());
    }

    /** Two items selected (long press, then tap) and moved with the move action go to the album picked in the sheet. */
    @Test
    public void selectedItemsMoveToAnotherAlbum() throws Exception {
        importPicture("a.png");
        importPicture("b.png");
        MediaManifest manifest = App.getManifestRepository().manifestById("family-vault").toBlocking().value();
        FolderRecord trips = manifest.createFolderRecordIfUniqueName("Trips");
        Activity gallery = openAlbum(SystemFolder.MAIN.id);
        RecyclerView list = selectAll(gallery);
        gallery.findViewById(R.id.action_move).performClick();
        idle(20);
        ViewGroup sheets = gallery.findViewById(R.id.snappy_bottomsheet);
        RecyclerView albums = sheets.getChildAt(sheets.getChildCount() - 1).findViewById(R.id.recycler_view);
        for (int i = 0; i < albums.getChildCount(); i++) {
            View row = albums.getChildAt(i);
            if ("Trips".equals(((TextView) row.findViewById(R.id.album_menu_title)).getText().toString())) {
                row.findViewById(R.id.album_menu_button).performClick();
            }
        }
        idle(20);
        assertEquals(2, Album.fromRecordId(app, manifest, trips.id()).getTotalCount());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Selected items deleted from an album go to the trash; deleted from the trash, they leave the manifest. */
    @Test
    public void deletedItemsGoToTrashThenLeaveTheManifest() throws Exception {
        importPicture("a.png");
        importPicture("b.png");
        MediaManifest manifest = App.getManifestRepository().manifestById("family-vault").toBlocking().value();
        List<File> stored = new ArrayList<>();
        for (MediaRecord blob : manifest.records().ofType(MediaRecord.class).toList().toBlocking().single()) {
            for (MediaVariant variant : MediaVariant.values()) {
                stored.add(blob.mipmap().file(variant));
            }
        }
        assertTrue(stored.stream().allMatch(File::isFile));
        deleteAll(openAlbum(SystemFolder.MAIN.id));
        Activity trash = openAlbum(SystemFolder.TRASH.id);
        RecyclerView list = trash.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        deleteAll(trash);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, (int) manifest.records().ofType(FileRecord.class).count().toBlocking().single());
        assertEquals(0, (int) manifest.records().ofType(MediaRecord.class).count().toBlocking().single());
        assertTrue(stored.stream().noneMatch(File::exists));
    }

    /** Share in the viewer, to another app: that app receives a content Uri that reads the decrypted picture. */
    @Test
    public void viewerSharesTheDecryptedPictureToAnotherApp() throws Exception {
        File beach = picture("beach.png", 0xff3366cc);
        byte[] picture = Files.readAllBytes(beach.toPath());
        importFile(beach);
        // Another app on the device takes shared pictures.
        ComponentName photos = new ComponentName("com.example.photos", "com.example.photos.ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(photos);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(photos, filter);
        Activity viewer = openViewer();
        viewer.findViewById(R.id.action_share).performClick();
        idle(20);
        RecyclerView apps = viewer.findViewById(R.id.app_icon_recycler_view);
        View receiver = apps.getChildAt(apps.getChildCount() - 1);
        assertTrue(receiver.isShown() && receiver.getWidth() > 0);
        receiver.performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.photos", sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }

    /** A swipe to the left in the viewer shows the album's next item. */
    @Test
    public void viewerSwipesToTheNextItem() throws Exception {
        importPicture("a.png");
        importPicture("b.png");
        Activity viewer = openViewer();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        int y = pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        idle(20);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 of 2", ((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** A video's play button opens the legacy player on the encrypted file; the stream URL it plays serves the decrypted bytes. */
    @Test
    public void videoPlaysThroughTheStreamProxy() throws Exception {
        byte[] video = new byte[300_000];
        new Random(7).nextBytes(video);
        File clip = new File(app.getCacheDir(), "clip.3gp");
        Files.write(clip.toPath(), video);
        // The device's media framework reads the clip's size.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        importFile(clip);
        Activity viewer = openViewer();
        viewer.findViewById(R.id.play_button).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertFalse(Arrays.equals(video, Files.readAllBytes(Paths.get(play.getStringExtra("path")))));
        Activity player = Robolectric.buildActivity(LegacyVideoPlayerActivity.class, play).setup().get();
        String url = shadowOf((VideoView) player.findViewById(R.id.video)).getVideoURIString();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(video, in.readAllBytes());
        }
    }

    /** An mp4's play button opens the player, which reads the decrypted video to its end and plays it through. */
    @Test
    public void mp4PlaysThroughTheDecryptingSource() throws Exception {
        byte[] video = new byte[300_000];
        new Random(11).nextBytes(video);
        File clip = new File(app.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), video);
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        importFile(clip);
        openViewer().findViewById(R.id.play_button).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        // What the player's controls read: the player the screen prepared.
        PlayerControl control = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(player, "playerHolder"), "getPlayer");
        await(() -> control.getCurrentPosition() == video.length);
        assertEquals(video.length, control.getDuration());
        assertEquals(View.GONE, player.findViewById(R.id.spinner).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    /** Selects every shown item: a long press on the first, a tap on each other. */
    private static RecyclerView selectAll(Activity gallery) {
        RecyclerView list = gallery.findViewById(R.id.recycler_view);
        list.getChildAt(0).findViewById(R.id.thumbnail).performLongClick();
        for (int i = 1; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewById(R.id.thumbnail).performClick();
        }
        return list;
    }

    /** Selects every item, then deletes them with the delete action and confirms. */
    private static void deleteAll(Activity gallery) throws InterruptedException {
        selectAll(gallery);
        gallery.findViewById(R.id.action_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
    }

    /** Opens the main album and taps its first item. */
    private Activity openViewer() throws InterruptedException {
        RecyclerView list = openAlbum(SystemFolder.MAIN.id).findViewById(R.id.recycler_view);
        list.getChildAt(0).findViewById(R.id.thumbnail).performClick();
        Activity viewer = Robolectric.buildActivity(MediaViewerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(20);
        return viewer;
    }

    /** Shares a picture file with the app and runs the import service it starts. */
    private static void importPicture(String name) throws Exception {
        importFile(picture(name, 0xff000000 | name.hashCode()));
    }
}
