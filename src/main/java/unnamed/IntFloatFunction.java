package unnamed;

/**
 * Stateless combiner. The first argument must be an Integer and the second a Float.
 */
final class IntFloatFunction implements BiFunction {
  private static final IntFloatFunction INSTANCE = new IntFloatFunction();

  private IntFloatFunction() {
  }

  public static BiFunction instance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object first, Object second) {
    return FolderActionsPresenter.combineProgress((Integer) first, (Float) second);
  }
}
