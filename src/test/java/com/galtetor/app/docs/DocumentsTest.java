package com.galtetor.app.docs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.docs.view.ImportDocumentsActivity;
import com.galtetor.app.media.gallery.GalleryActivity;
import com.galtetor.app.media.view.MediaViewerActivity;
import com.galtetor.core.manifests.storage.DocumentRecord;
import com.galtetor.core.manifests.storage.media.MediaManifest;
import com.galtetor.core.thirdparty.RadaeePdfLayout;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import unnamed.EncryptedFiles;
import unnamed.MediaRecord;
import unnamed.MediaVariant;
import unnamed.PageList;
import unnamed.Quad;

import static com.galtetor.app.AppStart.await;
import static com.galtetor.app.AppStart.idle;
import static com.galtetor.app.AppStart.openAddMenu;
import static com.galtetor.app.AppStart.runService;
import static com.galtetor.app.AppStart.tap;
import static com.galtetor.app.AppStart.unlockedMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Documents: scan, crop and adjust, review and save; PDF import. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class,
        shadows = {DocumentsTest.DeviceCamera.class, DocumentsTest.DevicePdfRenderer.class, DocumentsTest.DevicePdfPage.class})
public class DocumentsTest {
    /** The page the camera sees: a white sheet with these corners (tl, tr, br, bl) on a dark desk. */
    private static final float[] SHEET = {120, 80, 500, 100, 540, 400, 90, 380};
    private static byte[] jpeg;
    /** The colour the device's PDF renderer paints the letter's page in. */
    private static final int INK = 0xff203040;
    private final Application app = RuntimeEnvironment.getApplication();

    /** A page captured with the document camera gets the sheet's outline as its quad. */
    @Test
    public void capturedPageGetsItsQuadDetected() throws Exception {
        scanAndReview(SHEET);
        Quad quad = PageList.INSTANCE.getPages().get(0).getQuad();
        assertNotNull(quad);
        assertEquals(120 / 640.0, quad.getTopLeft().x, 0.02);
        assertEquals(80 / 480.0, quad.getTopLeft().y, 0.02);
        assertEquals(540 / 640.0, quad.getBottomRight().x, 0.02);
        assertEquals(400 / 480.0, quad.getBottomRight().y, 0.02);
    }

    /** On the crop screen, dragging the quad's top-left corner right and down and tapping Done stores the moved outline. */
    @Test
    public void cropScreenMovesACornerOfTheQuad() throws Exception {
        Activity review = scanAndReview(SHEET);
        Quad before = PageList.INSTANCE.getPages().get(0).getQuad();
        review.findViewById(R.id.edit_page).performClick();
        Activity crop = Robolectric.buildActivity(DocPageCropActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> !crop.findViewById(R.id.progress_bar).isShown());
        DocPageAdjustView image = crop.findViewById(R.id.image);
        float[] corner = {(float) before.getTopLeft().x * 640, (float) before.getTopLeft().y * 480};
        image.getImageMatrix().mapPoints(corner);
        touch(image, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        touch(image, MotionEvent.ACTION_MOVE, corner[0] + 40, corner[1] + 30);
        touch(image, MotionEvent.ACTION_UP, corner[0] + 40, corner[1] + 30);
        // Where the finger let go, on the picture.
        float[] released = {corner[0] + 40, corner[1] + 30};
        Matrix toPicture = new Matrix();
        image.getImageMatrix().invert(toPicture);
        toPicture.mapPoints(released);
        ((Toolbar) crop.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.crop_done, 0);
        Quad after = PageList.INSTANCE.getPages().get(0).getQuad();
        assertTrue(crop.isFinishing());
        assertTrue(after.getTopLeft().x > before.getTopLeft().x + 0.05);
        assertEquals(released[0] / 640, after.getTopLeft().x, 0.01);
        assertEquals(released[1] / 480, after.getTopLeft().y, 0.01);
        assertEquals(before.getBottomRight().x, after.getBottomRight().x, 0.01);
        assertEquals(before.getBottomRight().y, after.getBottomRight().y, 0.01);
    }

    /** Saving from review stores one document in the album: its page cut to the sheet, encrypted on disk. */
    @Test
    public void savedDocumentIsStoredCroppedAndEncrypted() throws Exception {
        Bitmap page = save(scanAndReview(SHEET));
        // The sheet's longer opposite sides: 450 px wide (bottom), 302 px high (right).
        assertEquals(450, page.getWidth(), 6);
        assertEquals(302, page.getHeight(), 6);
    }

    /** A tap on the document's name on the review screen asks for a new name, which it then shows. */
    @Test
    public void documentIsRenamedFromItsName() throws Exception {
        Activity review = scanAndReview(SHEET);
        tap(review.findViewById(R.id.type_selector));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Receipt");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Receipt", ((TextView) review.findViewById(R.id.doc_name)).getText().toString());
    }

    /** A page where no sheet is found keeps no quad and is saved whole. */
    @Test
    public void pageWithoutQuadIsSavedUncropped() throws Exception {
        Activity review = scanAndReview(null);
        assertNull(PageList.INSTANCE.getPages().get(0).getQuad());
        Bitmap page = save(review);
        assertEquals(640, page.getWidth());
        assertEquals(480, page.getHeight());
    }

