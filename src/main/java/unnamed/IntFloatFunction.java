/*
 * A stateless Func2, shared as one instance, that merges an Integer and a Float into one progress
 * value through the folder-actions presenter.
 */
package unnamed;

import rx.functions.Func2;

final class IntFloatFunction implements Func2 {
  private static final IntFloatFunction INSTANCE = new IntFloatFunction();

  private IntFloatFunction() {
  }

  public static Func2 instance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object first, Object second) {
    // Argument order matters: the first must be the Integer and the second the Float.
    return FolderActionsPresenter.combineProgress((Integer) first, (Float) second);
  }
}
