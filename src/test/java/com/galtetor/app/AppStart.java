package com.galtetor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does: the launcher intent of the app's own manifest, then every
 * screen that the app itself starts, until one stays. Prints the screen reached and saves a picture of it
 * under target/screens.
 */
public final class AppStart {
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
