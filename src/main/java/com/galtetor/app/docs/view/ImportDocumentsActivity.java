/*
 * Opens the system document picker for one or more files of any type. Each picked URI is queued as
 * an import into the manifest and album named in the launching intent. The activity has no layout
 * of its own. It finishes right after the picker returns, or at once on devices below API 19.
 */
package com.galtetor.app.docs.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.galtetor.app.service.ImportExportService;

import java.util.ArrayList;

import unnamed.ImportUriTask;
import unnamed.LockScreenActivity;
import unnamed.SystemFolder;

public class ImportDocumentsActivity extends LockScreenActivity {
    private String manifestId;
    private String albumId;

    public static Intent createIntent(final Context context, final String manifestId) {
        // Without an album id, imports go to the SystemFolder.MAIN folder.
        return createIntent(context, manifestId, SystemFolder.MAIN.id);
    }

    public static Intent createIntent(final Context context, final String manifestId, final String albumId) {
        final Intent intent = new Intent(context, ImportDocumentsActivity.class);
        intent.putExtra("MANIFEST_ID", manifestId);
        intent.putExtra("ALBUM_ID", albumId);
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manifestId = (String) getArgument("MANIFEST_ID");
        albumId = (String) getArgument("ALBUM_ID");

        // Opening documents through the storage access framework needs API 19
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            // Request code 13 is the one onActivityResult checks; results with any other code go
            // to the superclass.
            startActivityForResultUnlocked(intent, 13);
        } else {
            finish();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (13 != requestCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (resultCode != Activity.RESULT_CANCELED && data != null) {
            ArrayList<ImportUriTask> tasks = new ArrayList<>();

            // Both getData and getClipData are read, because a pick can return its URIs in either.
            // If neither is set, an empty list is still handed to the service and the service is
            // still started.
            Uri uri = data.getData();
            if (uri != null) {
                tasks.add(new ImportUriTask(manifestId, albumId, uri));
            }

            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uri = clipData.getItemAt(i).getUri();
                    tasks.add(new ImportUriTask(manifestId, albumId, uri));
                }
            }
            // Tasks are queued on the service before it is started.
            ImportExportService.addTasks(tasks);
            startService(ImportExportService.createIntent(this));
            finish();
        } else {
            finish();
        }
    }
}
