/*
 * Keeps a manifest in two files so a bad primary copy can be recovered from the backup. Loading
 * reads the primary file, falls back to the backup when the primary is unreadable or fails, and
 * rethrows the primary error only if the backup gives nothing. Saving serializes once and writes
 * the same bytes to both files on a background scheduler.
 */
package unnamed;

import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.RecordFactory;
import com.getkeepsafe.manifests.converters.Converter;
import com.galtetor.app.App;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

public class BackedManifestStore extends ManifestFileStore {
    private final File backupFile;

    public BackedManifestStore(File file, File backupFile, RecordFactory recordFactory, Converter converter) {
        super(file, recordFactory, converter);
        this.backupFile = backupFile;
    }

    @Override
    public Collection<ManifestRecord> load() {
        // Holds the primary read error so it can be thrown later, but only if the backup yields
        // nothing; a readable backup hides it.
        RuntimeException failure = null;
        try {
            // An unreadable primary records no failure, so with no readable backup the result is
            // an empty list rather than an error.
            if (FileChecks.isReadable(file)) {
                return super.load();
            }
        } catch (IOException | RuntimeException e) {
            failure = new RuntimeException(e);
            App.getAnalytics().track(AnalyticsEvents.sysLoadManifestFailure, "location", file.toString(), "exception", e, "stacktrace", ExceptionInfo.stackTrace(e));
            Logger.error(e, "error reading manifest");
        }
        try {
            if (FileChecks.isReadable(backupFile)) {
                Collection<ManifestRecord> items = super.loadFrom(backupFile);
                App.getAnalytics().track(AnalyticsEvents.sysManifestInternalRecovery, "item count", Integer.valueOf(items.size()));
                return items;
            }
        } catch (IOException e2) {
            // Only IOException is caught here, so a RuntimeException from the backup read reaches
            // the caller.
            Logger.error(e2, "error reading manifest backup");
        }
        if (failure != null) {
            throw failure;
        }
        return Collections.emptyList();
    }

    @Override
    public void save(Collection<ManifestRecord> collection) {
        // Returns before anything is written, because the write runs on the io scheduler.
        rx.Completable.fromAction(() -> writeManifest(collection)).subscribeOn(AppSchedulers.io()).subscribe();
    }

    void writeManifest(Collection collection) {
        // Locking on the instance keeps concurrent background saves from interleaving, so both
        // files receive one save's bytes, primary first.
        synchronized (this) {
            byte[] data = serialize(collection, converter);
            // A null serialization result leaves both files untouched.
            if (data != null) {
                writeTo(data, file);
                writeTo(data, backupFile);
            }
        }
    }
}
