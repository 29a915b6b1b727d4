// Stand-in for the Radaee PDF library's PDFLayoutView (the document viewer), which can't be had
// here.
package com.radaee.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;
import com.radaee.view.PDFLayout;
import com.radaee.view.VPage;

public class PDFLayoutView extends View {
    /** Viewer callbacks. */
    public interface PDFLayoutListener {
        void OnPDFPageChanged(int pageno);

        void OnPDFPageModified(int pageno);

        void OnPDFAnnotTapped(VPage page, Page.Annotation annot);

        void OnPDFBlankTapped();

        void OnPDFSelectEnd(String text);

        void OnPDFOpenURI(String uri);

        void OnPDFOpenJS(String js);

        void OnPDFOpenMovie(String path);

        void OnPDFOpenSound(int[] paras, String path);

        void OnPDFOpenAttachment(String path);

        void OnPDFOpen3D(String path);

        void OnPDFZoomStart();

        void OnPDFZoomEnd();

        boolean OnPDFDoubleTapped(PDFLayout layout, float x, float y);
    }

    public PDFLayoutView(Context context) {
        super(context);
    }

    public PDFLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Document document;
    private PDFLayoutListener listener;
    private Bitmap.Config bmpFormat = Bitmap.Config.ARGB_8888;

    /** Bitmap format of the rendered pages. */
    public void PDFSetBmpFormat(Bitmap.Config format) {
        bmpFormat = format;
    }

    /** Shows the document; the listener receives the viewer's callbacks. */
    public void PDFOpen(Document doc, PDFLayoutListener listener) {
        this.document = doc;
        this.listener = listener;
        invalidate();
    }

    /** Draws the pages one under another, each fitted to the view's width. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (document == null || getWidth() == 0) {
            return;
        }
        float top = 0;
        for (int i = 0; i < document.GetPageCount() && top < getHeight(); i++) {
            float scale = getWidth() / document.GetPageWidth(i);
            int height = Math.max(1, (int) (document.GetPageHeight(i) * scale));
            // The platform renderer draws into ARGB_8888 bitmaps only, whatever bmpFormat asks.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xffffffff);
            Page page = document.GetPage(i);
            page.RenderToBmp(bitmap, new Matrix(scale, -scale, 0, scale * document.GetPageHeight(i)));
            page.Close();
            canvas.drawBitmap(bitmap, 0, top, null);
            bitmap.recycle();
            top += height;
        }
    }
}
