/*
 * Adapts a MediaRecord to the Uploadable view a transfer manager works with, passing identity,
 * size, hash, dimension and mipmap reads through to the record. Upload results come back through
 * setUploadState, which writes the uploaded flag, the file's syncable flag and the verification
 * state inside one manifest update.
 */
package unnamed;

import java.io.File;

public class UploadableMedia implements Uploadable {
  private final MediaRecord record;

  public UploadableMedia(MediaRecord record) {
    this.record = record;
  }

  @Override
  public File dataDirectory() {
    return record.dataDirectory();
  }

  @Override
  public String manifestId() {
    return record.manifestId();
  }

  @Override
  public String id() {
    return record.id();
  }

  @Override
  public String mimetype() {
    return record.mimetype();
  }

  @Override
  public String hash() {
    return record.hash();
  }

  @Override
  public long size() {
    return record.size();
  }

  @Override
  public void setUploadState(boolean itemUploaded, boolean itemVerified) {
    // The change type follows the outcome: not uploaded gives 10014 whatever the verified flag is,
    // uploaded but unverified gives 10013, and uploaded and verified keeps 10015.
    int changeType = 10015;
    if (!itemUploaded) {
      changeType = 10014;
    } else if (!itemVerified) {
      changeType = 10013;
    }

    record.manifest().performUpdates(changeType, () ->
        updateUploadState(itemUploaded, itemVerified));
  }

  void updateUploadState(boolean itemUploaded, boolean itemVerified) {
    record.setUploaded(itemUploaded);
    // The file's uploaded state is its syncable flag too (markAsLocal clears both).
    if (record.fileRecord() != null) record.fileRecord().setSyncable(itemUploaded);
    // Only VERIFIED or NOT_VERIFIED are written here; this path never sets UNVERIFIABLE.
    record.setVerificationState(itemVerified ? VerificationState2.VERIFIED : VerificationState2.NOT_VERIFIED);
  }

  @Override
  public boolean isUploaded() {
    return record.isUploaded();
  }

  @Override
  public boolean isVerified() {
    return record.verificationState() == VerificationState2.VERIFIED;
  }

  @Override
  public Mipmap mipmap() {
    return record.mipmap();
  }

  @Override
  public int widthInPixels() {
    return record.widthInPixels();
  }

  @Override
  public int heightInPixels() {
    return record.heightInPixels();
  }

  @Override
  public String toString() {
    return "<UploadableMedia record=" + record + ">";
  }
}
