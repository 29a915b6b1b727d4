package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Bitmap helpers: reading an image's size without decoding its pixels, rotating, blurring and
 * writing a bitmap to a file.
 */
public class BitmapRotator {

    /**
     * Reads only the image header; the returned rect is (0, 0, width, height), or empty when the
     * stream holds no decodable image.
     */
    public static Rect decodeBounds(InputStream input) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        return new Rect(0, 0, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * Rotates clockwise by whole degrees; the source is recycled once the rotated copy exists.
     * Returns null when the copy can't be made.
     */
    public static Bitmap rotate(Bitmap source, int degrees) {
        return rotate(source, (float) degrees, true);
    }

    /**
     * Rotates clockwise by the given angle. A multiple of 360 returns the source itself. With
     * recycleSource the source is recycled once the rotated copy exists. Returns null when the copy
     * can't be made (out of memory).
     */
    public static Bitmap rotate(Bitmap source, float degrees, boolean recycleSource) {
        if (degrees % 360f == 0f) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        Bitmap rotated;
        try {
            rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Timber.e(e, "Couldn't rotate %dx%d bitmap by %s", source.getWidth(), source.getHeight(), degrees);
            return null;
        }
        if (recycleSource && rotated != source) {
            source.recycle();
        }
        return rotated;
    }

    /**
     * Blurs a copy of the bitmap: it is shrunk by the scale factor (1 keeps the size), then a box
     * blur of the given radius runs three times over rows and columns, which comes close to a
     * gaussian blur. The result keeps the shrunken size. With recycleSource the source is recycled.
     */
    public static Bitmap blur(Bitmap source, int scale, int radius, boolean recycleSource) {
        int factor = Math.max(scale, 1);
        int width = Math.max(source.getWidth() / factor, 1);
        int height = Math.max(source.getHeight() / factor, 1);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap result = scaled.isMutable() && scaled != source
                ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true);
        if (scaled != result && scaled != source) {
            scaled.recycle();
        }
        if (recycleSource && source != result) {
            source.recycle();
        }
        if (radius < 1) {
            return result;
        }

        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, from src into dst, averaging each
     * channel over the 2 * radius + 1 neighbours with the edge pixels repeated past the border.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[start + clamp(i - radius, length) * step];
                int in = src[start + clamp(i + radius + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    /**
     * Writes the bitmap to the file in the given format and quality, replacing its contents.
     * Returns false when encoding or writing fails.
     */
    public static boolean compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(format, quality, out);
            out.flush();
            return written;
        } catch (IOException e) {
            Timber.w(e, "Couldn't write bitmap to %s", file);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Timber.w(e, "Couldn't close %s", file);
                }
            }
        }
    }
}
