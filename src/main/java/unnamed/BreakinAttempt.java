package unnamed;

import java.io.File;

/**
 * One row of the break-in log: a rejected unlock attempt. photoFile is set by BreakinLogStore
 * only when the stored photo is still on disk.
 */
public class BreakinAttempt {
    public final long id;
    /**
     * Milliseconds since the epoch.
     */
    public final long time;
    /**
     * What was entered: a PIN or password, or an encoded pattern.
     */
    public final String input;
    public final long latitude;
    public final long longitude;
    public final boolean read;
    public File photoFile;

    public BreakinAttempt(long id, long time, String input, long latitude, long longitude, boolean read) {
        this.id = id;
        this.time = time;
        this.input = input;
        this.latitude = latitude;
        this.longitude = longitude;
        this.read = read;
    }
}
