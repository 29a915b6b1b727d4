package unnamed;

import com.galtetor.app.media.adapter.MediaViewerPagerAdapter;
import com.galtetor.core.thirdparty.RadaeePdfLayout;
import com.radaee.pdf.Document;

import rx.functions.Action1;

/**
 * Receives the opened PDF document and shows it in the page's layout through openPdf.
 */
public final class PdfDocumentCallback implements Action1<Document> {
    private final MediaViewerPagerAdapter adapter;
    private final RadaeePdfLayout pdfLayout;
    private final MediaItem item;

    private PdfDocumentCallback(MediaViewerPagerAdapter adapter, RadaeePdfLayout pdfLayout, MediaItem item) {
        this.adapter = adapter;
        this.pdfLayout = pdfLayout;
        this.item = item;
    }

    public static Action1<Document> create(MediaViewerPagerAdapter adapter, RadaeePdfLayout pdfLayout, MediaItem item) {
        return new PdfDocumentCallback(adapter, pdfLayout, item);
    }

    @Override
    public void call(Document document) {
        adapter.openPdf(pdfLayout, item, document);
    }
}
