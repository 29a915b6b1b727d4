package unnamed;

import android.content.Context;

/**
 * Loads a native library of the app by its short name (without "lib" and ".so").
 */
public interface NativeLibraryLoader {
    void load(Context context, String libraryName);
}
