// Stand-in for the resources of OpenCV's Android library (not on the class path): the camera view's
// styleable, declared in the app's own res/values/attrs.xml.
package org.opencv.android;

public final class OpenCvR {
    private OpenCvR() {
    }

    public static final class styleable {
        /** Attribute 0: show_fps (boolean), attribute 1: camera_id (integer). */
        public static final int[] CameraBridgeViewBase = unnamed.R.styleable.CameraBridgeViewBase;

        private styleable() {
        }
    }
}
