package unnamed;

import com.galtetor.app.App;
import com.galtetor.app.settings.adapter.BreakinAttemptAdapter;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Break-in alerts settings: the on/off switch (needs Feature.BREAKIN_ALERTS) and the list of
 * recorded attempts, reloaded while the screen is resumed whenever the log changes. Loading the
 * list marks every attempt read.
 */
public class BreakinAlertsPresenter implements BreakinAttemptAdapter.BreakinAttemptListener {
    /**
     * The store keeps the 15 newest attempts, so this shows all of them.
     */
    private static final int ATTEMPT_LIMIT = 15;

    private final LockScreenActivity activity;
    private final ImportProgressView view;
    private final BreakinAlertPreferences preferences;
    private final BreakinLogStore logStore;
    private Subscription subscription;

    public BreakinAlertsPresenter(LockScreenActivity activity, ImportProgressView view) {
        this(activity, view, new BreakinAlertPreferences(activity), App.getBreakinLogStore());
    }

    public BreakinAlertsPresenter(LockScreenActivity activity, ImportProgressView view,
                                  BreakinAlertPreferences preferences, BreakinLogStore logStore) {
        this.activity = Preconditions.checkNotNull(activity);
        this.view = Preconditions.checkNotNull(view);
        this.preferences = Preconditions.checkNotNull(preferences);
        this.logStore = Preconditions.checkNotNull(logStore);

        view.setChecked(preferences.isBreakinAlert());
    }

    public void resume() {
        pause();
        Observable<List<BreakinAttempt>> attempts = logStore.observeChanges()
                .startWith((Void) null)
                .onBackpressureLatest()
                .observeOn(Schedulers.io())
                .map(new Func1<Void, List<BreakinAttempt>>() {
                    @Override
                    public List<BreakinAttempt> call(Void ignored) {
                        return loadAttempts();
                    }
                });
        subscription = show(attempts, "unable to load breakin attempts");
    }

    public void pause() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void toggleFeature() {
        UpgradeDialogs.runIfUnlocked(activity, Feature.BREAKIN_ALERTS, new Runnable() {
            @Override
            public void run() {
                boolean enabled = !preferences.isBreakinAlert();
                preferences.setBreakinAlert(enabled);
                view.setChecked(enabled);
            }
        });
    }

    /**
     * Deletes every attempt and its photo, then shows the emptied list.
     */
    public void clearAttempts() {
        Observable<List<BreakinAttempt>> cleared = Observable.fromCallable(new java.util.concurrent.Callable<List<BreakinAttempt>>() {
            @Override
            public List<BreakinAttempt> call() {
                synchronized (logStore) {
                    try {
                        logStore.open();
                        logStore.clearAll();
                    } finally {
                        logStore.close();
                    }
                }
                return loadAttempts();
            }
        })
                .subscribeOn(Schedulers.io());
        show(cleared, "unable to clear breakin attempts");
    }

    /** Shows each list on the main thread; a failure is logged with the message. */
    private Subscription show(Observable<List<BreakinAttempt>> attempts, final String failure) {
        return attempts.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BreakinAttempt>>() {
                    @Override
                    public void call(List<BreakinAttempt> attempts) {
                        view.onFilesLoaded(attempts);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e(throwable, failure);
                    }
                });
    }

    /**
     * The adapter removes the row itself; only the stored attempt is deleted here.
     */
    @Override
    public void onAttemptDismissed(final BreakinAttempt attempt) {
        Observable.fromCallable(new java.util.concurrent.Callable<Void>() {
            @Override
            public Void call() {
                synchronized (logStore) {
                    try {
                        logStore.open();
                        logStore.delete(attempt);
                    } finally {
                        logStore.close();
                    }
                }
                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void ignored) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e(throwable, "unable to delete breakin attempt");
                    }
                });
    }

    /**
     * Shows the attempt's photo with its time; an attempt without a photo reaches the view as a
     * null file.
     */
    @Override
    public void onAttemptClicked(BreakinAttempt attempt) {
        view.onFileImported(attempt.photoFile, attempt.time);
    }

    /**
     * The store is left open here: queryRecent starts a background prune that still uses the
     * database after it returns.
     */
    List<BreakinAttempt> loadAttempts() {
        synchronized (logStore) {
            logStore.open();
            List<BreakinAttempt> attempts = logStore.queryRecent(ATTEMPT_LIMIT);
            logStore.markAllRead();
            return attempts;
        }
    }
}
