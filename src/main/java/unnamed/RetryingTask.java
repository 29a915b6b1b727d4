package unnamed;

import timber.log.Timber;

/**
 * Runs attempt() up to a fixed number of times. A Throwable that is an instance of one of the
 * retryable classes starts the next attempt; any other Throwable, or the last failure, is thrown
 * to the caller of execute().
 */
public abstract class RetryingTask<T> {
    private final int maxAttempts;
    private final Class<? extends Throwable>[] retryOn;

    @SafeVarargs
    public RetryingTask(int maxAttempts, Class<? extends Throwable>... retryOn) {
        if (maxAttempts < 1) {
            throw new IllegalArgumentException("maxAttempts must be at least 1, was " + maxAttempts);
        }
        this.maxAttempts = maxAttempts;
        this.retryOn = retryOn;
    }

    public abstract T attempt() throws Throwable;

    /**
     * True when the throwable is an instance of one of the classes given to the constructor.
     */
    protected boolean shouldRetry(Throwable throwable) {
        for (Class<? extends Throwable> type : retryOn) {
            if (type.isInstance(throwable)) {
                return true;
            }
        }
        return false;
    }

    public T execute() throws Throwable {
        int attempts = 0;
        while (true) {
            attempts++;
            try {
                return attempt();
            } catch (Throwable throwable) {
                if (attempts >= maxAttempts || !shouldRetry(throwable)) {
                    throw throwable;
                }
                Timber.w(throwable, "Attempt %d of %d failed, retrying", attempts, maxAttempts);
            }
        }
    }
}
