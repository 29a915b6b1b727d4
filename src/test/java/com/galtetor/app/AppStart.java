package com.galtetor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.galtetor.app.importexport.view.ImportContentUriProcessingActivity;
import com.galtetor.app.main.view.MainActivity;
import com.galtetor.app.media.gallery.GalleryActivity;
import com.galtetor.app.service.ImportExportService;
import com.github.clans.fab.FloatingActionButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import unnamed.AccountStatus;
import unnamed.ActiveVaultPrefs;
import unnamed.AppEleventhDependencySupplier;
import unnamed.AppFlavorHolder;
import unnamed.AppFourthDependencySupplier;
import unnamed.AppSixthDependencySupplier;
import unnamed.LazyValue;
import unnamed.LocalAccount;
import unnamed.LockScreenActivity;
import unnamed.ScreenStateMonitor;
import unnamed.SharingPreferences;
import unnamed.VaultSwitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does: the launcher intent of the app's own manifest, then every
 * screen that the app itself starts, until one stays. Prints the screen reached and saves a picture of it
 * under target/screens. Also the steps the tests share: sign-in, PIN entry and unlock, imports, waits.
 */
public final class AppStart {
    private static final int[] KEYS = {R.id.pin_pad_button_0, R.id.pin_pad_button_1, R.id.pin_pad_button_2,
        R.id.pin_pad_button_3, R.id.pin_pad_button_4, R.id.pin_pad_button_5, R.id.pin_pad_button_6,
        R.id.pin_pad_button_7, R.id.pin_pad_button_8, R.id.pin_pad_button_9};

    private AppStart() {
    }

    public static Activity launch(String pictureName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        for (int step = 0; intent != null && step < 10; step++) {
            // The launcher entry may be an activity alias: start the activity it targets.
            ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
            String name = info.targetActivity != null ? info.targetActivity : info.name;
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Reached screen: " + screen.getClass().getName());
        save(screen, pictureName);
        return screen;
    }

    /** Starts this screen and lets the main thread run. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Opens a link as the system does: the one screen whose filter takes it (asserted), started with it. */
    public static Activity openLink(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> screens = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, screens.size());
        return open(Class.forName(screens.get(0).activityInfo.name).asSubclass(Activity.class), intent);
    }

    /** Waits for the app to start a screen, then starts every screen it starts, until one stays. */
    public static Activity follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity screen = null;
        Intent intent = shadowOf(app).getNextStartedActivity();
        for (int step = 0; intent != null && step < 10; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return screen;
    }

    /** A signed-in account (user-1); with a vault id, that family vault is the one available and loaded. */
    public static void signIn(String vault) {
        LocalAccount account = App.getAccountManager().getLocalAccount();
        account.setUserId("user-1");
        account.setAccessToken("token");
        account.setStatus(AccountStatus.VERIFIED);
        if (vault != null) {
            SharingPreferences.INSTANCE.setAvailableVaults(Collections.singleton(vault), App.getInstance());
            VaultSwitcher.INSTANCE.changeLoadedVault(vault, App.getManifestRepository());
        }
    }

