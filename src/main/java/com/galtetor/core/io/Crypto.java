/*
 * Declares three native routines whose bodies live in libraries loaded on first use of the class.
 * The static block loads stlport_shared, cryptopp and crypt_user in that order through
 * NativeLoader, so App.getInstance() must already be available.
 */
package com.galtetor.core.io;

import com.galtetor.app.App;

import unnamed.NativeLibraryLoader;
import unnamed.NativeLoader;

public class Crypto {

  static {
    final NativeLibraryLoader loader = NativeLoader.getInstance();
    loader.load(App.getInstance(), "stlport_shared");
    loader.load(App.getInstance(), "cryptopp");
    loader.load(App.getInstance(), "crypt_user");
  }

  public static native void getKey(byte[] outBuffer);

  public static native void incrementCounter(byte[] ctr, int by);

  public static native void processBlock(byte[] block, int blockSize, byte[] out,
                                         byte[] keystream, int keystreamSize);
}
