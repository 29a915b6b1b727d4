/*
 * Collects characters as bytes in a 1024-byte buffer and writes that buffer to a file stream
 * opened in the constructor. A write happens whenever the buffer fills, on flushBuffer and on
 * close. Every I/O failure goes to logError, which prints the file name and the exception and then
 * closes the writer. After that the stream is null, and later output is discarded at flush.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class FileCharWriter extends CharSink {
    byte[] buffer = new byte[1024];
    int count = 0;
    String fileName;
    int key;
    int keyStep;
    OutputStream stream;

    FileCharWriter(String filename) {
        this.fileName = filename;
        // Output is XOR-scrambled with a rolling key when enabled
        if (Config.obfuscateOutput != 0) {
            this.keyStep = 23;
            this.key = this.keyStep;
        }
        try {
            if (Config.controller != null && Config.controller.storage != null) {
                Config.controller.storage.prepare();
            }
            this.stream = new FileOutputStream(filename);
        } catch (IOException ex) {
            logError(ex);
        }
    }

    @Override
    void write(char c) {
        this.buffer[this.count] = (byte) (c ^ this.key);
        this.key += this.keyStep;
        this.count++;
        if (this.count == 1024) {
            flushBuffer();
        }
    }

    void flushBuffer() {
        if (this.count > 0 && this.stream != null) {
            try {
                this.stream.write(this.buffer, 0, this.count);
                this.count = 0;
                this.stream.flush();
            } catch (IOException ex) {
                // Clearing count before calling logError means the nested close finds nothing to
                // flush, so it does not fail again.
                this.count = 0;
                logError(ex);
            }
        } else {
            // Without a stream the buffered bytes cannot be written; drop them so the buffer never overflows
            this.count = 0;
        }
    }

    void close() {
        flushBuffer();
        try {
            if (this.stream != null) {
                this.stream.close();
                this.stream = null;
            }
        } catch (IOException ex) {
            this.stream = null;
            logError(ex);
        }
    }

    void logError(IOException exception) {
        Log2.error.print("Error writing \"").print(this.fileName).println((Object) "\":");
        Log2.error.println((Object) exception.toString());
        close();
    }
}
