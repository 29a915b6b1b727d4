/*
 * Helpers that convert dp to pixels, look up colors, quantity strings and theme attribute data,
 * set view backgrounds across API levels, and size layouts from the screen width in dp.
 */
package unnamed;
import android.support.v4.content.ContextCompat;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.galtetor.app.App;

public class DisplayUtils {

    public static int dpToPx(int dp) {
        // Uses the application instance as the Context, for callers that have none at hand.
        return dpToPx(App.getInstance(), dp);
    }

    public static int dpToPx(Context ctx, int dp) {
        // applyDimension returns a float and the cast truncates it, so 3 dp at density 1.5 gives
        // 4.5, stored as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static String getQuantityText(Context ctx, int resourceId, int quantity, Object... args) {
        return ctx.getResources().getQuantityString(resourceId, quantity, args);
    }

    public static int resolveAttrData(Context context, int attr) {
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            TypedValue resolvedValue = new TypedValue();
            // Passing true follows resource references, so an attribute that points at another
            // resource yields the final data.
            theme.resolveAttribute(attr, resolvedValue, true);
            return resolvedValue.data;
        } else {
            // With no theme, the method returns this fixed sentinel instead of attribute data.
            return 0xDEADBEEF;
        }
    }

    public static void setBackgroundCompat(View view, Drawable background) {
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(background);
            } else {
                //noinspection deprecation
                view.setBackgroundDrawable(background);
            }
        }
    }

    /**
     * Whether the screen is at least 400dp wide.
     *
     * @return true if tablet, false otherwise
     */
    public static boolean isTablet(Context context) {
        // A width of exactly 400 dp already counts as a tablet.
        return getScreenWidthDp(context) >= 400;
    }

    public static float getScreenWidthDp(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // screenWidthDp is 0 when undefined, so only a positive value is taken from the
        // configuration.
        if (config.screenWidthDp > 0) {
            return config.screenWidthDp;
        } else {
            // derive the width from the display metrics when the configuration has none
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // For example, 1080 pixels at density 3 give 360 dp.
            return metrics.widthPixels / metrics.density;
        }
    }

    public static int getColumnCount(Context context, int columnWidth) {
        int columns;
        float actualDp = getScreenWidthDp(context);
        // Example with columnWidth 200: 290 dp is below 300, so one column. 300 dp gives max(2,
        // 1.5), which is 2 columns. 700 dp gives 3.5, truncated to 3.
        if (actualDp < columnWidth * 1.5) {
            // Within 150% of the ideal width, one large column looks better than two cramped ones.
            columns = 1;
        } else {
            // At least two columns.
            columns = (int) Math.max(2.0F, actualDp / columnWidth);
        }
        return columns;
    }
}
