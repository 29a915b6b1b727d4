package com.galtetor.core.io.jfif;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import unnamed.EncryptedFiles;
import unnamed.IoUtils;
import unnamed.SeekableInput;

/**
 * Reads two-byte JFIF markers from an encrypted image file.
 */
public class JFIFReader implements Closeable {
  public class JFIFMarkerException extends Exception {
  }

  private final SeekableInput stream;

  private final byte[] markerBuffer;
  private boolean closed = false;

  public JFIFReader(File file) throws IOException {
    this.markerBuffer = new byte[2];
    this.stream = EncryptedFiles.openRandomAccess(file);
  }

  /**
   * Steps backwards from the current stream position, up to 10 times, looking
   * for a JFIF marker (a byte pair starting with 0xff).
   *
   * @return The second byte of the first marker found.
   * @throws IllegalArgumentException if no marker was found.
   */
  public int findEndOfImage() throws IOException, IllegalArgumentException {
    for (int i = 0; i < 10; i++) {
      int markerIndex = readMarkerAt(i);
      if (markerIndex != -1)
        return markerIndex;
    }

    throw new IllegalArgumentException("No end of image marker available!");
  }

  private int readMarkerAt(int positionBackwards) throws IOException {
    // The offset counts from wherever the stream currently stands; the position is restored after
    // the read, so every call counts from the same starting position.
    stream.seek(stream.getPosition() - positionBackwards);
    int bytesRead = stream.read(markerBuffer);
    stream.seek(stream.getPosition() - Math.max(bytesRead, 0) + positionBackwards);
    if (bytesRead >= 0) {
      // A marker is a pair whose first byte is 0xff. Returns the second byte, 0-255, or -1 when no
      // marker is there.
      if ((markerBuffer[0] & 0xff) == 0xff)
        return (markerBuffer[1] & 0xff);
    }

    return -1;
  }

  @Override
  public void close() {
    // Close errors are swallowed, so close() never throws.
    IoUtils.closeQuietly(stream);
  }
}
