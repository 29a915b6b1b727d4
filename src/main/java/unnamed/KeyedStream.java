package unnamed;

import java.io.InputStream;

/**
 * Simple struct to hold an {@link InputStream} and its associated cache {@code key}.
 */
public class KeyedStream {
    /**
     * The {@link InputStream} we encapsulate.
     */
    public final InputStream stream;

    /**
     * The {@code key} identifying this input stream.
     */
    public final String key;

    public KeyedStream(String key, InputStream stream) {
        // Both key and stream are rejected if null, so readers never need null checks.
        this.key = Preconditions.checkNotNull(key);
        this.stream = Preconditions.checkNotNull(stream);
    }
}
