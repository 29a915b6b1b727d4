/*
 * Extends TitleView with a single onFinished callback.
 */
package unnamed;

public interface ScreenLoadCallback extends TitleView {
  void onFinished();
}
