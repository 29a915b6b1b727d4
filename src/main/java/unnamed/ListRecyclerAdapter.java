/*
 * List-backed selectable adapter: setItems reports either a full data change or the removal of
 * every previous row, removeItem changes the list and reports one removal, and getItem reads the
 * list directly.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class ListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends SelectableRecyclerAdapter<VH, T> {
    private List<T> items;

    public ListRecyclerAdapter(List<T> initialItems) {
        setItems(initialItems);
    }

    public void setItems(List<T> items) {
        // Taken before the swap, because a null or empty new list is reported as removing every
        // row the old list had.
        int itemCount = getItemCount();
        this.items = items;

        if (items != null && items.size() > 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeRemoved(0, itemCount);
        }
    }

    public T removeItem(int position) {
        T item = items.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }
}
