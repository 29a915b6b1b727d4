/*
 * Resolves media store content URIs to the on-disk file they describe, without copying anything.
 * Before matching or importing, a photo-provider URI ending in /ACTUAL is unwrapped to the URI
 * held in its path. importFile reads the row's id, data path and MIME type, checks them, and
 * returns a File for that path. Permission and state errors become ImportNotPossibleException;
 * query and data problems become IOException or FileNotFoundException.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.crashlytics.android.Crashlytics;
import com.galtetor.app.importexport.model.uri.UriImporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class MediaStoreUriImporter extends UriImporter {

    @Override
    public boolean canImport(Uri uri) {
        // Unwrapping first lets a wrapped media store URI be claimed here instead of by a later
        // importer in ImportUriTask's list.
        Uri realUri = unwrapActualUri(uri);
        return realUri != null
                && realUri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)
                && realUri.getAuthority().equalsIgnoreCase(MediaStore.AUTHORITY);
    }

    // Google Photos may wrap a media store uri; it is the second to last path segment
    private Uri unwrapActualUri(Uri uri) {
        if (uri.getAuthority().equals("com.google.android.apps.photos.contentprovider")
                && uri.toString().endsWith("/ACTUAL")) {
            List<String> segments = uri.getPathSegments();
            // The next-to-last decoded path segment is parsed as the real URI. For example, with
            // segments a, b, ACTUAL, the segment b is used.
            uri = Uri.parse(segments.get(segments.size() - 2));
        }

        return uri;
    }

    @Override
    public File importFile(Uri uri, ContentResolver contentResolver) throws IOException, UriImporter.ImportNotPossibleException {
        uri = unwrapActualUri(uri);

        Cursor cursor;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
        } catch (SecurityException se) {
            Logger.error(se, "SecurityException importing from a uri");
            onPermissionDenied(uri);

            Crashlytics.logException(se);
            // Permission errors here become ImportNotPossibleException, which ImportUriTask treats
            // as a permanent, non-retryable failure.
            throw new UriImporter.ImportNotPossibleException(se);
        } catch (IllegalStateException ise) {
            onInvalidUri();
            throw new UriImporter.ImportNotPossibleException(ise);
        }

        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            onQueryFailed(uri);
            // An empty or missing result is an IOException, so the task records failure without
            // clearing retryability.
            throw new IOException();
        }

        long id;
        String filePath;
        String mimeType;
        try {
            id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
        } catch (Exception e) {
            Logger.debug(e, "Couldn't extract data from media store");
            reportFailure("cannot extract data from media store");
            Crashlytics.logException(e);
            throw new IOException(e);
        } finally {
            // The cursor is closed whether or not all three columns were read.
            cursor.close();
        }

        // A negative id, or an empty path or MIME type, makes the row unusable.
        if (id < 0 || filePath == null || filePath.length() < 1 || mimeType == null || mimeType.length() < 1) {
            Logger.warn("Failed to obtain a file path from %s", uri);
            reportFailure("couldnt extract file path from media store");
            FileNotFoundException fne = new FileNotFoundException("Could not extract filePath from the URI " + uri.getAuthority());
            Crashlytics.logException(fne);
            throw fne;
        }
        File contentFile = new File(filePath);
        if (contentFile.isDirectory()) {
            throw new FileNotFoundException("Found directory instead");
        }
        // Returns the media store's own file, not a copy.
        return contentFile;
    }

}
