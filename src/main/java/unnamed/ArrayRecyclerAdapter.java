/*
 * RecyclerView adapter base backed by an array: setItems swaps the array without notifying
 * observers, a null array counts as zero items, and getItem indexes the array directly.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public abstract class ArrayRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private T[] items;

    public ArrayRecyclerAdapter(T[] initialItems) {
        setItems(initialItems);
    }

    public void setItems(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    public T getItem(int position) {
        return items[position];
    }
}
