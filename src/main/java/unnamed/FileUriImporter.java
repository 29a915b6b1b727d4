/*
 * Handles file-scheme URIs without copying anything: it returns a File for the URI's path as it
 * is, and refuses a URI with no path or one that names a directory.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.galtetor.app.importexport.model.uri.UriImporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUriImporter extends UriImporter {
    @Override public boolean canImport(Uri uri) {
        return uri != null && "file".equalsIgnoreCase(uri.getScheme());
    }

    @Override
    public File importFile(Uri uri, ContentResolver contentResolver)
            throws IOException, ImportNotPossibleException {
        // getPath can return null; that case is reported through onQueryFailed and logged before
        // the FileNotFoundException is thrown.
        String filePath = uri.getPath();
        if (filePath == null) {
            onQueryFailed(uri);
            FileNotFoundException noPathError = new FileNotFoundException("Could not extract filePath from the URI " + uri.getAuthority());
            Crashlytics.logException(noPathError);
            throw noPathError;
        }

        File sourceFile = new File(filePath);
        if (sourceFile.isDirectory()) {
            throw new ImportNotPossibleException("Trying to import a directory");
        }

        // Existence is not checked here, only that the path is not a directory.
        return sourceFile;
    }
}
