package unnamed;

/**
 * Coarse file type of a mime type, as reported with analytics events.
 */
public final class FileTypes {
    private FileTypes() {
    }

    public static String typeOf(String mimetype) {
        if (mimetype == null) {
            return "unknown";
        } else if (MimeTypes.isImage(mimetype)) {
            return "image";
        } else if (MimeTypes.isVideo(mimetype)) {
            return "video";
        } else if (MimeTypes.isAudio(mimetype)) {
            return "audio";
        } else if (MimeTypes.isPdf(mimetype)) {
            return "pdf";
        } else if (MimeTypes.isDocument(mimetype)) {
            return "document";
        } else if (MimeTypes.isText(mimetype)) {
            return "text";
        } else {
            return "other";
        }
    }
}
