/*
 * Glide model loader whose fetcher hands back the model object itself, so the model also serves as
 * the data passed on to decoding.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

/**
 * Maps objects of type {@code T} to {@code T}.
 */
public class GenericModelLoader<T> implements ModelLoader<T, T> {
    private final String modelId;

    public GenericModelLoader(String id) {
        this.modelId = Preconditions.checkNotEmpty(id);
    }

    @Override
    public DataFetcher<T> getResourceFetcher(final T model, int width, int height) {
        return new DataFetcher<T>() {
            @Override
            public T loadData(Priority priority) throws Exception {
                return model;
            }

            // loadData opens nothing, so cleanup and cancel have nothing to release.
            @Override
            public void cleanup() {
                // Do nothing.
            }

            @Override
            public void cancel() {
                // Do nothing.
            }

            @Override
            public String getId() {
                // The id uses only the loader's id, so every model from one loader shares it; for
                // example, id "apps" gives "GenericDataFetcher(id = apps)".
                return "GenericDataFetcher(id = " + modelId + ")";
            }
        };
    }
}
