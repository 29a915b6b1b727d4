/*
 * Holds the process-wide UserLogStore and derives request signers and front-door redirects from
 * its local account. The single instance is built in a nested holder class whose static block, run
 * once by the JVM on the first getInstance call, first moves userlog.mpack from the old app
 * directory into the files directory and then opens the store there. The move copies into a
 * temporary file, checks its size, renames it into place and deletes the source, retrying each
 * stage a few times.
 */
package unnamed;

import timber.log.Timber;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.galtetor.app.App;
import com.galtetor.core.io.FileIO;
import com.galtetor.core.utilities.FileUtils;
import com.brivelor.safe.FrontDoorActivity;

import java.io.File;
import java.io.IOException;

public class AccountManifestManager {
    private UserLogStore accountStore;
    private File dataDir;

    AccountManifestManager() {
        dataDir = App.getFilesDirectory();
    }

    public static AccountManifestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public UserLogStore getAccountStore() {
        return accountStore;
    }

    @SuppressWarnings("WeakerAccess")
    public RequestSigner getSigner() {
        // A new signer is built on each call from whatever local account the store returns at that
        // moment.
        LocalAccount account = accountStore.getOrCreateLocalAccount();
        return new RequestSigner(account.getAppId(), account.getPrivateKey());
    }

    private void openAccountStore() {
        accountStore = new UserLogStore(dataDir);
    }

    private void migrateUserLog() {
        File legacy = App.getGalteTorDirectory();
        migrateFileIfNeeded(legacy, App.getFilesDirectory(), "userlog.mpack");
    }

    private static void migrateFileIfNeeded(File srcDir, File dstDir, String filename) {
        // The existence of dst is the only marker of a finished migration, so data goes to a .tmp
        // file first and is renamed only after its size checks pass; a partial copy never looks
        // finished on a later start.
        File dst = new File(dstDir, filename);
        File src = new File(srcDir, filename);
        try {
            // Already migrated
            if (FileIO.exists(dst)) {
                return;
            }
            if (!FileIO.exists(src)) {
                Timber.w("Account manifest migration: skipping -- no old file.");
                return;
            }

            // Each attempt is checked against the size taken here. There are three attempts: a
            // size mismatch, a failed rename or an IOException moves to the next, and after the
            // third the source stays and startup continues.
            long srcSize = FileIO.getFileSize(src);
            File dstTmp = new File(dstDir, filename + ".tmp");
            Crashlytics.log("Account manifest migration: starting. Size: " + srcSize);

            // Basic retry
            for (int i = 0; i < 3; i++) {
                try {
                    long copied = FileUtils.copyFile(src, dstTmp);
                    // Both the count the copy reports and the length on disk must match; for
                    // example, a 2048-byte source with 1024 bytes reported copied is retried.
                    if (copied != srcSize) {
                        Timber.e("Account manifest migration: copied data length mismatch.");
                        continue;
                    }
                    if (srcSize != dstTmp.length()) {
                        Timber.e(new IOException("Account manifest migration: file length mismatch?!"), "Account manifest migration: file length mismatch.");
                        continue;
                    }

                    if (!dstTmp.renameTo(dst)) {
                        Timber.e(new IOException("tmp file rename failed"), "safeMigrateFileIfNeeded exception");
                        Timber.e("Account manifest migration: tmp rename failed?");
                        continue;
                    }

                    Timber.w("Account manifest migration: data migrated!");

                    // If the source cannot be deleted the method still returns, because dst now
                    // exists and later runs stop at the first check.
                    for (int j = 0; j < 3; j++) {
                        if (src.delete()) {
                            Timber.d("Account manifest migration: old file deleted.");
                            Crashlytics.log("Account manifest migration: success!");
                            return;
                        }
                    }

                    Timber.e(new IOException("Failed to delete old file."), "safeMigrateFileIfNeeded exception");
                    Timber.w("Account manifest migration: old file deletion failed.");
                    return;
                } catch (IOException e) {
                    Timber.e(e, "Account manifest migration: unexpected error");
                }
            }

            Crashlytics.log("Migration failed -- continuing.");
            Timber.e("Account manifest migration: FAILURE!!!11 -- continuing anyway.");
        } catch (FileIO.ErrnoException e) {
            // Thrown from the holder's static block, this fails class initialization, so
            // getInstance cannot return an instance.
            throw new RuntimeException("Account manifest migration: cannot determine state.", e);
        }
    }

    public void redirectToFrontDoor() {
        // An inactive account is left as is and no activity starts.
        if (!getAccountStore().getOrCreateLocalAccount().isActive()) {
            return;
        }

        getAccountStore().getOrCreateLocalAccount().reset();
        AppExecutors.runOnMain(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(App.getInstance(), FrontDoorActivity.class);
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from the application
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                App.getInstance().startActivity(intent);
            }
        });
    }

    static final class InstanceHolder {
        private static final AccountManifestManager INSTANCE;

        static {
            INSTANCE = new AccountManifestManager();
            // The old user log is migrated before the store is opened.
            INSTANCE.migrateUserLog();
            INSTANCE.openAccountStore();
        }
    }
}
