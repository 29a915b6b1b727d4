/*
 * Read-only accessors for ad settings: optional delay, retry and timeout values, boolean flags,
 * and a boolean-returning setEnabled.
 */
package unnamed;

public interface AdConfig2 {
    Optional<Long> getDelayMillis();

    boolean setEnabled(boolean enabled);

    boolean isActive();

    boolean isDebug();

    Optional<Integer> getRetryCount();

    Optional<Long> getTimeoutMillis();

    boolean isMuted();

    boolean isPaused();

    boolean isTestMode();

    boolean isVisible();
}
