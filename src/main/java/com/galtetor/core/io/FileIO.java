package com.galtetor.core.io;

import com.galtetor.app.App;

import java.io.File;
import java.io.IOException;

import unnamed.NativeLibraryLoader;
import unnamed.NativeLoader;
import unnamed.Preconditions;

/**
 * Native file checks that report errno values. The class load needs App.getInstance() to be ready.
 */
public class FileIO {
  public static class ErrnoException extends IOException {
    private final int errno;

    public ErrnoException(int errno) {
      // Message carries the text and the number, e.g. "<strerror text> (errno 13)".
      super(strerror(errno) + " (errno " + errno + ")");
      this.errno = errno;
    }
  }

  static {
    final NativeLibraryLoader loader = NativeLoader.getInstance();

    loader.load(App.getInstance(), "stlport_shared");
    loader.load(App.getInstance(), "file_io");
  }

  public static boolean exists(File file) throws ErrnoException {
    Preconditions.checkNotNull(file, "file");

    // The native call returns 0 on success, otherwise an errno.
    int result = fileExists(file.getAbsolutePath());
    switch(result) {
      case 0:
        // Exists.
        return true;
      case 2:
        // File not found.
      case 20:
        // A path component is not a directory.
      case 36:
        // Filename too long.
        return false;
      default:
        // We hit an error condition that we haven't handled here. Raise this
        // to the caller as a checked IOException.
        throw new ErrnoException(result);
    }
  }

  public static long getFileSize(File file) throws ErrnoException {
    Preconditions.checkNotNull(file, "file");

    // The native call returns a pair: [0] is an errno (0 on success), [1] is the size, valid only
    // when [0] is 0.
    long[] stat = fileSize(file.getAbsolutePath());

    if (stat[0] == 0) {
      return stat[1];
    }

    throw new ErrnoException((int) stat[0]);
  }

  public static boolean isRegularFile(File file) throws ErrnoException {
    Preconditions.checkNotNull(file, "file");

    int result = isFile(file.getAbsolutePath());
    // Codes: 0 means regular, -1 means not regular, positive means errno. Any other negative is
    // treated as impossible.
    switch(result) {
      case 0:
        // S_ISREG() is true for this file.
        return true;
      case -1:
        // S_ISREG() is not true for this file.
        return false;
      default:
        if (result < 0) {
          throw new AssertionError("Unexpected native errno value: " + result);
        }
        throw new ErrnoException(result);
    }
  }

  private static native int isFile(String filename);

  private static native int fileExists(String filename);

  private static native long[] fileSize(String filename);

  private static native String strerror(int err);
}
