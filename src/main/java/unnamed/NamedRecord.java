/*
 * Manifest record of type 30 in the StorageManifest that carries an owner and a name; the owner
 * field is declared with sync = false.
 */
package unnamed;

import com.getkeepsafe.manifests.Field;
import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.Record;
import com.galtetor.core.manifests.storage.StorageManifest;

@Record(type = 30, manifest = StorageManifest.class)
public abstract class NamedRecord extends ManifestRecord {
  @Field(key = 6, sync = false)
  public abstract String owner();

  @Field(key = 20, synWhenNull = false)
  public abstract String name();

  public abstract void setName(String name);

  /**
   * Runs the base initialization inside one manifest update batch and then marks the record
   * syncable, so the flag is set on the record that is already initialized.
   */
  @Override
  public <T extends ManifestRecord> T initialize() {
    return (T) manifest.performUpdates(10_000, () -> {
      T result = super.initialize();
      setSyncable(true);
      return result;
    });
  }
}
