/*
 * Item decoration that pads each RecyclerView item on every edge. When the two spacings are equal,
 * every edge gets that value. Otherwise each edge gets the outer or the inner value depending on
 * the item's row and column. Rows and columns come from a GridLayoutManager's span count; any
 * other layout manager is treated as one column with one row per item.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int outerSpacing;
    private final int innerSpacing;

    public GridSpacingItemDecoration(int spacing) {
        this(spacing, spacing);
    }

    public GridSpacingItemDecoration(int outerSpacing, int innerSpacing) {
        // Both constructor values pass through DisplayUtils.dpToPx before they are stored, and the
        // stored values are what getItemOffsets applies.
        this.outerSpacing = DisplayUtils.dpToPx(outerSpacing);
        this.innerSpacing = DisplayUtils.dpToPx(innerSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (this.outerSpacing == this.innerSpacing) {
            outRect.set(this.outerSpacing, this.outerSpacing, this.outerSpacing, this.outerSpacing);
            return;
        }

        final int itemPosition = parent.getChildAdapterPosition(view);
        int totalItemCount = parent.getAdapter().getItemCount();
        int itemColumn = 0;
        int columnCount = 1;
        int itemRow = itemPosition;
        int rowCount = totalItemCount;

        final RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            columnCount = gridLayoutManager.getSpanCount();
            itemColumn = itemPosition % columnCount;
            // With 7 items and 3 spans, rowCount is ceil(7/3) = 3; item 6 sits in column 0 of row
            // 2, the last row, so its left and bottom edges get innerSpacing while its top and
            // right edges get outerSpacing.
            rowCount = (int) Math.ceil((double) totalItemCount / (double) columnCount);
            itemRow = itemPosition / columnCount;
        }

        final int last = rowCount - 1;
        final int left = this.outerSpacing;
        final int right = this.outerSpacing;
        final int top = itemRow == 0 ? this.innerSpacing : this.outerSpacing;
        final int bottom = itemRow == last ? this.innerSpacing : this.outerSpacing;
        outRect.set(itemColumn == 0 ? this.innerSpacing : left, top, itemColumn == columnCount - 1 ? this.innerSpacing : right, bottom);
    }
}
