/*
 * Runs each task on a fresh thread unless the pool is stopped, in which case execute queues the
 * task in pendingTasks under the shared lock. stopThreads sets the stopped flag and wakes idle
 * ReusableThreads so that they return. resumeTasks clears the flag and replays the queued tasks
 * through execute in arrival order. resetPool stops the pool, discards the queue, and then
 * resumes.
 */
package unnamed;

import java.util.ArrayList;

class ThreadPool {
    static String lock = new String("mutex");
    static volatile boolean stopped;
    static ArrayList<ReusableThread> idleThreads = new ArrayList<>();
    static ArrayList<ReusableThread> busyThreads = new ArrayList<>();
    static ArrayList<Runnable> pendingTasks = new ArrayList<>();
    static ArrayList<Runnable> tasksToRun = new ArrayList<>();

    static class ReusableThread extends Thread {
        Runnable task;

        @Override // java.lang.Thread, java.lang.Runnable
        public void run() {
            // A RuntimeException from the task is logged and swallowed so the thread survives it.
            // After each task the thread returns if the pool is stopped. Otherwise it adds itself
            // to idleThreads and waits on its own monitor until it is notified.
            while (true) {
                if (this.task != null) {
                    try {
                        this.task.run();
                    } catch (RuntimeException e) {
                        Config.log("Exception caught in reusable thread.");
                        Config.log("" + e);
                        e.printStackTrace();
                    }
                    this.task = null;
                }
                if (ThreadPool.stopped) {
                    return;
                }
                synchronized (this) {
                    synchronized (ThreadPool.lock) {
                        ThreadPool.idleThreads.add(this);
                    }
                    try {
                        wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    ThreadPool() {
    }

    static void resetPool() {
        stopThreads();
        synchronized (lock) {
            pendingTasks.clear();
        }
        resumeTasks();
    }

    static void execute(Runnable task) {
        synchronized (lock) {
            // While stopped, tasks are queued until the pool resumes
            if (stopped) {
                pendingTasks.add(task);
                return;
            }
        }
        Thread thread = new Thread(task);
        try {
            thread.start();
        } catch (OutOfMemoryError e) {
            Log2.error.println((Object) "Out of memory. Disabling AdColony.");
            AdColonyController.disable();
        }
    }

    static void resumeTasks() {
        synchronized (lock) {
            stopped = false;
            tasksToRun.clear();
            // Copying the queue lets the tasks run outside the lock. If the pool is stopped again
            // in the meantime, execute requeues them into the now-empty pendingTasks.
            tasksToRun.addAll(pendingTasks);
            pendingTasks.clear();
            busyThreads.clear();
        }
        for (Runnable task : tasksToRun) {
            execute(task);
        }
    }

    static void stopThreads() {
        synchronized (lock) {
            stopped = true;
            for (ReusableThread thread : idleThreads) {
                synchronized (thread) {
                    thread.notify();
                }
            }
            synchronized (lock) {
                idleThreads.clear();
            }
        }
    }
}
