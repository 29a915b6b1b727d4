/*
 * Minimal contract for a view with a single checked state.
 */
package unnamed;

public interface SwitchView {
  void setChecked(boolean checked);
}
