/*
 * Glide stream loader for KeyedStream models. Each request gets a KeyedStreamFetcher that returns
 * the model's stream and uses its key as the id, and the nested Factory builds new loaders.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

/**
 * A {@link StreamModelLoader} for {@link KeyedStream} models.
 *
 * @see KeyedStreamFetcher
 */
public class KeyedStreamLoader implements StreamModelLoader<KeyedStream> {

    /**
     * Package-private, so code outside this package obtains loaders through Factory.
     */
    KeyedStreamLoader() {
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(KeyedStream model, int width, int height) {
        // Width and height are ignored, and the stream is handed over as is.
        return new KeyedStreamFetcher(model);
    }

    /**
     * Factory that creates {@link KeyedStreamLoader} instances.
     */
    public static class Factory implements ModelLoaderFactory<KeyedStream, InputStream> {
        @Override
        public ModelLoader<KeyedStream, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            return new KeyedStreamLoader();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
