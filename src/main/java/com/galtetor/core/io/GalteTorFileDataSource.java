/*
 * Feeds ExoPlayer the decrypted bytes of a local file. open wraps the file at the URI's path with
 * EncryptedFiles, seeks to the requested position and works out how many bytes remain. read hands
 * those bytes out without going past that count, and close releases the stream. An optional
 * TransferListener hears start, byte counts and end, and every IOException is rethrown wrapped in
 * GalteTorFileDataSourceException.
 */
package com.galtetor.core.io;

import java.io.IOException;
import java.io.RandomAccessFile;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.TransferListener;
import unnamed.EncryptedFiles;
import unnamed.SeekableInput;

public final class GalteTorFileDataSource implements DataSource {
  private final TransferListener listener;

  private SeekableInput dataStream;
  private boolean opened;
  private long bytesRemaining;

  public static class GalteTorFileDataSourceException extends IOException {
    public GalteTorFileDataSourceException(IOException e) {
      super(e);
    }
  }

  public GalteTorFileDataSource() {
    this(null);
  }

  public GalteTorFileDataSource(TransferListener listener) {
    this.listener = listener;
  }

  @Override
  public long open(DataSpec dataSpec) throws GalteTorFileDataSourceException {
    try {
      RandomAccessFile ra = new RandomAccessFile(dataSpec.uri.getPath(), "r");
      dataStream = EncryptedFiles.wrapRandomAccess(ra);
      dataStream.seek(dataSpec.position);
      // A length of -1 means "read to the end of the file": the end of its decrypted content.
      bytesRemaining = dataSpec.length == -1L
          ? dataStream.length() - dataSpec.position
          : dataSpec.length;
    } catch (IOException e) {
      throw new GalteTorFileDataSourceException(e);
    }

    // opened is set only after a successful open, so close reports onTransferEnd only when
    // onTransferStart was reported; a stream left behind by a failed open is closed without either
    // call.
    opened = true;
    if (listener != null) {
      listener.onTransferStart();
    }
    return bytesRemaining;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws GalteTorFileDataSourceException {
    if (bytesRemaining == 0) {
      return -1;
    } else {
      int bytesRead;
      try {
        // Example: with 800 bytes remaining and a readLength of 4096, only 800 are asked for; the
        // cast cannot overflow because the minimum is at most readLength.
        bytesRead = dataStream.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
      } catch (IOException e) {
        throw new GalteTorFileDataSourceException(e);
      }
      // A zero or -1 from the stream leaves the count untouched and is passed straight back to the
      // caller.
      if (bytesRead > 0) {
        bytesRemaining -= bytesRead;
        if (listener != null) {
          listener.onBytesTransferred(bytesRead);
        }
      }
      return bytesRead;
    }
  }

  @Override
  public void close() throws GalteTorFileDataSourceException {
    if (dataStream != null) {
      try {
        dataStream.close();
      } catch (IOException e) {
        throw new GalteTorFileDataSourceException(e);
      } finally {
        // The finally block drops the stream and reports the end even when closing throws.
        dataStream = null;
        if (opened) {
          opened = false;
          if (listener != null) {
            listener.onTransferEnd();
          }
        }
      }
    }
  }
}
