/*
 * Returns the first child of the menu that is a FloatingActionButton but not a LabelFab, or null
 * when there is none.
 */
package unnamed

import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu

fun FloatingActionMenu.findFab(): FloatingActionButton? {
    (0..childCount - 1)
            .asSequence()
            .mapNotNull { getChildAt(it) as? FloatingActionButton }
            .filter { it !is LabelFab }
            .forEach { return it }
    return null
}
