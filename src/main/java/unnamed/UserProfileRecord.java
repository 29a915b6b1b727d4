/*
 * Manifest record of type 31 in the StorageManifest that holds a username, email, creation time,
 * order and a display type stored through DisplayTypeConverter.
 */
package unnamed;

import com.getkeepsafe.manifests.Field;
import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.Record;
import com.galtetor.core.manifests.storage.StorageManifest;

@Record(type = 31, manifest = StorageManifest.class)
public abstract class UserProfileRecord extends ManifestRecord {
  @Field(key = 20)
  public abstract String username();

  @Field(key = 23)
  public abstract String email();

  @Field(key = 21)
  public abstract long createdTime();

  @Field(key = 24)
  public abstract long order();

  @Field(key = 36, converter = DisplayTypeConverter.class)
  public abstract ViewType displayType();

  public abstract void setUsername(String username);

  public abstract void setEmail(String email);

  public abstract void setCreatedTime(long createdTime);

  public abstract void setOrder(long order);

  public abstract void setDisplayType(ViewType displayType);

  /**
   * Within one update batch, base initialization runs first, then the record is made syncable, the
   * created time is set in epoch seconds with the order equal to it, and the display type is set
   * to GRID; e.g. created 100 gives order 100.
   */
  @Override
  public <T extends ManifestRecord> T initialize() {
    return (T) manifest.performUpdates(10_000, () -> {
      T result = super.initialize();
      setSyncable(true);

      setCreatedTime(System.currentTimeMillis() / 1_000L);
      setOrder(createdTime());
      setDisplayType(ViewType.GRID);
      return result;
    });
  }
}