    /** Signs up with PIN 2580 and this email from the welcome screen of the launcher start, and returns the main screen. */
    public static Activity signUp(String email) throws Exception {
        Activity welcome = launch("welcome");
        welcome.findViewById(R.id.signup).performClick();
        Activity signup = follow();
        enterPin(signup.findViewById(android.R.id.content), "2580");
        ((TextView) signup.findViewById(R.id.email)).setText(email);
        signup.findViewById(R.id.submit).performClick();
        Activity main = follow();
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /** A signed-in install (sync off) with PIN 1234 in vault-1: the launcher start, unlocked, at the main screen. */
    public static Activity unlockedMain() throws Exception {
        signIn("vault-1");
        App.getAccountManager().setSyncEnabled(false);
        App.getLockPreferences().setPassword("1234");
        return launchAndUnlock("1234");
    }

    /** The PIN is set and accepted: what LockScreenActivity.LockScreenListener.onEntryAccepted does. */
    public static void unlockedWithPin(String pin) {
        App.getLockPreferences().setPassword(pin);
        ScreenStateMonitor.reset();
        LockScreenActivity.clearLockRequest(true);
    }

    /** Imports and galleries go to this vault, kept on this device (sync off). */
    public static void useVault(String vault) {
        ActiveVaultPrefs.setActiveVault(vault, RuntimeEnvironment.getApplication());
        App.getAccountManager().setSyncEnabled(false);
    }

    /** The launcher start reaches the main screen under the lock screen; the PIN opens it. */
    public static Activity launchAndUnlock(String pin) throws Exception {
        Activity main = launch("unlocked-main");
        assertEquals(MainActivity.class, main.getClass());
        type(lockScreen(), pin);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(LockScreenActivity.isLockScreenShowing());
        return main;
    }

    /** The newest lock screen (or create-PIN) window an activity put over its content, or null. */
    public static View lockScreen() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).getId() == R.id.lockScreen) {
                return views.get(i);
            }
        }
        return null;
    }

    /** Presses the PIN pad keys of these digits, letting the main thread run after each. */
    public static void type(View pad, String pin) {
        for (char c : pin.toCharArray()) {
            pad.findViewById(KEYS[c - '0']).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Types the PIN and presses the pad's submit key. */
    public static void enterPin(View pad, String pin) {
        type(pad, pin);
        pad.findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A user's tap: the view shows, with a size, inside the window, and takes the click; the main thread runs. */
    public static void tap(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect()));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens an album screen's add menu with a tap on its + button, the one button of the menu the layout doesn't name. */
    public static void openAddMenu(Activity gallery) {
        ViewGroup menu = gallery.findViewById(R.id.gallery_fab);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof FloatingActionButton && menu.getChildAt(i).getId() == View.NO_ID) {
                tap(menu.getChildAt(i));
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Lets the io threads work and the main thread take their results, this many times (20 ms each). */
    public static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Idles until the condition holds (at most about 15 s), and asserts it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            idle(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * As the IntentService does on a device: onHandleIntent on a worker thread, while the main thread keeps running,
     * then onDestroy (which drops the service's progress subscription on the shared task queue).
     */
    public static void runService(Intent intent) throws InterruptedException {
        assertEquals(ImportExportService.class.getName(), intent.getComponent().getClassName());
        IntentServiceController<ImportExportService> controller = Robolectric.buildIntentService(ImportExportService.class, intent).create();
        ImportExportService service = controller.get();
        Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent)));
        worker.start();
        while (worker.isAlive()) {
            ShadowLooper.idleMainLooper();
            worker.join(10);
        }
        controller.destroy();
        ShadowLooper.idleMainLooper();
    }

    /** The import screen, as another app's send intent of this Uri opens it. */
    public static ActivityController<ImportContentUriProcessingActivity> share(Uri uri) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, uri);
        return Robolectric.buildActivity(ImportContentUriProcessingActivity.class, send);
    }

    /** Shares a file of the device with the app and runs the import service the import screen starts. */
    public static void importFile(File source) throws InterruptedException {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        share(Uri.fromFile(source)).create();
        runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** A 64 x 48 PNG of one colour in the app's cache folder. */
    public static File picture(String name, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The gallery of this album of the vault's default manifest, opened as the album list opens it. */
    public static Activity openAlbum(String albumId) throws InterruptedException {
        Intent intent = GalleryActivity.createIntent(RuntimeEnvironment.getApplication(), AppFlavorHolder.getFlavor().defaultManifestId(), albumId);
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        idle(20);
        return gallery;
    }

    /** What a new install of the app has: no vault files, no sync database, no vault names, fresh app services; the same account and server. */
    public static void reinstall() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        for (File dir : new File[] {App.getGalteTorDirectory(), app.getDatabasePath("x").getParentFile(), app.getCacheDir()}) {
            try (Stream<Path> files = Files.walk(dir.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        app.getSharedPreferences("com.galtetor.familyvault.vaultnames", 0).edit().clear().commit();
        ReflectionHelpers.setStaticField(App.class, "cacheProviderLazy", LazyValue.of(AppEleventhDependencySupplier.getInstance()));
        ReflectionHelpers.setStaticField(App.class, "blobTransferLazy", LazyValue.of(AppSixthDependencySupplier.getInstance()));
        ReflectionHelpers.setStaticField(App.class, "databaseFactoryLazy", LazyValue.of(AppFourthDependencySupplier.getInstance()));
    }

    /** Picks the item with this title from the newest popup menu, and returns the titles it offered. */
    public static List<String> choose(String item) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()));
            if (item.equals(titles.get(i))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
            }
        }
        ShadowLooper.idleMainLooper();
        return titles;
    }

    /** The texts a view shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The first view of this type in the tree, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first text view showing exactly this text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void save(Activity screen, String name) throws IOException {
        View root = screen.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
