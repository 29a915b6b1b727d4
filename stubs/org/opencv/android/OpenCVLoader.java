// Stand-in for org.opencv.android.OpenCVLoader (OpenCV's Android loader is not on the class path):
// hands on to the served org.openpnp OpenCV, which unpacks and loads its own native library.
package org.opencv.android;

public class OpenCVLoader {

    /**
     * Loads the OpenCV native library bundled with the app; false if it could not be loaded.
     */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
