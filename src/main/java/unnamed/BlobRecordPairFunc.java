package unnamed;

final class BlobRecordPairFunc implements duo {
  private static final BlobRecordPairFunc INSTANCE = new BlobRecordPairFunc();

  private BlobRecordPairFunc() {}

  public static duo getInstance() {
    return INSTANCE;
  }

  /**
   * Hands both MediaRecords to ManifestMigrator.updateIfNecessary in the order they were given.
   */
  @Override public Object a(Object mediaRecord, Object mediaRecord2) {
    return ManifestMigrator.updateIfNecessary((MediaRecord) mediaRecord, (MediaRecord) mediaRecord2);
  }
}
