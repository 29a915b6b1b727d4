package unnamed;

/**
 * Analytics for finished imports: one IMPORT event per import source and queue drain.
 */
public final class ImportAnalytics {
    /**
     * Where imported items came from. The name is sent as the "type" property.
     */
    public enum Type {
        WITHIN_APP,
        SYSTEM_SHARE,
        MIGRATION,
        FROM_VAULT
    }

    private ImportAnalytics() {
    }

    /**
     * @param count      items imported, images plus videos
     * @param durationMs total time spent running the import tasks
     * @param label      extra free-form label, may be empty
     */
    public static void reportImport(Analytics analytics, Type type, int count, int imageCount,
                                    int videoCount, long durationMs, String label) {
        analytics.track(AnalyticsEvents.importEvent,
                "type", type.name(),
                "count", count,
                "image count", imageCount,
                "video count", videoCount,
                "duration", durationMs,
                "label", label);
    }
}
