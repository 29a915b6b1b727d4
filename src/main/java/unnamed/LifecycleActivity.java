package unnamed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * AppCompatActivity that publishes its lifecycle, so streams can be tied to it.
 */
public abstract class LifecycleActivity extends AppCompatActivity implements LifecycleProvider<LifecycleEvent> {
    private final BehaviorSubject<LifecycleEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public Observable<LifecycleEvent> events() {
        return lifecycleSubject.asObservable();
    }

    /**
     * Completes the stream at the event that ends the current one: CREATE at DESTROY, START at
     * STOP, RESUME at PAUSE, PAUSE at STOP and STOP at DESTROY.
     */
    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        final LifecycleEvent current = lifecycleSubject.getValue();
        if (current == null) {
            throw new IllegalStateException("Cannot bind to the lifecycle before onCreate");
        }
        final LifecycleEvent end = endOf(current);
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return source.takeUntil(lifecycleSubject.filter(new Func1<LifecycleEvent, Boolean>() {
                    @Override
                    public Boolean call(LifecycleEvent event) {
                        return event == end;
                    }
                }));
            }
        };
    }

    static LifecycleEvent endOf(LifecycleEvent event) {
        switch (event) {
            case CREATE:
                return LifecycleEvent.DESTROY;
            case START:
                return LifecycleEvent.STOP;
            case RESUME:
                return LifecycleEvent.PAUSE;
            case PAUSE:
                return LifecycleEvent.STOP;
            case STOP:
                return LifecycleEvent.DESTROY;
            default:
                throw new IllegalStateException("Cannot bind to the lifecycle after " + event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(LifecycleEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(LifecycleEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(LifecycleEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(LifecycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(LifecycleEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(LifecycleEvent.DESTROY);
        super.onDestroy();
    }
}
