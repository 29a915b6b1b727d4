/*
 * Imports content URIs from two fixed photo-provider authorities by copying the content into the
 * app cache directory. importFile reads the display name, size and orientation from the first row
 * of a provider query. It checks that the target path stays inside the cache directory, copies the
 * stream, and checks the byte count against the reported size. For image types it then writes the
 * orientation into the copy's EXIF data. Query problems call the base-class hooks and surface as
 * IOException, so ImportUriTask records a plain failure rather than calling its fail().
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.crashlytics.android.Crashlytics;
import com.galtetor.app.App;
import com.galtetor.app.importexport.model.uri.UriImporter;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GooglePhotosUriImporter extends UriImporter {

    @Override
    public boolean canImport(Uri uri) {
        // Accepts only content-scheme URIs whose authority equals one of the two names, ignoring
        // case. A null uri returns false before any getter runs.
        return uri != null &&
                uri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT) &&
                (uri.getAuthority().equalsIgnoreCase("com.google.android.apps.photos.contentprovider")
                        || uri.getAuthority().equalsIgnoreCase("com.google.android.apps.photos.content"));
    }

    @Override
    public File importFile(Uri uri, ContentResolver contentResolver) throws IOException {
        Cursor cursor;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
        } catch (SecurityException se) {
            // The permission hook runs before logging and rethrowing, so the base class is told
            // about the denial even though the caller only sees an IOException.
            onPermissionDenied(uri);
            Logger.error(se, "SecurityException importing from a uri");
            throw new IOException(se);
        } catch (IllegalStateException ise) {
            throw new IOException(ise);
        }

        // A result with no first row is handled like a null cursor: it is closed if present,
        // onQueryFailed is notified, and the method throws.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            onQueryFailed(uri);
            throw new IOException("Couldn't query uri " + uri);
        }

        InputStream inputStream = null;
        File file;
        try {
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
            int orientation;
            try {
                orientation = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.ORIENTATION));
            } catch (IllegalArgumentException e) {
                Crashlytics.logException(e);
                Logger.warn("Google Photos did not return an orientation");
                // If the orientation column is missing, 0 is used, and that value is later written
                // as the EXIF orientation of image files.
                orientation = 0;
            }
            File importDir = App.getInstance().getCacheDir();
            file = new File(importDir, displayName);
            // Canonical paths resolve any relative segments in the provider-supplied display name,
            // so a name such as ../x that lands outside the cache directory is rejected before
            // anything is written.
            if (!isInsideDirectory(importDir, file)) {
                throw new IOException("Invalid display name for " + uri);
            }


            inputStream = contentResolver.openInputStream(uri);
            if (inputStream == null) {
                throw new IOException("Couldn't open stream for " + uri);
            }

            long bytesCopied = IoUtils.copyToFile(inputStream, file);
            // A copy that differs from the reported size fails the import, for example 1000 bytes
            // copied against a reported 1024.
            if (bytesCopied != size) {
                throw new IOException("Couldn't write file fully! " + bytesCopied + " vs " + size);
            }

            // Write the provider's orientation into the copied image's EXIF data
            if (MimeTypes.isImage(MimeTypes.fromFileName(displayName))) {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                exif.saveAttributes();
            }
        } finally {
            // Runs on success and on any throw after the row check, so the cursor and stream are
            // closed here.
            CursorUtils.closeQuietly(cursor);
            IoUtils.closeQuietly((Closeable) inputStream);
        }

        return file;
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling directory such as cache2 from passing as inside
        // cache through a plain prefix match.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