    /** A PDF picked through the main screen's document import lands in the main album and opens in the viewer. */
    @Test
    public void importedPdfOpensInViewer() throws Exception {
        File pdf = new File(app.getCacheDir(), "letter.pdf");
        Files.write(pdf.toPath(), pdf());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        Activity main = unlockedMain();
        main.findViewById(R.id.library_import_documents).performClick();
        Activity importer = Robolectric.buildActivity(ImportDocumentsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(importer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(importer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        runService(shadowOf(app).getNextStartedService());
        RecyclerView list = openMainAlbum(main).findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.thumbnail).performClick();
        Activity viewer = Robolectric.buildActivity(MediaViewerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(25);
        View layout = ((ViewPager) viewer.findViewById(R.id.view_pager)).findViewById(R.id.id_7f1002b1);
        assertTrue(layout instanceof RadaeePdfLayout);
        Bitmap shot = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        await(() -> {
            layout.draw(new Canvas(shot));
            return shot.getPixel(layout.getWidth() / 2, 10) == INK;
        });
    }

    /** Saves from the review screen's menu; returns the page of the one document stored, decrypted. */
    private Bitmap save(Activity review) throws Exception {
        ((Toolbar) review.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        await(review::isFinishing);
        MediaManifest manifest = App.getManifestRepository().manifestById(review.getIntent().getStringExtra(DocReviewActivity.MANIFEST_ID)).toBlocking().value();
        List<DocumentRecord> docs = manifest.records().ofType(DocumentRecord.class).toList().toBlocking().single();
        assertEquals(1, docs.size());
        assertEquals(app.getString(R.string.doc_default_name), docs.get(0).name());
        assertEquals(review.getIntent().getStringExtra(DocReviewActivity.AUTHORED_ALBUM_ID), docs.get(0).location());
        List<MediaRecord> pages = docs.get(0).blobRecords().toList().toBlocking().single();
        assertEquals(1, pages.size());
        File stored = pages.get(0).viewableMedia().getFile(MediaVariant.ORIGINAL);
        assertNull(BitmapFactory.decodeFile(stored.getPath()));
        try (InputStream in = EncryptedFiles.openEncryptedInput(stored)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private Activity openMainAlbum(Activity main) throws InterruptedException {
        ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(25);
        return gallery;
    }

    /** A one-page PDF (200 x 100 pt) with its cross-reference table. */
    private static byte[] pdf() {
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** Opens the main album from the unlocked main screen, scans one page in its document camera and goes on to review. */
    private Activity scanAndReview(float[] sheet) throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        jpeg = photo(sheet);
        Activity gallery = openMainAlbum(unlockedMain());
        openAddMenu(gallery);
        tap(gallery.findViewById(R.id.gallery_fab_scan));
        Activity camera = Robolectric.buildActivity(DocCameraActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(25);
        camera.findViewById(R.id.capture).performClick();
        idle(25);
        camera.findViewById(R.id.next_done).performClick();
        Activity review = Robolectric.buildActivity(DocReviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> ((ViewPager) review.findViewById(R.id.pager)).getAdapter().getCount() > 0);
        return review;
    }

    /** A 640x480 JPEG of a dark desk, with a white sheet on it where corners are given. */
    private static byte[] photo(float[] sheet) {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff303030);
        if (sheet != null) {
            Path path = new Path();
            path.moveTo(sheet[0], sheet[1]);
            for (int i = 2; i < sheet.length; i += 2) {
                path.lineTo(sheet[i], sheet[i + 1]);
            }
            path.close();
            Paint paint = new Paint();
            paint.setColor(0xffffffff);
            new Canvas(bitmap).drawPath(path, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /**
     * The device's back camera: focusing succeeds at once, and the shutter delivers the JPEG the sensor took; as on
     * a device, the callbacks come on the looper of the thread that opened the camera (the main one).
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @RealObject private Camera real;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, real));
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
            new Handler(Looper.getMainLooper()).post(() -> {
                shutter.onShutter();
                picture.onPictureTaken(jpeg, real);
            });
        }
    }

    /**
     * The device's PDF renderer. Robolectric has none: at SDK 35 PdfRenderer's PdfProcessor needs pdfium and a
     * FileDescriptor method the JDK lacks. This one reads the one-page letter the test imports (200 x 100 pt).
     */
    @Implements(PdfRenderer.class)
    public static class DevicePdfRenderer {
        @RealObject private PdfRenderer real;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) {
        }

        @Implementation
        protected int getPageCount() {
            return 1;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ReflectionHelpers.ClassParameter.from(PdfRenderer.class, real), ReflectionHelpers.ClassParameter.from(int.class, index));
        }

        @Implementation
        protected void close() {
        }
    }

    /** A page of the letter: it paints itself in ink. */
    @Implements(PdfRenderer.Page.class)
    public static class DevicePdfPage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return 200;
        }

        @Implementation
        protected int getHeight() {
            return 100;
        }

        @Implementation
        protected void render(Bitmap destination, Rect clip, android.graphics.Matrix transform, int mode) {
            destination.eraseColor(INK);
        }

        @Implementation
        protected void close() {
        }
    }
}
