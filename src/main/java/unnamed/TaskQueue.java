package unnamed;

import com.crashlytics.android.Crashlytics;
import com.galtetor.core.io.FileIO;
import com.galtetor.core.io.InvalidFileStateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tasks are kept in memory sorted by priority, then revision. Each persisted task is one file in
 * dir named by its uuid string. The list is guarded by synchronized (this).
 */
public abstract class TaskQueue<TTask extends QueueItem<TTask>> {
    private final File dir;
    private final List<TTask> tasks;
    private boolean started;

    protected TaskQueue(File queueDir) {
        dir = queueDir;
        tasks = new ArrayList<>();
        started = false;

        try {
            // Makes up to five attempts. A directory that already exists also counts as success.
            // On success the constructor returns here, skipping the file check below.
            if (!FileIO.exists(queueDir)) {
                Logger.i("queueDir '%s' does not exist, creating it", queueDir);
                int retries = 5;
                while (retries-- > 0) {
                    if (queueDir.mkdirs() || FileIO.exists(queueDir)) {
                        return;
                    }
                }

                throw new IllegalStateException("Queue directory could not be created");
            }

            if (FileIO.isRegularFile(queueDir)) {
                Logger.i("queueDir '%s' is a file, deleting and replacing it with a dir", queueDir);
                if (!queueDir.delete()) {
                    throw new IllegalStateException("Queue directory is a file and cannot be deleted");
                } else if (!queueDir.mkdirs()) {
                    throw new IllegalStateException("Queue directory file was deleted, but mkdirs failed");
                }
            }
        } catch (FileIO.ErrnoException e) {
            // Reported, then rethrown unchecked so construction fails.
            Crashlytics.logException(e);
            throw new RuntimeException(e);
        }
    }

    public File getDir() {
        return dir;
    }

    public int size() {
        return tasks.size();
    }

    public boolean isStarted() {
        return started;
    }

    public List<TTask> getTasks() {
        // Returns a copy, so callers can iterate while the queue changes.
        synchronized (this) {
            return new ArrayList<>(tasks);
        }
    }

    /**
     * Only the first call has effect. The in-memory list is cleared, then refilled from the files
     * on disk without rewriting them.
     */
    public void start() {
        synchronized (this) {
            if (started)
                return;

            started = true;
            tasks.clear();
        }

        // Runs outside the lock; insert takes the lock itself.
        restoreFromDisk();
    }

    public void enqueue(TTask task) {
        enqueueAll(Collections.singletonList(task));
    }

    public void enqueueAll(List<TTask> tasks) {
        insert(tasks, true);
    }

    /**
     * When false, enqueued tasks stay in memory only and no file is written.
     */
    protected boolean isRunnable() {
        return true;
    }

    /**
     * May return null; the file that produced the map is then deleted.
     */
    protected abstract TTask createTask(Map<Long, Object> map);

    public abstract void onTasksChanged();

    private void restoreFromDisk() {
        List<TTask> tasks;
        synchronized (this) {
            tasks = loadTasksFromDisk();
        }

        if (tasks.size() > 0)
            insert(tasks, false);
    }

    private List<TTask> loadTasksFromDisk() {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a readable directory, which yields an empty list.
        return files == null ? Collections.<TTask>emptyList() : parseTasks(files);
    }

    private List<TTask> parseTasks(File[] files) {
        if (files == null)
            return Collections.emptyList();

        List<TTask> result = new ArrayList<>();
        for (File file : files) {
            Optional<TTask> task = readTask(file);
            if (task.isPresent()) {
                result.add(task.get());
            }
        }

        return result;
    }

