/*
 * Adapter whose rows are ItemDelegate objects, each of which supplies a view type, creates holders
 * and binds itself. setItems registers a ViewHolderFactory for a view type the first time that
 * type appears, and onCreateViewHolder looks the factory up by type. A type can therefore only be
 * created after a list containing it has been set. Registered factories stay in the map across
 * later setItems calls.
 */
package unnamed;

import rx.functions.Func2;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Map<Integer, Func2<ViewGroup, Integer, RecyclerView.ViewHolder>> viewTypeDelegates = new HashMap<>();
    private List<ItemDelegate> items;

    public void setItems(List<ItemDelegate> items) {
        if (items == null) {
            if (this.items != null) {
                // Observers are notified before the list is cleared because getItemCount must
                // still report the old size.
                notifyItemRangeRemoved(0, getItemCount());
                this.items = null;
            }

            return;
        }

        this.items = items;

        for (ItemDelegate item : items) {
            registerViewType(item);
        }

        // Assume we changed everything if there was an update at all.
        notifyDataSetChanged();
    }

    private void registerViewType(final ItemDelegate itemDelegate) {
        final int viewType = itemDelegate.getViewType();
        if (!viewTypeDelegates.containsKey(viewType)) {
            viewTypeDelegates.put(viewType, ViewHolderFactory.create(itemDelegate));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewTypeDelegates.get(viewType).call(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Preconditions.checkNotNull(items);
        items.get(position).bindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Preconditions.checkNotNull(items);
        return items.get(position).getViewType();
    }

    public static abstract class ItemDelegate<VH extends RecyclerView.ViewHolder> {
        public int getViewType() {
            // Every instance of one subclass returns the same view type, so the first delegate
            // registered for that type creates the holders for all of them.
            return getClass().hashCode();
        }

        public abstract VH createViewHolder(ViewGroup parent, int viewType);

        public abstract void bindViewHolder(VH holder, int position);
    }
}
