package com.galtetor.app.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.base.widget.PopoverView;
import com.galtetor.app.media.gallery.GalleryActivity;
import com.galtetor.app.media.view.AlbumSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import unnamed.SystemFolder;

import static com.galtetor.app.AppStart.choose;
import static com.galtetor.app.AppStart.find;
import static com.galtetor.app.AppStart.idle;
import static com.galtetor.app.AppStart.importFile;
import static com.galtetor.app.AppStart.launchAndUnlock;
import static com.galtetor.app.AppStart.openAlbum;
import static com.galtetor.app.AppStart.picture;
import static com.galtetor.app.AppStart.tap;
import static com.galtetor.app.AppStart.texts;
import static com.galtetor.app.AppStart.unlockedMain;
import static com.galtetor.app.AppStart.useVault;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its albums. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class AlbumsTest {
    @Test
    public void mainScreenListsAlbums() throws Exception {
        Activity main = unlockedMain();
        assertTrue(main.findViewById(R.id.recycler_view).isShown());
    }

    @Test
    public void createAlbumAddsItToTheList() throws Exception {
        Activity main = unlockedMain();
        main.findViewById(R.id.library_custom_album).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Trips");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(texts(main.findViewById(R.id.recycler_view)).contains("Trips"));
    }

    @Test
    public void emptyAlbumNameIsRefused() throws Exception {
        Activity main = unlockedMain();
        main.findViewById(R.id.library_custom_album).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.album_invalid_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumSettingsOpenFromTheAlbumMenu() throws Exception {
        Activity settings = openSettings(unlockedMain(), addAlbum("Trips"));
        assertEquals("Trips", ((TextView) settings.findViewById(R.id.text)).getText().toString());
        // The family vault edition hides the cover and album lock rows.
        assertFalse(settings.findViewById(R.id.cover_container).isShown());
        assertFalse(settings.findViewById(R.id.lock_container).isShown());
    }

    @Test
    public void renameAlbumInItsSettings() throws Exception {
        Activity main = unlockedMain();
        Activity settings = openSettings(main, addAlbum("Trips"));
        tap(settings.findViewById(R.id.name_container));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Holidays");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Holidays", ((TextView) settings.findViewById(R.id.text)).getText().toString());
        assertTrue(texts(main.findViewById(R.id.recycler_view)).contains("Holidays"));
    }

    @Test
    public void deleteAlbumMovesItToTheTrash() throws Exception {
        Activity main = unlockedMain();
        chooseFromAlbumMenu(main, addAlbum("Trips"), main.getString(R.string.delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.move_to_trash), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(texts(main.findViewById(R.id.recycler_view)).contains("Trips"));
    }

    @Test
    public void trashRowOpensTheTrash() throws Exception {
        unlockedMain();
        useVault("vault-1");
        importFile(picture("a.png", 0xff336699));
        Activity gallery = openAlbum(SystemFolder.MAIN.id);
        ((RecyclerView) gallery.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.thumbnail).performLongClick();
        gallery.findViewById(R.id.action_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
        // The album list shows the trash once it holds something: at the next start.
        RuntimeEnvironment.getApplication().onCreate();
        Activity main = launchAndUnlock("1234");
        tap(row(main.findViewById(R.id.recycler_view), main.getString(SystemFolder.TRASH.title)).findViewById(R.id.container));
        Activity trash = Robolectric.buildActivity(GalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(20);
        assertEquals(1, ((RecyclerView) trash.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void importTutorialShowsOverImportItemUntilItIsTapped() throws Exception {
        Activity main = unlockedMain();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View content = main.findViewById(android.R.id.content);
        PopoverView popover = find(content, PopoverView.class);
        assertEquals(main.getString(R.string.helpme_import_step_1_title), ((TextView) popover.findViewById(R.id.title)).getText().toString());
        View item = main.findViewById(R.id.library_import_gallery);
        int[] at = new int[2];
        item.getLocationInWindow(at);
        // A touch outside the highlighted item is held back; one on the item finishes the step.
        touch(main, at[0] + item.getWidth() / 2f, 10);
        assertTrue(popover.isAttachedToWindow());
        touch(main, at[0] + item.getWidth() / 2f, at[1] + item.getHeight() / 2f);
        assertFalse(popover.isAttachedToWindow());
        RuntimeEnvironment.getApplication().onCreate();
        Activity next = launchAndUnlock("1234");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(find(next.findViewById(android.R.id.content), PopoverView.class));
    }

    /** A user's touch at this point of the window. */
    private static void touch(Activity screen, float x, float y) {
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Adds an album to the vault's manifest, as the create dialog does; the main list shows it. */
    private static String addAlbum(String name) {
        App.getManifestRepository().getMediaManifests().toBlocking().value().createFolderRecordIfUniqueName(name);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return name;
    }

    /** Opens the overflow menu of the album row with this name and picks the item with this title. */
    private static void chooseFromAlbumMenu(Activity main, String album, String item) throws Exception {
        View row = row(main.findViewById(R.id.recycler_view), album);
        row.findViewById(R.id.overflow).performClick();
        ShadowLooper.idleMainLooper();
        choose(item);
    }

    private static Activity openSettings(Activity main, String album) throws Exception {
        chooseFromAlbumMenu(main, album, main.getString(R.string.gallery_settings));
        android.content.Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumSettingsActivity.class.getName(), intent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(AlbumSettingsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return settings;
    }

    /** The album row that shows this name. */
    private static View row(View list, String name) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(name)) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no album row " + name);
    }
}
