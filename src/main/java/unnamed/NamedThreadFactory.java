/*
 * Creates pool threads with readable names, a fixed priority and non-daemon status. Each factory
 * takes a process-wide pool number when it is built and numbers its own threads from 1.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;
    private final int priority;

    public NamedThreadFactory(String namePrefix, int priority) {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        // For example, the first factory built with "application" names its threads
        // "application-pool-1-thread-1", "application-pool-1-thread-2", and so on.
        this.namePrefix = namePrefix + "-pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        this.priority = priority;
    }

    public NamedThreadFactory(String namePrefix) {
        // The default priority 2 is below Thread.NORM_PRIORITY (5).
        this(namePrefix, 2);
    }

    @Override
    public Thread newThread(Runnable r) {
        // A stack size of 0 means the platform default stack size.
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        // Non-daemon threads keep the JVM alive until they finish.
        t.setDaemon(false);
        t.setPriority(priority);
        return t;
    }
}
