package unnamed;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's {@link NativeLibraryLoader}: loads each library once through System.loadLibrary.
 */
public final class NativeLoader implements NativeLibraryLoader {
    private static final NativeLoader INSTANCE = new NativeLoader();

    private final Set<String> loaded = new HashSet<>();

    private NativeLoader() {
    }

    public static NativeLibraryLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void load(Context context, String libraryName) {
        if (loaded.contains(libraryName)) {
            return;
        }
        System.loadLibrary(libraryName);
        loaded.add(libraryName);
    }
}
