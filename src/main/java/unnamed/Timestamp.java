package unnamed;

public class Timestamp {
    private final long millis;

    public Timestamp() {
        this(System.currentTimeMillis());
    }

    public Timestamp(long millis) {
        this.millis = millis;
    }

    public long getSeconds() {
        // Truncates: 1999 ms gives 1 second.
        return millis / 1000;
    }

    public String toSecondsString() {
        return String.valueOf(getSeconds());
    }
}
