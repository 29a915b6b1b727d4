package unnamed;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Mime type lookup by file name, and the checks that decide how a stored item is shown, exported
 * and synced. A null mime type passes none of the checks.
 */
public final class MimeTypes {
    public static final String DEFAULT = "application/octet-stream";

    private MimeTypes() {
    }

    /**
     * The mime type for a file name or path, from its extension. Unknown or missing extensions
     * give {@link #DEFAULT}.
     */
    public static String fromFileName(String name) {
        if (name == null) {
            return DEFAULT;
        }

        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < slash || dot == name.length() - 1) {
            return DEFAULT;
        }

        String extension = name.substring(dot + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            type = fallbackFor(extension);
        }
        return type == null ? DEFAULT : type;
    }

    /**
     * Types the platform table can lack on older devices.
     */
    private static String fallbackFor(String extension) {
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "heic":
                return "image/heic";
            case "dng":
                return "image/x-adobe-dng";
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mov":
                return "video/quicktime";
            case "webm":
                return "video/webm";
            case "mkv":
                return "video/x-matroska";
            case "pdf":
                return "application/pdf";
            case "txt":
                return "text/plain";
            default:
                return null;
        }
    }

    public static boolean isImage(String mimetype) {
        return mimetype != null && mimetype.startsWith("image/");
    }

    public static boolean isVideo(String mimetype) {
        return mimetype != null && mimetype.startsWith("video/");
    }

    public static boolean isAudio(String mimetype) {
        return mimetype != null && mimetype.startsWith("audio/");
    }

    public static boolean isGif(String mimetype) {
        return "image/gif".equals(mimetype);
    }

    /**
     * Items that play over time: videos and animated images.
     */
    public static boolean isAnimated(String mimetype) {
        return isGif(mimetype) || isVideo(mimetype);
    }

    public static boolean isPdf(String mimetype) {
        return "application/pdf".equals(mimetype);
    }

    public static boolean isText(String mimetype) {
        return mimetype != null && mimetype.startsWith("text/") && !isHtml(mimetype);
    }

    public static boolean isHtml(String mimetype) {
        return "text/html".equals(mimetype) || "application/xhtml+xml".equals(mimetype);
    }

    public static boolean isSpreadsheet(String mimetype) {
        return mimetype != null && (mimetype.equals("application/vnd.ms-excel")
                || mimetype.startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml")
                || mimetype.startsWith("application/vnd.oasis.opendocument.spreadsheet")
                || mimetype.equals("text/csv"));
    }

    public static boolean isPresentation(String mimetype) {
        return mimetype != null && (mimetype.equals("application/vnd.ms-powerpoint")
                || mimetype.startsWith("application/vnd.openxmlformats-officedocument.presentationml")
                || mimetype.startsWith("application/vnd.oasis.opendocument.presentation"));
    }

    public static boolean isDocument(String mimetype) {
        return mimetype != null && (mimetype.equals("application/msword")
                || mimetype.startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml")
                || mimetype.startsWith("application/vnd.oasis.opendocument.text")
                || mimetype.equals("application/rtf"));
    }

    /**
     * Camera raw formats, which image decoders cannot show at full size.
     */
    public static boolean isRawFormat(String mimetype) {
        return mimetype != null && (mimetype.equals("image/x-adobe-dng")
                || mimetype.equals("image/x-canon-cr2")
                || mimetype.equals("image/x-nikon-nef")
                || mimetype.equals("image/x-sony-arw")
                || mimetype.equals("image/x-panasonic-rw2")
                || mimetype.equals("image/x-olympus-orf")
                || mimetype.equals("image/x-fuji-raf"));
    }

    /**
     * Video containers that the framework player handles but newer players may not.
     */
    public static boolean isLegacyVideoFormat(String mimetype) {
        return mimetype != null && (mimetype.equals("video/3gpp")
                || mimetype.equals("video/3gpp2")
                || mimetype.equals("video/x-ms-wmv")
                || mimetype.equals("video/avi")
                || mimetype.equals("video/x-msvideo"));
    }

    /**
     * Still images that can be zoomed.
     */
    public static boolean isScalable(String mimetype) {
        return isImage(mimetype) && !isGif(mimetype);
    }

    /**
     * Items with a rendered preview: images, videos and pdfs.
     */
    public static boolean isPreviewable(String mimetype) {
        return isImage(mimetype) || isVideo(mimetype) || isPdf(mimetype);
    }

    /**
     * Items the vault can show and sync.
     */
    public static boolean isSupported(String mimetype) {
        return isPreviewable(mimetype) || isAudio(mimetype) || isText(mimetype) || isHtml(mimetype)
                || isDocument(mimetype) || isSpreadsheet(mimetype) || isPresentation(mimetype);
    }

    /**
     * Formats that carry an EXIF orientation.
     */
    public static boolean supportsExif(String mimetype) {
        return "image/jpeg".equals(mimetype) || "image/x-adobe-dng".equals(mimetype)
                || "image/webp".equals(mimetype) || "image/heic".equals(mimetype);
    }
}
