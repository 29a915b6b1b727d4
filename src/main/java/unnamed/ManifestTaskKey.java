/*
 * Serves as the transfer manager's map key. The manifest and record ids are required and the
 * resolution may be null. equals and hashCode cover all four fields, so keys differing only in
 * resolution or direction are distinct entries.
 */
package unnamed;

final class ManifestTaskKey extends BlobTransferManager.TaskKey {
    private final String manifestId;
    private final String recordId;
    private final MediaVariant resolution;
    private final boolean isUpload;

    ManifestTaskKey(String manifestId, String recordId, MediaVariant resolution, boolean isUpload) {
        // Null ids are rejected here, so getId never joins a null into the key string.
        if (manifestId == null) {
            throw new NullPointerException("Null manifestId");
        }
        this.manifestId = manifestId;
        if (recordId == null) {
            throw new NullPointerException("Null recordId");
        }
        this.recordId = recordId;
        this.resolution = resolution;
        this.isUpload = isUpload;
    }

    @Override
    String getManifestId() {
        return this.manifestId;
    }

    @Override
    String getRecordId() {
        return this.recordId;
    }

    @Override
    MediaVariant getResolution() {
        return this.resolution;
    }

    @Override
    boolean isUpload() {
        return this.isUpload;
    }

    @Override
    public String toString() {
        return "TaskKey{manifestId=" + this.manifestId + ", recordId=" + this.recordId + ", resolution=" + this.resolution + ", isUpload=" + this.isUpload + "}";
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = false;
        if (obj == this) {
            return true;
        }
        // Compares against any TaskKey through its getters and treats two null resolutions as
        // equal.
        if (obj instanceof BlobTransferManager.TaskKey) {
            BlobTransferManager.TaskKey that = (BlobTransferManager.TaskKey) obj;
            if (this.manifestId.equals(that.getManifestId()) && this.recordId.equals(that.getRecordId()) && (this.resolution == null ? that.getResolution() == null : this.resolution.equals(that.getResolution())) && this.isUpload == that.isUpload()) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Mixes the fields in order with the multiplier 1000003. A null resolution contributes 0
        // and the boolean contributes 1231 or 1237, the values Boolean.hashCode uses, so equal
        // keys always hash alike.
        return ((((((this.manifestId.hashCode() ^ 1000003) * 1000003) ^ this.recordId.hashCode()) * 1000003) ^ (this.resolution == null ? 0 : this.resolution.hashCode())) * 1000003) ^ (this.isUpload ? 1231 : 1237);
    }
}
