// Stand-in for the Radaee PDF library's PDFFileStream, which can't be had here.
package com.radaee.util;

import com.radaee.pdf.Document;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A read-only {@link Document.PDFStream} over a plain file.
 */
public class PDFFileStream implements Document.PDFStream {
    private RandomAccessFile file;

    /** Returns false if the file can't be opened. */
    public boolean open(String path) {
        close();
        try {
            file = new RandomAccessFile(path, "r");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }

    @Override
    public boolean writeable() {
        return false;
    }

    @Override
    public int get_size() {
        try {
            return file == null ? 0 : (int) file.length();
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public int read(byte[] buffer) {
        try {
            int read = file == null ? -1 : file.read(buffer);
            return read < 0 ? 0 : read;
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public int write(byte[] buffer) {
        return 0;
    }

    @Override
    public void seek(int position) {
        try {
            if (file != null) {
                file.seek(position);
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public int tell() {
        try {
            return file == null ? 0 : (int) file.getFilePointer();
        } catch (IOException e) {
            return 0;
        }
    }
}
