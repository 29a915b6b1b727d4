package com.galtetor.app.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.camera.view.CameraActivity;
import com.galtetor.core.manifests.storage.StorageManifest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import unnamed.EncryptedFiles;
import unnamed.FileRecord;
import unnamed.FolderRecord;
import unnamed.IoUtils;
import unnamed.MediaVariant;

import static com.galtetor.app.AppStart.await;
import static com.galtetor.app.AppStart.idle;
import static com.galtetor.app.AppStart.openAddMenu;
import static com.galtetor.app.AppStart.openAlbum;
import static com.galtetor.app.AppStart.tap;
import static com.galtetor.app.AppStart.unlockedMain;
import static com.galtetor.app.AppStart.useVault;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class, shadows = CameraTest.DeviceCamera.class)
public class CameraTest {
    private static byte[] jpeg;
    private final Application app = RuntimeEnvironment.getApplication();

    /** A device with a back camera, which the app may use; the sensor sees a green picture. */
    @Before
    public void deviceWithCamera() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff208040);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        jpeg = out.toByteArray();
    }

    /** The main screen's camera button opens the camera on the main album; a capture lands there encrypted. */
    @Test
    public void photoTakenGoesIntoVaultEncrypted() throws Exception {
        Activity main = unlockedMain();

        main.findViewById(R.id.library_open_camera).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        takePicture(sent);

        List<Object> photos = photosIn(sent.getStringExtra("MANIFEST_ID"), sent.getStringExtra("ALBUM_ID"));
        assertEquals(1, photos.size());
        FileRecord photo = (FileRecord) photos.get(0);
        assertTrue(photo.name().matches("IMG_\\d+_\\d{6}\\.jpg"));
        byte[] stored = Files.readAllBytes(photo.viewableMedia().getFile(MediaVariant.ORIGINAL).toPath());
        assertFalse(Arrays.equals(jpeg, stored));
        try (InputStream in = EncryptedFiles.openEncryptedInput(photo.viewableMedia().getFile(MediaVariant.ORIGINAL))) {
            assertArrayEquals(jpeg, IoUtils.toByteArray(in));
        }
    }

    /** The camera item of an album's add menu opens the camera on that album; the picture taken lands in it. */
    @Test
    public void photoTakenFromAnAlbumLandsInThatAlbum() throws Exception {
        useVault("family-vault");
        FolderRecord trips = App.getManifestRepository().manifestById("family-vault").toBlocking().value().createFolderRecordIfUniqueName("Trips");
        Activity gallery = openAlbum(trips.id());
        openAddMenu(gallery);
        tap(gallery.findViewById(R.id.gallery_fab_camera));
        takePicture(shadowOf(app).getNextStartedActivity());

        assertEquals(1, photosIn("family-vault", trips.id()).size());
    }

    /** Opens the camera screen this intent starts and takes a picture; waits until the app has stored one. */
    private void takePicture(Intent sent) throws Exception {
        StorageManifest manifest = App.getManifestRepository().storageManifestById(sent.getStringExtra("MANIFEST_ID")).toBlocking().value();
        int before = manifest.fileCount();
        Activity camera = Robolectric.buildActivity(CameraActivity.class, sent).setup().get();
        idle(25);
        camera.findViewById(R.id.capture).performClick();
        await(() -> manifest.fileCount() > before);
    }

    /** The file records of this album. */
    private static List<Object> photosIn(String manifestId, String albumId) {
        return App.getManifestRepository().storageManifestById(manifestId).toBlocking().value()
                .records().filter(r -> r instanceof FileRecord && albumId.equals(((FileRecord) r).location()))
                .cast(Object.class).toList().toBlocking().single();
    }

    /** The device's back camera: focusing succeeds at once, and the shutter delivers the JPEG the sensor took. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @RealObject private Camera real;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            callback.onAutoFocus(true, real);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
            shutter.onShutter();
            picture.onPictureTaken(jpeg, real);
        }
    }
}
