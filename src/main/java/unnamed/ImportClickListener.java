/*
 * Listener for the OK button of the unhide confirmation. It captures the source label, the items,
 * the analytics label and the completion task when it is created. On click it hands them, together
 * with the dialog and the button index, to ImportOriginalsDialog.startImport.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.Collection;

final class ImportClickListener implements DialogInterface.OnClickListener {
  private final ImportOriginalsDialog importer;
  private final String source;
  private final Collection<MediaItem> items;
  private final String analyticsLabel;
  private final Task onComplete;

  private ImportClickListener(ImportOriginalsDialog importer, String source, Collection<MediaItem> items,
                              String analyticsLabel, Task onComplete) {
    this.importer = importer;
    this.source = source;
    this.items = items;
    this.analyticsLabel = analyticsLabel;
    this.onComplete = onComplete;
  }

  /**
   * Factory used by showConfirmation. Each call returns a new listener, so each dialog keeps its
   * own item collection.
   */
  public static DialogInterface.OnClickListener create(ImportOriginalsDialog importer, String source,
                                                       Collection<MediaItem> items, String analyticsLabel,
                                                       Task onComplete) {
    return new ImportClickListener(importer, source, items, analyticsLabel, onComplete);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    importer.startImport(source, items, analyticsLabel, onComplete, dialog, which);
  }
}
