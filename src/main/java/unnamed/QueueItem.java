/*
 * Base class for tasks held in a TaskQueue, carrying identity, revision, priority, failure count,
 * creation time, string attributes, state and progress. A new item gets a random or given UUID,
 * revision 1, normal priority, the current time and PENDING state. recordResult then moves it to
 * COMPLETE or FAILED. toMap writes the persistent fields under Long keys 0 to 5 plus whatever
 * putExtras adds, and the map constructor reads the same keys back.
 */
package unnamed;

import android.support.v4.util.ArrayMap;
import java.util.Map;
import java.util.UUID;

public abstract class QueueItem<T extends QueueItem<T>> {

    public interface Marker<T extends QueueItem<T>> {
    }

    public static int HIGH_PRIORITY = 10;
    public static int NORMAL_PRIORITY = 0;
    public static int LOW_PRIORITY = -10;

    private TaskQueue<T> queue;

    private UUID uuid;
    private long revision;

    private int priority;
    private int failureCount;
    private long createdTime;

    private Map<String, String> attributes;

    private TaskState state;

    private double progress = 0.0d;

    protected QueueItem() {
        this(UUID.randomUUID());
    }

    protected QueueItem(UUID uuid) {
        this.revision = 1;
        this.failureCount = 0;
        this.priority = NORMAL_PRIORITY;
        this.attributes = new ArrayMap<>();
        this.uuid = uuid;

        this.state = TaskState.PENDING;
        this.createdTime = System.currentTimeMillis();
    }

    /**
     * Restores an item from a toMap-style map. A key that is absent leaves its field at the Java
     * default: null uuid and attributes, zero revision, priority, count and time. Numeric values
     * are read as Long, and priority and failure count are narrowed to int. State is not among the
     * keys, so it stays null.
     */
    @SuppressWarnings("unchecked")
    protected QueueItem(Map<Long, Object> map) {
        if (map.containsKey(0L)) {
            this.uuid = UUID.fromString((String) map.get(0L));
        }

        if (map.containsKey(1L)) {
            this.revision = (Long) map.get(1L);
        }

        if (map.containsKey(2L)) {
            this.priority = ((Long) map.get(2L)).intValue();
        }

        if (map.containsKey(3L)) {
            this.failureCount = ((Long) map.get(3L)).intValue();
        }

        if (map.containsKey(4L)) {
            this.createdTime = (Long) map.get(4L);
        }

        if (map.containsKey(5L)) {
            this.attributes = (Map<String, String>) map.get(5L);
        }
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getUuidString() {
        return uuid.toString();
    }

    public long getRevision() {
        return revision;
    }

    public int getPriority() {
        return priority;
    }

    public int getFailureCount() {
        return failureCount;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public TaskState getState() {
        return state;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * Returns whether or not this item should be retried after a failure.
     */
    public boolean isRetryable() {
        return false;
    }

    /**
     * Success sets COMPLETE. Failure sets FAILED and adds one to failureCount, so the count grows
     * with every failed attempt and is never reset here.
     */
    public void recordResult(boolean success) {
        if (success) {
            state = TaskState.COMPLETE;
        } else {
            state = TaskState.FAILED;
            ++failureCount;
        }
    }

    void setQueue(TaskQueue<T> queue) {
        this.queue = queue;
    }

    /**
     * Keys 0 to 5 match those the map constructor reads. putExtras runs last, so a subclass can
     * add its own entries or overwrite a base key.
     */
    public final Map<Long, Object> toMap() {
        Map<Long, Object> map = new ArrayMap<>(10);

        map.put(0L, getUuid().toString());
        map.put(1L, getRevision());
        map.put(2L, getPriority());
        map.put(3L, getFailureCount());
        map.put(4L, getCreatedTime());
        map.put(5L, getAttributes());

        putExtras(map);

        return map;
    }

    protected void putExtras(Map<Long, Object> map) { }
}
