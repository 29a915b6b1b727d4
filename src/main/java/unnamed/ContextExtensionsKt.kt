/*
 * Extension helpers on Context. They cover formatted and plural strings, dp-to-pixel conversion,
 * colours and wrapped drawables, and reading theme attributes. They also cover inflating layouts,
 * screen size in pixels and typed system services. Every theme lookup throws when the theme exists
 * but lacks the attribute.
 */
package unnamed

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.PluralsRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

/**
 * The !! turns a null result from getString into a NullPointerException.
 */
fun Context.getFormattedString(@StringRes resId: Int, vararg formatArgs: Any?): String = this.resources.getString(resId, *formatArgs)!!

fun Context.getQuantityText(@PluralsRes resId: Int, quantity: Int, vararg formatArgs: Any?): String = resources.getQuantityString(resId, quantity, *formatArgs)

/**
 * The value is scaled by the display density; for example, 16dp at density 2.0 gives 32.0 px.
 */
fun Context.dipToPx(dip: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, this.resources.displayMetrics)
}

fun Context.getColorCompat(@ColorRes colorRes: Int): Int { return ContextCompat.getColor(this, colorRes) }

fun Context.getResString(@StringRes resId: Int): String = resources.getString(resId)!!

/**
 * The !! throws if the drawable cannot be loaded. When bounds is true, the bounds are set to the
 * intrinsic size, which is needed where a drawable is drawn without being measured by a view.
 */
fun Context.drawable(@DrawableRes resId: Int, bounds: Boolean = false): Drawable {
    @Suppress("DEPRECATION")
    val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, resId))!!
    if (bounds) {
        drawable.bounds = Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    }
    return drawable
}

/**
 * Returns the resolved attribute's data. If the theme lacks the attribute, it throws
 * IllegalAccessException instead of returning default. default is returned only when theme is
 * null.
 */
fun Context.themeAttr(attr: Int, default: Int = 0xDEADBEEF.toInt()): Int {
    theme?.apply {
        val typedValue = TypedValue()
        if (resolveAttribute(attr, typedValue, true)) {
            return typedValue.data
        }
        throw IllegalAccessException("Missing requested attribute from theme $attr")
    }
    return default
}

/**
 * Returns the attribute's resource id. It throws when the attribute is missing and falls back to
 * the constant only when there is no theme.
 */
fun Context.getThemeAttrResId(attr: Int): Int {
    theme?.apply {
        val typedValue = TypedValue()
        if (resolveAttribute(attr, typedValue, true)) {
            return typedValue.resourceId
        }
        throw IllegalAccessException("Missing requested attribute from theme $attr")
    }
    return 0xDEADBEEF.toInt()
}

/**
 * With the default null root, the layout's root layout params are not applied, and the view is
 * returned unattached.
 */
fun Context.inflate(resource: Int, root: ViewGroup? = null, attachToRoot : Boolean = false): View = LayoutInflater.from(this).inflate(resource, root, attachToRoot)

/**
 * Converts the configuration's dp height to pixels; for example, 640dp at density 3.0 gives 1920.
 * When the dp value is 0, it falls back to displayMetrics.heightPixels.
 */
val Context.screenHeightPx: Int
    get() {
        val screenHeightDp = resources.configuration.screenHeightDp
        return if (screenHeightDp > 0) dipToPx(screenHeightDp.toFloat()).toInt()
        else resources.displayMetrics.heightPixels
    }

val Context.screenWidthPx: Int
    get() {
        val screenWidthDp = resources.configuration.screenWidthDp
        return if (screenWidthDp > 0) dipToPx(screenWidthDp.toFloat()).toInt()
        else resources.displayMetrics.widthPixels
    }

val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

val Context.connectivityManager: ConnectivityManager
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
