package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * A length of time, split into whole units on request.
 */
public final class TimeSpan {
    private final long millis;

    private TimeSpan(long millis) {
        this.millis = millis;
    }

    public static TimeSpan ofMillis(long millis) {
        return new TimeSpan(millis);
    }

    public static TimeSpan fromMillis(long millis) {
        return ofMillis(millis);
    }

    public long getMillis() {
        return millis;
    }

    /**
     * Whole days, rounded down.
     */
    public int getDays() {
        return (int) TimeUnit.MILLISECONDS.toDays(millis);
    }

    public int days() {
        return getDays();
    }
}
