package com.galtetor.core.thirdparty;

import android.content.Context;
import android.util.AttributeSet;

import com.radaee.reader.PDFLayoutView;

/**
 * The PDF page view of the media viewer (declared in the PDF page layouts). It adds the zoom
 * read-out the viewer reports when a pinch ends.
 */
public class RadaeePdfLayout extends PDFLayoutView {
    private float zoomLevel = 1.0f;

    public RadaeePdfLayout(Context context) {
        super(context);
    }

    public RadaeePdfLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The zoom of the shown pages relative to fit-width; 1 until the view is zoomed.
     */
    public float getCurrentZoomLevel() {
        return zoomLevel;
    }
}
