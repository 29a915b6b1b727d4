package unnamed;

/**
 * Stateless adapter, shared as one instance, passing each FileRecord to
 * ManifestMigrator.renameIfNecessary.
 */
final class SingletonRecordFunc implements dun {
  private static final SingletonRecordFunc INSTANCE = new SingletonRecordFunc();

  private SingletonRecordFunc() {}

  public static dun getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object fileRecord) {
    return ManifestMigrator.renameIfNecessary((FileRecord) fileRecord);
  }
}
