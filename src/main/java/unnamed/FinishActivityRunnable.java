/*
 * Runnable that finishes the import activity it was created with. The constructor is private, so
 * instances come only from the static factory.
 */
package unnamed;

import com.galtetor.app.importexport.view.ImportContentUriProcessingActivity;

public final class FinishActivityRunnable implements Runnable {
  private final ImportContentUriProcessingActivity activity;

  private FinishActivityRunnable(ImportContentUriProcessingActivity activity) {

    this.activity = activity;
  }

  public static Runnable create(ImportContentUriProcessingActivity activity) {
    return new FinishActivityRunnable(activity);
  }

  @Override public void run() {

    activity.finish();
  }
}
