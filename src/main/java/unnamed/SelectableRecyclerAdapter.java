/*
 * Adapter base holding a mutable set of selected items; getSelectedItems returns the field itself,
 * so callers change the selection by editing that set.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public abstract class SelectableRecyclerAdapter<VH extends RecyclerView.ViewHolder, S> extends RecyclerView.Adapter<VH> {
    private Set<S> selectedItems = new HashSet<>();

    public Set<S> getSelectedItems() {
        return selectedItems;
    }
}
