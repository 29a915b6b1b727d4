package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Measures the child view the recycler holds for an adapter position, for layout managers that
 * size themselves from their children (com.facebook.ads.internal.i.c.b).
 */
public class ChildMeasurer {

    /**
     * Measures the view for {@code position} against the given parent specs and returns its
     * {width, height}, margins included. The view goes back to the recycler afterwards.
     */
    public int[] a(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec) {
        View view = recycler.getViewForPosition(position);
        try {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int horizontalMargins = params.leftMargin + params.rightMargin;
            int verticalMargins = params.topMargin + params.bottomMargin;
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, horizontalMargins, params.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, verticalMargins, params.height);
            view.measure(childWidthSpec, childHeightSpec);
            return new int[] {
                    view.getMeasuredWidth() + horizontalMargins,
                    view.getMeasuredHeight() + verticalMargins };
        } finally {
            recycler.recycleView(view);
        }
    }
}
