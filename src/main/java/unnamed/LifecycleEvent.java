package unnamed;

/**
 * Lifecycle steps of an activity, in the order they are emitted by LifecycleActivity.
 */
public enum LifecycleEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
