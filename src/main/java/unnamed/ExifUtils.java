/*
 * Converts between rotation degrees and EXIF orientation constants, covering only the four
 * right-angle rotations; other input maps to UNDEFINED or to 0.
 */
package unnamed;

import android.media.ExifInterface;

public class ExifUtils {
    public static int degreesToExifOrientation(int degrees) {
        int orientation;
        // Reduces modulo 360 first, so 450 becomes 90 and gives ROTATE_90. Java's remainder keeps
        // the sign, so -90 stays -90 and, like 45, falls to UNDEFINED.
        switch (degrees % 360) {
            case 0: orientation = ExifInterface.ORIENTATION_NORMAL; break;
            case 90: orientation = ExifInterface.ORIENTATION_ROTATE_90; break;
            case 180: orientation = ExifInterface.ORIENTATION_ROTATE_180; break;
            case 270: orientation = ExifInterface.ORIENTATION_ROTATE_270; break;
            default: orientation = ExifInterface.ORIENTATION_UNDEFINED; break;
        }

        return orientation;
    }

    public static int exifOrientationToDegrees(int orientation) {
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
            case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
            case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            // NORMAL, UNDEFINED and every flip or transpose value all read as no rotation.
            default: degrees = 0; break;
        }

        return degrees;
    }
}
