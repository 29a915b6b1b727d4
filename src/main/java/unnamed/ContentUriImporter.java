/*
 * Copies the data behind a non-file URI that has an authority into the app's cache directory and
 * returns the copy. importFile queries the resolver for the URI's metadata row. It takes the name
 * from the first name column present, or builds one from the MIME type's extension, and takes the
 * expected byte count from the first size column present. It then streams the content into the
 * cache and checks the written count against that size. Failures are reported through
 * onPermissionDenied, onQueryFailed or reportFailure before being thrown.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.galtetor.app.App;
import com.galtetor.app.importexport.model.uri.UriImporter;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ContentUriImporter extends UriImporter {
    /**
     * Probed in order, and the first column the cursor has wins even when its value is null; a
     * null name then falls through to the MIME-type fallback below.
     */
    private static final String[] nameColumns = new String[] {
            OpenableColumns.DISPLAY_NAME, "name", "_name", "display_name", "filename"
    };

    private static final String[] sizeColumns = new String[] {
            OpenableColumns.SIZE, "size", "length", "_length", "filesize", "_filesize", "file_size",
            "_file_size"
    };

    /**
     * Any URI with an authority and a scheme other than "file" is accepted; file URIs are left to
     * FileUriImporter.
     */
    @Override public boolean canImport(Uri uri) {
        return uri != null && uri.getAuthority() != null && !uri.getScheme().equalsIgnoreCase("file");
    }

    @Override
    public File importFile(Uri uri, ContentResolver contentResolver)
            throws ImportNotPossibleException, IOException {
        Cursor cursor;
        try {
            // A null projection returns every column, so the loops below can probe each candidate
            // name and size column.
            cursor = contentResolver.query(uri, null, null, null, null);
        } catch (SecurityException se) {
            onPermissionDenied(uri);
            Logger.error(se, "Security exception importing from uri");
            throw new ImportNotPossibleException(se);
        } catch (IllegalStateException ise) {
            throw new ImportNotPossibleException(ise);
        }
        // No cursor, or no first row, means no metadata. The cursor is closed here because the
        // try/finally that closes it later has not begun yet.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            onQueryFailed(uri);
            throw new IOException("Couldn't query uri " + uri);
        }
        InputStream is = null;
        try {
            String fileName = null;
            for (String nameCol : nameColumns) {
                int idx = cursor.getColumnIndex(nameCol);
                if (idx > -1) {
                    fileName = cursor.getString(idx);
                    break;
                }
            }

            if (fileName == null) {
                // No name column: build a name from the MIME type's extension
                String type = contentResolver.getType(uri);
                if (type == null) {
                    reportFailure("Couldn't determine file name or type from " + uri.getAuthority());
                    throw new ImportNotPossibleException("Could not determine file name or type from " + uri);
                } else {
                    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                    if (extension == null) {
                        reportFailure("Couldn't determine file type from " + uri.getAuthority() + " " + type);
                        throw new ImportNotPossibleException("Could not determine file type from "
                                + uri + " " + type);
                    }
                    // For example, a type of image/jpeg gives the extension jpg and the name
                    // ks_import_<current millis>.jpg.
                    fileName = "ks_import_" + System.currentTimeMillis() + "." + extension;
                }
            }

            long expectedSize = -1;
            for (String sizeCol : sizeColumns) {
                int idx = cursor.getColumnIndex(sizeCol);
                if (idx > -1) {
                    expectedSize = cursor.getLong(idx);
                    break;
                }
            }

            // Without a size the copy could not be verified below, so the import is refused.
            if (expectedSize == -1) {
                reportFailure("Couldn't determine size from " + uri.getAuthority());
                throw new ImportNotPossibleException("Couldn't determine size");
            }

            File cacheDir = App.getInstance().getCacheDir();
            // Only the last path segment of the provider's name is used, so it stays inside the cache dir
            File tempFile = new File(cacheDir, new File(fileName).getName());

            is = contentResolver.openInputStream(uri);
            if (is == null) {
                throw new IOException("Couldn't open stream for " + uri);
            }
            long written = IoUtils.copyToFile(is, tempFile);

            // Only an exact match is accepted. For example, a size column of 2048 with 2000 bytes
            // copied throws, and the temp file is not returned.
            if (written != expectedSize) {
                throw new IOException("Couldn't write file fully! " +
                        written + " vs " + expectedSize);
            }

            return tempFile;
        } finally {
            // Runs on success and on every throw after the first row was reached, closing the
            // cursor and the stream.
            CursorUtils.closeQuietly(cursor);
            IoUtils.closeQuietly((Closeable) is);
        }
    }
}
