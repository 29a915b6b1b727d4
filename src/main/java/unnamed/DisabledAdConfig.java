package unnamed;

/**
 * Premium rules for flavors that cannot buy premium: there is no trial, no paywall and no upsell,
 * so every check answers no and every duration is absent.
 */
public class DisabledAdConfig implements AdConfig2 {
    @Override
    public Optional<Long> getDelayMillis() {
        return Optional.absent();
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public Optional<Integer> getRetryCount() {
        return Optional.absent();
    }

    @Override
    public Optional<Long> getTimeoutMillis() {
        return Optional.absent();
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
