// Stand-in for org.opencv.android.Utils (OpenCV's Android helpers are not on the class path): the
// two called members, converting between Bitmap pixels and a Mat of the served org.openpnp OpenCV.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /**
     * Copies the bitmap into mat as an 8-bit, 4-channel RGBA image of the bitmap's size
     * (mat is (re)allocated as needed), like OpenCV's own bitmapToMat.
     */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap == null");
        }
        if (mat == null) {
            throw new IllegalArgumentException("mat == null");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[argb.length * 4];
        for (int i = 0, j = 0; i < argb.length; i++) {
            int c = argb[i];
            rgba[j++] = (byte) (c >> 16);
            rgba[j++] = (byte) (c >> 8);
            rgba[j++] = (byte) c;
            rgba[j++] = (byte) (c >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /**
     * Writes mat (8-bit gray, RGB or RGBA) into bitmap, which must have the same size.
     */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        if (mat == null) {
            throw new IllegalArgumentException("mat == null");
        }
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap == null");
        }
        int width = mat.cols();
        int height = mat.rows();
        if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            throw new IllegalArgumentException("Mat " + width + "x" + height
                    + " does not match bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        int type = mat.type();
        int channels;
        if (type == CvType.CV_8UC1) {
            channels = 1;
        } else if (type == CvType.CV_8UC3) {
            channels = 3;
        } else if (type == CvType.CV_8UC4) {
            channels = 4;
        } else {
            throw new IllegalArgumentException("Unsupported Mat type " + CvType.typeToString(type));
        }
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] argb = new int[width * height];
        for (int i = 0, j = 0; i < argb.length; i++, j += channels) {
            int r = data[j] & 0xff;
            int g = channels == 1 ? r : data[j + 1] & 0xff;
            int b = channels == 1 ? r : data[j + 2] & 0xff;
            int a = channels == 4 ? data[j + 3] & 0xff : 0xff;
            argb[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(argb, 0, width, 0, 0, width, height);
    }
}
