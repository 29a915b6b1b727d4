package unnamed;

/**
 * Forwards both callbacks to onSuccess and onException and always returns false.
 */
abstract class DisplayListener<T, R> implements yu<T, R> {
    @Override
    public boolean a(final Exception e, final T key, final zn<R> target, final boolean isFirstResource) {
        onException(key, e);
        return false;
    }

    @Override
    public boolean a(final R resource, final T key, final zn<R> target, final boolean isFromMemoryCache, final boolean isFirstResource) {
        onSuccess(key);
        return false;
    }

    public abstract void onSuccess(T key);

    public abstract void onException(T key, Exception e);
}
