package unnamed;

public final class ColorUtils {
    /**
     * Returns the color with a new alpha value in the form of a percentage
     * from 0..1 (where 0 = transparent and 1 = opaque)
     */
    public static int withAlpha(int color, float alpha) {
        if (alpha > 1f) alpha = 1f;
        if (alpha <= 0f) alpha = 0f;

        // Scales the existing alpha: 0x80FF0000 at 0.5 gives 0x40FF0000.
        return (color & 0x00FFFFFF) | ((int) ((color >>> 24) * alpha) << 24);
    }
}
