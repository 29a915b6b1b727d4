/*
 * A stateless, shared mapper that turns each emitted media manifest into that manifest's
 * record-added observable.
 */
package unnamed;

import rx.functions.Func1;
import com.galtetor.core.manifests.storage.media.MediaManifest;

final class RecordAddedFunction implements Func1 {
  private static final RecordAddedFunction INSTANCE = new RecordAddedFunction();

  private RecordAddedFunction() {
  }

  public static Func1 instance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object obj) {
    // Fits a flatMap-style operator, because it returns an observable rather than a value.
    return ((MediaManifest) obj).recordAddedObservable();
  }
}
