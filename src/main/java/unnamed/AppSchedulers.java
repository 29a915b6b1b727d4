package unnamed;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Schedulers for app work: background runs on the AppExecutors pool, io on the rx io pool.
 */
public final class AppSchedulers {
    private static final Scheduler BACKGROUND = Schedulers.from(AppExecutors::submit);

    private AppSchedulers() {
    }

    public static Scheduler background() {
        return BACKGROUND;
    }

    public static Scheduler io() {
        return Schedulers.io();
    }
}
