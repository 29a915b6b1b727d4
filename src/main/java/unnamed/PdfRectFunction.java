/*
 * Maps an opened PDF Document to a Rect the size of its first page, cutting the float sizes to
 * int; get always returns the one stateless instance.
 */
package unnamed;

import android.graphics.Rect;

import com.radaee.pdf.Document;

final class PdfRectFunction implements Function {
    private static final PdfRectFunction INSTANCE = new PdfRectFunction();

    private PdfRectFunction() { }

    public static Function get() { return INSTANCE; }

    @Override
    public Object call(Object o) {
        Document pdf = (Document) o;
        return new Rect(0, 0, (int) pdf.GetPageWidth(0), (int) pdf.GetPageHeight(0));
    }
}
