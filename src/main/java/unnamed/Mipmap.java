package unnamed;

import java.io.File;
import java.io.IOException;

import com.galtetor.app.App;

import rx.Observable;

/**
 * The stored variants of one media record: one encrypted file per {@link MediaVariant}, named
 * after the variant, in the record's data directory.
 */
public class Mipmap {
    private final MediaRecord record;

    public Mipmap(MediaRecord record) {
        this.record = record;
    }

    public MediaRecord record() {
        return record;
    }

    /**
     * Where the variant is stored; the file need not exist.
     */
    public File file(MediaVariant variant) {
        return new File(record.dataDirectory(), variant.name());
    }

    /**
     * Moves an already encrypted file into place as the given variant, replacing what was there.
     */
    public File store(File encrypted, MediaVariant variant) throws IOException {
        File target = file(variant);
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Could not create " + dir);
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("Could not replace " + target);
        }
        if (!encrypted.renameTo(target)) {
            throw new IOException("Could not move " + encrypted + " to " + target);
        }
        return target;
    }

    /**
     * Fetches the variant from the server into place through the transfer manager, which queues
     * one download per record and variant. Emits the download progress.
     */
    public Observable<Float> download(MediaVariant variant, BlobTransferManager transferManager) {
        return transferManager.upload(new UploadableMedia(record), variant);
    }

    /**
     * Emits this mipmap once the variant is on disk: at once when it is already stored, otherwise
     * after its download through the app's transfer manager completes.
     */
    public Observable<Mipmap> fetch(MediaVariant variant) {
        if (file(variant).exists()) {
            return Observable.just(this);
        }
        return download(variant, App.getBlobTransferManager()).toCompletable().andThen(Observable.just(this));
    }

    /**
     * Returns the variant's file, first downloading it and waiting for the download to finish when
     * it is not stored yet. A failed download is thrown.
     */
    public File get(MediaVariant variant, BlobTransferManager transferManager) {
        File file = file(variant);
        if (!file.exists()) {
            download(variant, transferManager).toBlocking().lastOrDefault(null);
        }
        return file;
    }
}
