/*
 * Consumer that binds an import activity and a list. On each call it passes both to
 * updateProgress, with the received value cast to StorageTaskQueue.TaskStats.
 */
package unnamed;

import com.galtetor.app.importexport.view.ImportContentUriProcessingActivity;

import java.util.List;

public final class ImportListAction implements Consumer {
  private final ImportContentUriProcessingActivity activity;
  private final List list;

  private ImportListAction(ImportContentUriProcessingActivity activity, List list) {

    this.activity = activity;
    this.list = list;
  }

  public static Consumer create(ImportContentUriProcessingActivity activity, List list) {
    return new ImportListAction(activity, list);
  }

  @Override public void call(Object p1) {

    // A value that is not a TaskStats throws ClassCastException here.
    activity.updateProgress(list, (StorageTaskQueue.TaskStats) p1);
  }
}
