package unnamed;

import rx.functions.Func1;

/**
 * Stateless mapper from a media item to the download of its original, shared as one instance.
 */
final class ItemKeyFunction implements Func1 {
  private static final ItemKeyFunction INSTANCE = new ItemKeyFunction();

  private ItemKeyFunction() {
  }

  public static Func1 instance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object obj) {
    return FolderActionsPresenter.downloadOriginal((MediaItem) obj);
  }
}
