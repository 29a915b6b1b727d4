// Stand-in for the Radaee PDF library's PDFLayoutView (the document viewer), which can't be had
// here.
package com.radaee.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.radaee.pdf.Document;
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
}
