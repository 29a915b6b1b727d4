// Stand-in for the Radaee PDF library's Document, which can't be had here; reads the document
// with android.graphics.pdf.PdfRenderer.
package com.radaee.pdf;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Document {
    /** Random-access source of the document's bytes. */
    public interface PDFStream {
        boolean writeable();

        int get_size();

        int read(byte[] buffer);

        int write(byte[] buffer);

        void seek(int position);

        int tell();
    }

    /** Open results other than 0. */
    public static final int ERR_OPEN = -1;
    public static final int ERR_PASSWORD = -3;

    private PdfRenderer renderer;

    /**
     * Opens the document from the stream. Returns 0 on success, ERR_PASSWORD for a protected
     * document (the platform renderer can't open those) and ERR_OPEN otherwise.
     */
    public int OpenStream(PDFStream stream, String password) {
        Close();
        File copy = null;
        try {
            // PdfRenderer needs a seekable file descriptor. The copy is unlinked as soon as it is
            // open, so the plain bytes are reachable only through the descriptor.
            copy = File.createTempFile("pdf", null);
            try (FileOutputStream out = new FileOutputStream(copy)) {
                stream.seek(0);
                byte[] buffer = new byte[16384];
                int remaining = stream.get_size();
                while (remaining > 0) {
                    int read = stream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    out.write(buffer, 0, Math.min(read, remaining));
                    remaining -= read;
                }
            }
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
            copy.delete();
            copy = null;
            synchronized (this) {
                renderer = new PdfRenderer(fd);
            }
            return 0;
        } catch (SecurityException e) {
            return ERR_PASSWORD;
        } catch (IOException | RuntimeException e) {
            return ERR_OPEN;
        } finally {
            if (copy != null) {
                copy.delete();
            }
        }
    }

    synchronized PdfRenderer renderer() {
        return renderer;
    }

    public synchronized int GetPageCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    public Page GetPage(int index) {
        return new Page(this, index);
    }

    /** Page width in points, or 0 when the page can't be read. */
    public float GetPageWidth(int index) {
        return pageSize(index, true);
    }

    /** Page height in points, or 0 when the page can't be read. */
    public float GetPageHeight(int index) {
        return pageSize(index, false);
    }

    private synchronized float pageSize(int index, boolean width) {
        if (renderer == null) {
            return 0;
        }
        try (PdfRenderer.Page page = renderer.openPage(index)) {
            return width ? page.getWidth() : page.getHeight();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public synchronized void Close() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }
}
