/*
 * Floating action button that styles itself from the current theme when constructed. Normal,
 * pressed and disabled colors are applied only when their attributes resolve, and the shadow is
 * turned off. The icon color read from the theme is applied as a tint to every icon set through
 * setImageResource.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.TypedValue;

import com.github.clans.fab.FloatingActionButton;

public class LabelFab extends FloatingActionButton {
    private int iconColor;

    public LabelFab(Context context) {
        super(context);
        init();
    }

    private void init() {
        Resources.Theme theme = getContext().getTheme();
        if (theme != null) {
            TypedValue value = new TypedValue();

            if (theme.resolveAttribute(2130772461, value, true)) {
                setColorNormal(value.data);
            }

            if (theme.resolveAttribute(2130772462, value, true)) {
                setColorPressed(value.data);
            }

            if (theme.resolveAttribute(2130772458, value, true)) {
                setColorDisabled(value.data);
            }

            theme.resolveAttribute(2130772463, value, true);
            iconColor = value.data;

            setShowShadow(false);
            setButtonSize(1);
        }
    }

    @Override
    public void setImageResource(int resource) {
        super.setImageResource(resource);
        // SRC_ATOP recolors the icon's non-transparent pixels with iconColor while keeping its
        // shape.
        getIconDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
    }
}
