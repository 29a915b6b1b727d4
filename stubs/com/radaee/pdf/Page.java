// Stand-in for the Radaee PDF library's Page, which can't be had here; renders with
// android.graphics.pdf.PdfRenderer.
package com.radaee.pdf;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;

public class Page {
    /** An annotation on a page; the stand-in reports none. */
    public static class Annotation {
    }

    private final Document document;
    private final int index;

    Page(Document document, int index) {
        this.document = document;
        this.index = index;
    }

    /**
     * Draws the page into the bitmap through the matrix. Returns false if the document is closed
     * or the page can't be rendered.
     */
    public boolean RenderToBmp(Bitmap bitmap, Matrix matrix) {
        synchronized (document) {
            PdfRenderer renderer = document.renderer();
            if (renderer == null) {
                return false;
            }
            try (PdfRenderer.Page page = renderer.openPage(index)) {
                // PdfRenderer measures y from the top of the page, the PDF matrix from the bottom.
                float height = page.getHeight();
                android.graphics.Matrix transform = new android.graphics.Matrix();
                transform.setValues(new float[]{
                        matrix.scaleX, 0, matrix.x0,
                        0, -matrix.scaleY, matrix.scaleY * height + matrix.y0,
                        0, 0, 1});
                page.render(bitmap, null, transform, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    public void Close() {
    }
}
