/*
 * Adapts Glide's request callbacks into two simpler hooks, onSuccess and onException, that receive
 * only the model key.
 */
package unnamed;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

abstract class DisplayListener<T, R> implements RequestListener<T, R> {
    @Override
    public boolean onException(final Exception e, final T key, final Target<R> target, final boolean isFirstResource) {
        onException(key, e);
        // Returning false leaves Glide's normal handling in place, so the target still gets its
        // failure or resource.
        return false;
    }

    @Override
    public boolean onResourceReady(final R resource, final T key, final Target<R> target, final boolean isFromMemoryCache, final boolean isFirstResource) {
        onSuccess(key);
        return false;
    }

    public abstract void onSuccess(T key);

    public abstract void onException(T key, Exception e);
}
