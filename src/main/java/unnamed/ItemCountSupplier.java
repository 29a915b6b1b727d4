/*
 * Supplier bound to one SettingsRecord that returns that record's sync-enabled flag, read afresh
 * on every call rather than captured once.
 */
package unnamed;

public final class ItemCountSupplier implements Supplier {
  private final SettingsRecord manifest;

  private ItemCountSupplier(SettingsRecord manifest) {
    this.manifest = manifest;
  }

  public static Supplier of(SettingsRecord manifest) {
    return new ItemCountSupplier(manifest);
  }

  @Override
  public Object call() {
    return manifest.isSyncEnabled();
  }
}
