package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.Closeable;
import java.io.InputStream;

/**
 * Implementation of the {@link DataFetcher} that hands out the stream of a {@link KeyedStream}
 * and uses its key as id.
 */
class KeyedStreamFetcher implements DataFetcher<InputStream> {
    private final KeyedStream data;

    public KeyedStreamFetcher(KeyedStream data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // Every call returns the same stream object, so a second read continues from where the
        // first one stopped.
        return data.stream;
    }

    @Override
    public void cleanup() {
        // Closes the stream owned by the KeyedStream, so it cannot be read after cleanup.
        IoUtils.closeQuietly((Closeable) data.stream);
    }

    @Override
    public String getId() {
        return data.key;
    }

    @Override
    public void cancel() {
        // Cancel closes the stream just as cleanup does.
        cleanup();
    }
}
