/*
 * Adapts ManifestMigrator.updateIfNecessary to an RxJava two-argument function by casting both
 * arguments to MediaRecord; one shared stateless instance serves every caller.
 */
package unnamed;

import rx.functions.Func2;

final class BlobRecordPairFunc implements Func2 {
  private static final BlobRecordPairFunc INSTANCE = new BlobRecordPairFunc();

  private BlobRecordPairFunc() {}

  public static Func2 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object mediaRecord, Object mediaRecord2) {
    return ManifestMigrator.updateIfNecessary((MediaRecord) mediaRecord, (MediaRecord) mediaRecord2);
  }
}
