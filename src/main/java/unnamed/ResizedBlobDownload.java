package unnamed;

import rx.Observable;
import com.galtetor.core.manifests.io.Response404Exception;
import com.galtetor.core.utilities.FileUtils;

import java.io.File;
import java.io.IOException;

import retrofit2.Response;

/**
 * Fetches the server's thumbnail or preview of an item in one request and stores it as that
 * variant. The body is kept as received, like the chunks of {@link ChunkedBlobDownload}.
 */
public class ResizedBlobDownload implements BlobTask {
    private final Uploadable item;
    private final MediaVariant resolution;
    private final PreviewClient client;
    private final File cacheDir;

    public ResizedBlobDownload(Uploadable item, MediaVariant resolution, RequestSigner signer, String userAuth, File cacheDir) {
        if (resolution != MediaVariant.THUMBNAIL && resolution != MediaVariant.PREVIEW) {
            throw new IllegalArgumentException("Not a resized variant: " + resolution);
        }
        this.item = item;
        this.resolution = resolution;
        this.client = new PreviewClient(signer, userAuth);
        this.cacheDir = cacheDir;
    }

    @Override
    public Observable<Float> getProgress() {
        // An existing variant completes the stream without emitting any progress.
        if (item.mipmap().file(resolution).exists()) {
            return Observable.empty();
        }
        return client.fetchPreview(item.manifestId(), item.id(), resolution == MediaVariant.THUMBNAIL)
                .map(this::store);
    }

    private Float store(Response<byte[]> response) {
        if (response.code() == 404) {
            throw new Response404Exception(resolution.name().toLowerCase() + " does not exist");
        }
        byte[] body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new RuntimeException("Download of " + resolution + " failed: " + response.code());
        }
        File temp = new File(cacheDir, item.manifestId() + "-" + item.id() + "-" + resolution.name());
        if (!FileUtils.writeBytesToFile(temp, body)) {
            throw new RuntimeException("Could not save " + temp);
        }
        try {
            item.mipmap().store(temp, resolution);
        } catch (IOException e) {
            temp.delete();
            throw new RuntimeException(e);
        }
        return 1.0f;
    }

    @Override
    public String getManifestId() {
        return item.manifestId();
    }

    @Override
    public String getRecordId() {
        return item.id();
    }

    @Override
    public MediaVariant getResolution() {
        return resolution;
    }

    @Override
    public boolean isUpload() {
        return false;
    }

    @Override
    public boolean handleError(Throwable e) {
        return true;
    }

    @Override
    public String describe() {
        return "<ResizedBlobDownload media=" + item + " resolution=" + resolution + ">";
    }
}
