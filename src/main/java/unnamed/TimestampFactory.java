package unnamed;

public class TimestampFactory {
    /**
     * Each call reads the clock; use Timestamp(long) for a fixed time.
     */
    public Timestamp create() {
        return new Timestamp();
    }
}
