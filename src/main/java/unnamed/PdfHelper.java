package unnamed;

import rx.Observable;
import android.content.Context;
import android.content.ContextWrapper;

import com.galtetor.app.App;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFLayoutView;
import com.radaee.view.PDFLayout;
import com.radaee.view.VPage;

import java.io.File;
import java.io.IOException;

public class PdfHelper {
    /**
     * Runs on every open call. The result is only logged, so a failed init does not stop opening.
     */
    public static void initialize(Context context) {
        boolean result = Global.Init(
                new PackageContextWrapper(context),
                0,
                "Vendor Company",
                "accounts@vendor.example",
                "YOUR_LICENSE_KEY");

        Logger.i("init result %s", result);
        Global.debug_mode = false;
    }

    public static Observable<Document> open(Document.PDFStream stream) {
        return open(stream, "");
    }

    /**
     * The document is opened by the callable, not here. A nonzero open code makes it throw
     * IllegalStateException.
     */
    public static Observable<Document> open(Document.PDFStream stream, String password) {
        initialize(App.getInstance());
        return Observable.fromCallable(DocumentCallable.create(stream, password));
    }

    /**
     * Read-only stream over an encrypted file; size and position are returned as int.
     */
    public static class PdfFileStream implements Document.PDFStream {
        private final SeekableInput source;

        public PdfFileStream(MediaItem item) throws IOException {
            source = EncryptedFiles.openRandomAccess(item.getFile(MediaVariant.ORIGINAL));
        }

        public PdfFileStream(File file) throws IOException {
            source = EncryptedFiles.openRandomAccess(file);
        }

        @Override
        public boolean writeable() {
            return false;
        }

        @Override
        public int get_size() {
            return (int) source.length();
        }

        @Override
        public int read(byte[] buffer) {
            // End of stream and read errors both return 0.
            int read = 0;
            try {
                read = source.read(buffer);
                if (read < 0) read = 0;
            } catch (IOException e) {
                Logger.i(e, "Unable to read");
            }
            return read;
        }

        @Override
        public int write(byte[] buffer) {
            return 0;
        }

        @Override
        public void seek(int i) {
            // A failed seek is only logged, not reported to the caller.
            try {
                source.seek(i);
            } catch (IOException e) {
                Logger.i(e, "Unable to seek");
            }
        }

        @Override
        public int tell() {
            return (int) source.position();
        }

        public void close() {
            IoUtils.closeQuietly(source);
        }

        @Override
        protected void finalize() throws Throwable {
            close();
            super.finalize();
        }
    }

    /**
     * No-op defaults let subclasses override only the callbacks they need; double tap returns
     * false.
     */
    public abstract static class PdfLayoutAdapter implements PDFLayoutView.PDFLayoutListener {
        @Override
        public void OnPDFPageChanged(int i) {

        }

        @Override
        public void OnPDFPageModified(int i) {

        }

        @Override
        public void OnPDFAnnotTapped(VPage page, Page.Annotation annotation) {

        }

        @Override
        public void OnPDFBlankTapped() {
        }

        @Override
        public void OnPDFSelectEnd(String s) {

        }

        @Override
        public void OnPDFOpenURI(String s) {

        }

        @Override
        public void OnPDFOpenJS(String s) {

        }

        @Override
        public void OnPDFOpenMovie(String s) {

        }

        @Override
        public void OnPDFOpenSound(int[] ints, String s) {

        }

        @Override
        public void OnPDFOpenAttachment(String s) {

        }

        @Override
        public void OnPDFOpen3D(String filePath) {

        }

        @Override
        public void OnPDFZoomStart() {

        }

        @Override
        public void OnPDFZoomEnd() {

        }

        @Override
        public boolean OnPDFDoubleTapped(PDFLayout pdfLayout, float v, float v1) {
            return false;
        }
    }

    /**
     * Gives the PDF library a package name chosen by flavor at init. Any flavor other than PHOTOS
     * gets the FAMILY_VAULT name.
     */
    static class PackageContextWrapper extends ContextWrapper {
        public PackageContextWrapper(Context base) {
            super(base);
        }

        @Override
        public String getPackageName() {
            final String pkg;
            switch (AppFlavorHolder.getFlavor()) {
                case FAMILY_VAULT:
                    pkg = "com.vendor.familyvault";
                    break;
                case PHOTOS:
                    pkg = "com.vendor.photos";
                    break;
                default:
                    pkg = "com.vendor.familyvault";
            }

            return pkg;
        }
    }
}
