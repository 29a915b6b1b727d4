/*
 * Runs application work on a shared background pool, on a single scheduler thread or on the
 * Android main thread. Work sent to the pool is wrapped so that any exception is sent to analytics
 * and logged before it reaches the returned Future. execute only leaves the calling thread when
 * called from the main thread. runOnMain and executeDelayed send work to the main looper through
 * one shared Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galtetor.app.App;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppExecutors {
    private static ExecutorService backgroundExecutor = new ThreadPoolExecutor(4, 20,
            10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new NamedThreadFactory("application"));
    private static ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("app-scheduler"));

    private static final Looper mainLooper = Looper.getMainLooper();
    /**
     * A message with what == 1 carries an Exception in obj and rethrows it on the main thread.
     * Checked exceptions are wrapped because handleMessage cannot declare them.
     */
    private static final Handler mainHandler = new Handler(mainLooper) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:   // wrapped exception
                    Exception e = (Exception)msg.obj;
                    throw e instanceof RuntimeException ? (RuntimeException)e : new WrappedException(e);
            }
        }
    };
    /**
     * When true, execute runs work inline even on the main thread.
     */
    private static boolean runSynchronously = false;

    // Moves work off the main thread; elsewhere it runs directly on the calling thread.
    public static Future<?> execute(Runnable runnable) {
        if (isMainThread() && !runSynchronously)
            return backgroundExecutor.submit((Callable<?>) new RunnableWrapper(runnable));
        else {
            // Off the main thread the work runs inline, so its exceptions reach the caller
            // directly. SystemUtils.DONE_FUTURE is returned only after the work has finished.
            runnable.run();
            return SystemUtils.DONE_FUTURE;
        }
    }

    /**
     * Unlike execute, this always uses the pool, even when called from a background thread.
     */
    public static Future<?> submit(Runnable runnable) {
        return backgroundExecutor.submit((Callable<?>) new RunnableWrapper(runnable));
    }

    public static <T> Future<T> submit(Callable<T> callable) {
        // Wrapping reports a failure before the exception is stored in the Future, so failures are
        // logged even if nobody calls get().
        callable = new CallableWrapper(callable);
        return backgroundExecutor.submit(callable);
    }

    /**
     * On the main thread the work runs at once and unwrapped; from any other thread it is queued
     * on the main looper with exception reporting.
     */
    public static void runOnMain(Runnable runnable) {
        if (isMainThread())
            runnable.run();
        else
            mainHandler.post(new RunnableWrapper(runnable));
    }

    /**
     * The delay is in milliseconds, and the work always runs on the main thread. The FutureTask
     * lets callers cancel before it runs, and it captures any exception instead of reporting it.
     * If postDelayed returns false, SystemUtils.CANCELLED_FUTURE is returned.
     */
    public static Future<?> executeDelayed(Runnable runnable, long delay) {
        FutureTask<?> future = new FutureTask<>(runnable, null);
        boolean scheduled = mainHandler.postDelayed(future, delay);
        return scheduled ? future : SystemUtils.CANCELLED_FUTURE;
    }

    public static boolean isMainThread() {
        // True only when the current thread's looper is the main looper.
        return Looper.myLooper() == mainLooper;
    }

    /**
     * Both entry points report a RuntimeException and then rethrow it, so the executor or caller
     * still sees the failure.
     */
    static class RunnableWrapper extends ExceptionReporter<Runnable> implements Runnable, Callable<Void> {
        RunnableWrapper(Runnable payload) {
            super(payload);
        }

        @Override
        public void run() {
            try {
                payload.run();
            } catch (RuntimeException e) {
                reportException(e);
                throw e;
            }
        }

        @Override
        public Void call() throws Exception {
            try {
                payload.run();
            } catch (RuntimeException e) {
                reportException(e);
                throw e;
            }
            return null;
        }
    }

    static class CallableWrapper<T> extends ExceptionReporter<Callable<T>> implements Callable<T> {
        CallableWrapper(Callable<T> payload) {
            super(payload);
        }

        @Override
        public T call() throws Exception {
            try {
                return payload.call();
            } catch (Exception e) {
                reportException(e);
                throw e;
            }
        }
    }

    static class ExceptionReporter<R> {
        final R payload;
        final Throwable error = null;

        ExceptionReporter(R payload) {
            this.payload = payload;
        }

        /**
         * Sends a crash event with the exception class name, its message and the raw exception
         * text, then logs it.
         */
        void reportException(Exception e) {
            App.getAnalytics().track(AnalyticsEvents.crash, "type", e.getClass().getName(), "message", e.getMessage(), "raw", ExceptionInfo.rawString(e));
            Logger.e(e, "Uncaught exception in a background thread!");
        }
    }

    static class WrappedException extends RuntimeException {
        WrappedException(Exception e) {
            super(e);
        }
    }
}
