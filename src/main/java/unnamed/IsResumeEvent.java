/*
 * Stateless shared predicate that accepts only LifecycleEvent.RESUME, so one instance serves every
 * filter call.
 */
package unnamed;

final class IsResumeEvent implements Function<LifecycleEvent, Boolean> {
  private static final IsResumeEvent instance = new IsResumeEvent();

  private IsResumeEvent() {}

  public static Function<LifecycleEvent, Boolean> getInstance() {
    return instance;
  }

  @Override
  public Boolean call(LifecycleEvent lifecycleEvent) {
    return lifecycleEvent == LifecycleEvent.RESUME;
  }
}
