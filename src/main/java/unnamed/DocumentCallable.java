package unnamed;

import com.radaee.pdf.Document;

import java.util.concurrent.Callable;

final class DocumentCallable implements Callable {
    private final Document.PDFStream stream;
    private final String password;

    private DocumentCallable(Document.PDFStream stream, String password) {
        this.stream = stream;
        this.password = password;
    }

    public static Callable create(Document.PDFStream stream, String password) {
        return new DocumentCallable(stream, password);
    }

    @Override
    public Object call() throws Exception {
        Document doc = new Document();
        // A nonzero return code means the open failed. The code goes into the exception message
        // and no document is returned.
        int result = doc.OpenStream(stream, password);
        if (result != 0)
            throw new IllegalStateException("Couldn't open document. Return code: " + result);

        return doc;
    }
}
