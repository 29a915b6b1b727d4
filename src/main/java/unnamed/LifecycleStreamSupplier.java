/*
 * Supplies, on each call, a fresh stream of resume events from the held lifecycle.
 * PermissionRequester uses it as the buffer boundary that releases held permission results.
 */
package unnamed;

import rx.Observable;

final class LifecycleStreamSupplier implements Supplier<Observable<LifecycleEvent>> {
  private final LifecycleProvider<LifecycleEvent> lifecycle;

  private LifecycleStreamSupplier(LifecycleProvider<LifecycleEvent> lifecycle) {
    this.lifecycle = lifecycle;
  }

  public static Supplier<Observable<LifecycleEvent>> forLifecycle(LifecycleProvider<LifecycleEvent> lifecycle) {
    return new LifecycleStreamSupplier(lifecycle);
  }

  @Override
  public Observable<LifecycleEvent> call() {
    // Emits each time the lifecycle resumes
    return lifecycle.events().filter(IsResumeEvent.getInstance());
  }
}
