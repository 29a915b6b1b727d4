/*
 * Switch view also told of each imported file and the loaded attempts.
 */
package unnamed;

import java.io.File;
import java.util.List;

public interface ImportProgressView extends SwitchView {
  void onFileImported(File attemptFile, long count);
  void onFilesLoaded(List<BreakinAttempt> fileList);
}
