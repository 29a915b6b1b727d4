/*
 * Interface that fixes LifecycleProvider's event type to LifecycleEvent and adds no members.
 */
package unnamed;

public interface PermissionLifecycleProvider extends LifecycleProvider<LifecycleEvent> {
}