    /**
     * Makes up to five attempts. A null stream or any caught exception starts the next attempt,
     * and the stream is closed each time. If all fail, the file is kept and absent is returned.
     */
    private Optional<TTask> readTask(File taskFile) {
        int attempts = 5;
        Map<Long, Object> map = null;

        while (attempts-- > 0) {
            FileInputStream inputStream = null;
            try {
                inputStream = SafeFiles.openForRead(taskFile);
                if (inputStream != null) {
                    map = MapSerializer.deserialize(IoUtils.toByteArray(inputStream));
                    break;
                }
            } catch (FileNotFoundException e) {
                Logger.e(e, "Task file not found...?!");
            } catch (InvalidFileStateException e) {
                Logger.e(e, "Task file is in an invalid state, discarding");
            } catch (IOException e) {
                Logger.e(e, "Error reading task from disk, discarding");
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }

        if (map != null) {
            TTask task = createTask(map);
            if (task == null) {
                // The stored data could not be turned into a task; drop its file
                taskFile.delete();
            }

            return Optional.fromNullable(task);
        } else {
            Logger.e("Failed to read a task from disk!");
            return Optional.absent();
        }
    }

    /**
     * Adds only tasks whose uuid is not already queued or earlier in the batch, so the first
     * occurrence wins. onTasksChanged fires for any non-empty input, even when nothing was added.
     */
    protected List<TTask> insert(List<TTask> items, boolean persist) {
        List<TTask> added = new ArrayList<>();

        if (items.size() > 0) {
            synchronized (this) {
                // Set of ids that identify existing tasks
                Set<String> taskSet = new HashSet<>(tasks.size());
                for (TTask item : tasks)
                    taskSet.add(item.getUuidString());

                // Iterate through the items, for unique items add them to
                // the list of items to add.
                for (TTask item : items) {
                    if (taskSet.add(item.getUuidString())) {
                        added.add(item);
                        item.setQueue(this);
                    }
                }

                tasks.addAll(added);
                // Collections.sort is stable, so ties keep insertion order. Lower values go first:
                // priority 1 before 2, and at equal priority revision 3 before 7.
                Collections.sort(tasks, new Comparator<TTask>() {
                    @Override
                    public int compare(TTask lhs, TTask rhs) {
                        int a = lhs.getPriority();
                        int b = rhs.getPriority();
                        if (a < b)
                            return -1;
                        else if (a > b)
                            return 1;

                        long la = lhs.getRevision();
                        long lb = rhs.getRevision();
                        if (la < lb)
                            return -1;
                        else if (la > lb)
                            return 1;

                        return 0;
                    }
                });

                // Files are written while the lock is held.
                if (persist && isRunnable() && added.size() > 0) {
                    // Persist all of the added tasks
                    for (TTask task : added) {
                        persist(task);
                    }
                }
            }

            onTasksChanged();
        }

        return added;
    }

    protected TTask poll() {
        synchronized (this) {
            if (tasks.size() > 0) {
                TTask task = tasks.remove(0);
                if (task != null)
                    return task;
            } else {
                // Double check by going to disk.
                File[] files = dir.listFiles();
                // Tasks found on disk are queued without rewriting their files, but this call
                // still returns null. onTasksChanged runs here with the lock held.
                if (files != null && files.length > 0) {
                    Logger.e("There are %d tasks on disk but not in memory!", files.length);
                    insert(parseTasks(files), false);
                }
            }
        }

        return null;
    }

    private void persist(TTask task) {
        final File taskFile = taskFile(task);
        final Map<Long, Object> map = task.toMap();

        byte[] bytes;
        try {
            // If serialization fails, no file is written and the task stays in memory only.
            bytes = MapSerializer.serialize(map);
        } catch (IOException e) {
            Logger.d(e, "Failed to serialize a task!");
            return;
        }

        int attempts = 5;
        // Makes up to five writes; a false result and an IOException each use one attempt.
        while (attempts > 0) {
            try {
                if (SafeFiles.writeBytes(taskFile, bytes))
                    break;

                Logger.e("TransactionSafeFileUtil.write() returned false!");
            } catch (IOException e) {
                Logger.e(e, "Exception writing task file");
            }
            attempts--;
        }

        if (attempts <= 0)
            Logger.e("Failed to persist task file :(");
    }

    protected void discard(QueueItem task) {
        final File taskFile = taskFile(task);

        int tries = 5;
        // Makes up to five deletes while the file exists. The log counts from 1: after the first
        // failure tries is 4, and 5 - 4 = 1.
        while (taskFile.exists() && tries-- > 0) {
            boolean deleteSuccess = taskFile.delete();
            if (deleteSuccess)
                break;
            else
                Logger.d("Tried to delete a completed task and failed (Try %d of 5)", 5 - tries);
        }
    }

    private File taskFile(QueueItem task) {
        // One file per uuid, so a task with the same uuid overwrites the earlier file.
        return new File(getDir(), task.getUuidString());
    }
}
