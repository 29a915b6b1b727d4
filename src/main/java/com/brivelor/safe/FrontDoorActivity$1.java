/*
 * Gathers launch diagnostics off the main thread and reports them as one launch analytics event,
 * then queues an upload of pending events. It compares the key manager's key with the key
 * Crypto.getKey writes into a fresh 32-byte buffer, records when the first existing key file was
 * last modified, and joins the paths of all existing key files. If collection throws, the map may
 * be only partly filled, but the event is still tracked and the upload still queued.
 */
package com.brivelor.safe;

import com.amplitude.api.Amplitude;
import com.galtetor.app.App;
import com.galtetor.core.io.Crypto;
import com.galtetor.core.security.KeyManager;
import com.galtetor.core.utilities.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.AnalyticsEvents;
import unnamed.AppExecutors;
import unnamed.Logger;
import unnamed.UploadEventsTask;

public class FrontDoorActivity$1 implements Runnable {
    final FrontDoorActivity this$0;

    FrontDoorActivity$1(FrontDoorActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void run() {
        Map<String, Object> properties = new HashMap<>();
        try {
            KeyManager keyManager = App.getKeyManager();
            // Stays null when there is no key manager or it returns no key; Arrays.equals(null,
            // nukeKey) is then false, so the flag records false instead of throwing.
            byte[] prefKey = null;
            if (keyManager != null) {
                byte[] keyBytes = keyManager.getKey();
                if (keyBytes != null) {
                    prefKey = keyBytes;
                }
            }
            byte[] nukeKey = new byte[32];
            Crypto.getKey(nukeKey);
            properties.put("key is static key", Arrays.equals(prefKey, nukeKey));
            File keyFile = null;
            if (keyManager != null) {
                try {
                    keyFile = FileUtils.firstExistingFile(keyManager.getKeyFiles());
                } catch (IOException e) {
                    Logger.error(e, "Could not determine if files exist");
                }
            }
            // -1 marks that no key file was found or that it no longer exists at this check.
            properties.put("keyfile last modified", (keyFile == null || !keyFile.exists()) ? -1L : keyFile.lastModified());
            StringBuilder typeBuilder = new StringBuilder();
            // Each path is followed by ", ", so two files give "a, b, " and none gives an empty
            // string.
            for (File file : keyManager == null ? Collections.<File>emptyList() : FileUtils.filterExistingFiles(keyManager.getKeyFiles())) {
                typeBuilder.append(file.getAbsolutePath()).append(", ");
            }
            properties.put("keyfile type", typeBuilder.toString());
        } catch (Exception e2) {
            Logger.error(e2, "error gathering launch app properties");
        }
        App.getAnalytics().track(AnalyticsEvents.launchApp, properties);
        AppExecutors.execute(UploadEventsTask.create());
    }

    public static void uploadAnalyticsEvents() {
        Amplitude.getInstance().uploadEvents();
    }
}
