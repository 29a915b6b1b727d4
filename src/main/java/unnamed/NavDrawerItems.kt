package unnamed

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.view.View

/**
 * Section header of the main screen's navigation drawer.
 */
class NavDrawerHeader(@StringRes val titleRes: Int)

/**
 * One row of the navigation drawer: a vault or an action. iconRes is null for rows without an
 * icon; a selected row is shown highlighted.
 */
class NavDrawerItem(val title: String,
                    val selected: Boolean,
                    @DrawableRes val iconRes: Int?,
                    val onClick: View.OnClickListener)
