package unnamed;

import rx.functions.Func1;

/**
 * Stateless adapter, shared as one instance, passing each FileRecord to
 * ManifestMigrator.hasSeveralBlobs.
 */
final class SingletonRecordFunc implements Func1 {
  private static final SingletonRecordFunc INSTANCE = new SingletonRecordFunc();

  private SingletonRecordFunc() {}

  public static Func1 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object fileRecord) {
    return ManifestMigrator.hasSeveralBlobs((FileRecord) fileRecord);
  }
}
