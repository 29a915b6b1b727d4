package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Click listener for a view inside a recycler row: the handler gets the clicked view and the
 * holder's current layout position, so a recycled row reports the item it shows now.
 */
public final class HolderClickListener implements View.OnClickListener {

    public interface Handler {
        void onClick(View view, Integer position);
    }

    private final RecyclerView.ViewHolder holder;
    private final Handler handler;

    private HolderClickListener(RecyclerView.ViewHolder holder, Handler handler) {
        this.holder = holder;
        this.handler = handler;
    }

    public static HolderClickListener create(RecyclerView.ViewHolder holder, Handler handler) {
        return new HolderClickListener(holder, handler);
    }

    @Override
    public void onClick(View view) {
        int position = holder.getLayoutPosition();
        // A row that is being removed or not laid out yet has no position to report.
        if (position != RecyclerView.NO_POSITION) {
            handler.onClick(view, position);
        }
    }
}
