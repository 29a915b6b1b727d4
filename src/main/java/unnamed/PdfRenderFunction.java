/*
 * Used by ThumbnailGenerator.renderPdf as an Rx map step, turning an opened PDF document into a
 * white-backed ARGB bitmap sized by fitRect for the requested variant, or null when rendering
 * fails.
 */
package unnamed;

import timber.log.Timber;
import rx.functions.Func1;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

/**
 * Renders the first page of a PDF {@link Document} to a thumbnail or preview bitmap.
 * Input object should be a {@link Document}.
 */
final class PdfRenderFunction implements Func1 {
    private final MediaVariant variant;

    private PdfRenderFunction(MediaVariant variant) {
        this.variant = variant;
    }

    public static Func1 create(MediaVariant variant) {
        return new PdfRenderFunction(variant);
    }

    @Override
    public Object call(Object input) {
        final Document pdf = (Document) input;
        final Page page = pdf.GetPage(0);
        final float pdfWidth = pdf.GetPageWidth(0);
        final float pdfHeight = pdf.GetPageHeight(0);

        // Page size in PDF units becomes bitmap pixels; for example a 612x792 page with a 480 px
        // limit gives a 371x480 rect.
        final Rect bounds = ThumbnailGenerator.fitRect(pdfWidth, pdfHeight, variant);

        final Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(),
                Bitmap.Config.ARGB_8888);

        // Starts from opaque white so transparent page areas do not render as black or
        // see-through.
        bitmap.eraseColor(0xffffffff);

        // fitRect scales with the smaller ratio and truncates to ints, so the two ratios here
        // differ slightly; taking the larger one makes the page cover the whole bitmap, for
        // example max(371/612, 480/792) is about 0.6062.
        final float scale = Math.max((float) bounds.width() / pdfWidth,
                (float) bounds.height() / pdfHeight);

        // The negative y scale flips the page vertically, because PDF y runs upward, and the y
        // offset then shifts the flipped page down by its scaled height; both offsets centre the
        // page in the bitmap.
        final Matrix matrix = new Matrix(scale, -scale,
                (bounds.width() - scale * pdfWidth) / 2f, (bounds.height() + scale * pdfHeight) / 2f);

        try {
            // A failed render yields null, which renderPdf passes on to its caller as a missing
            // bitmap.
            if (!page.RenderToBmp(bitmap, matrix)) {
                Timber.d("Pdf thumbnail generation failed, %dx%d", bounds.width(), bounds.height());
                return null;
            }

            return bitmap;
        } finally {
            // Native matrix and page handles are released on both the success and the failure
            // path.
            matrix.Destroy();
            page.Close();
        }
    }
}
