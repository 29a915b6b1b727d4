/*
 * Consumer that casts each received value to String and passes it to setSourceName on the import
 * activity. A value that is not a String throws ClassCastException.
 */
package unnamed;

import com.galtetor.app.importexport.view.ImportContentUriProcessingActivity;

public final class ProcessingMessageAction implements Consumer {
  private final ImportContentUriProcessingActivity activity;

  private ProcessingMessageAction(ImportContentUriProcessingActivity activity) {

    this.activity = activity;
  }

  public static Consumer create(ImportContentUriProcessingActivity activity) {
    return new ProcessingMessageAction(activity);
  }

  @Override public void call(Object path) {

    activity.setSourceName((String) path);
  }
}
