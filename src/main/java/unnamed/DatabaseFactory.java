package unnamed;

import android.database.sqlite.SQLiteOpenHelper;

import rx.Scheduler;

/**
 * Opens {@link Database}s. Every statement a database runs is reported to the factory's
 * listener.
 */
public final class DatabaseFactory {
    /**
     * Receives a line for each statement run.
     */
    public interface Listener {
        void onMessage(String message);
    }

    private final Listener listener;

    private DatabaseFactory(Listener listener) {
        this.listener = listener;
    }

    public static DatabaseFactory create(Listener listener) {
        return new DatabaseFactory(listener);
    }

    /**
     * @param scheduler where work for the database's callers is scheduled
     */
    public Database create(SQLiteOpenHelper helper, Scheduler scheduler) {
        return new Database(helper, listener, scheduler);
    }
}
