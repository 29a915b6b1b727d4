/*
 * Base for URI importers: subclasses decide whether a URI is supported and copy it into a File,
 * throwing ImportNotPossibleException when they cannot. The shared failure helpers each send the
 * same analytics event with a different reason string.
 */
package com.galtetor.app.importexport.model.uri;

import android.content.ContentResolver;
import android.net.Uri;

import com.galtetor.app.App;

import java.io.File;
import java.io.IOException;

import unnamed.AnalyticsEvents;

public abstract class UriImporter {
    public abstract File importFile(Uri uri, ContentResolver resolver) throws IOException, ImportNotPossibleException;
    public abstract boolean canImport(Uri uri);

    public void reportFailure(String reason) {
        App.getAnalytics().track(AnalyticsEvents.sysShareImportException, "reason", reason);
    }

    public void onPermissionDenied(Uri uri) {
        // Only the authority goes into the reason, never the full URI path.
        reportFailure("denied permissions to read " + uri.getAuthority());
    }

    public void onInvalidUri() {
        reportFailure("invalid uri");
    }

    public void onQueryFailed(Uri uri) {
        reportFailure("couldnt query uri "  + uri.getAuthority());
    }

    /**
     * Checked and separate from IOException, so callers can tell an unsupported source apart from
     * a read failure.
     */
    public static class ImportNotPossibleException extends Exception {
        public ImportNotPossibleException() {
        }

        public ImportNotPossibleException(String s) {
            super(s);
        }

        public ImportNotPossibleException(Exception e) {
            super(e);
        }
    }
}
