/*
 * Lists recorded break-in attempts. Each row shows a relative time, the entered input as password
 * text or as a drawn pattern, and a photo thumbnail or a plain placeholder. Row clicks reach
 * onAttemptClicked through onItemClick. createSwipeHelper builds a helper that, on a left or right
 * swipe, reports the attempt through onAttemptDismissed and then removes it from the adapter. Both
 * paths work without a listener; they just skip the callback.
 */
package com.galtetor.app.settings.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galtetor.app.settings.view.EnteredPatternView;
import com.brivelor.safe.R;

import java.util.List;

import unnamed.BreakinAttempt;
import android.support.v4.content.ContextCompat;
import unnamed.HolderClickListener;
import android.support.v7.widget.helper.ItemTouchHelper;
import unnamed.ListRecyclerAdapter;
import unnamed.ThumbnailGenerator;

public class BreakinAttemptAdapter extends ListRecyclerAdapter {

    private BreakinAttemptListener listener;
    /**
     * Built once from the window background color and shared by every row that has no photo file.
     */
    private final ColorDrawable placeholder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    /**
     * The context is used only to resolve the placeholder color.
     */
    public BreakinAttemptAdapter(Context context, List<BreakinAttempt> items) {
        super(items);
        placeholder = new ColorDrawable(ContextCompat.getColor(context, R.color.window_background));
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_breakin_attempt, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        holder.itemView.setOnClickListener(HolderClickListener.create(holder, this::onItemClick));
        return holder;
    }

    public void bindHolder(ViewHolder holder, int position) {
        BreakinAttempt breakinAttempt = (BreakinAttempt) getItem(position);

        // The time is taken as epoch milliseconds and shown relative to now, such as "5 minutes
        // ago". The text changes only when the row is bound again.
        CharSequence timeformat = DateUtils.getRelativeTimeSpanString(breakinAttempt.time);
        holder.timeAgo.setText(timeformat);

        // Input whose first character is '0' or higher is shown as password text; anything else is
        // drawn as a pattern. A non-null input must be non-empty, because charAt(0) throws on an
        // empty string. When input is null, both views are hidden.
        if (breakinAttempt.input != null && breakinAttempt.input.charAt(0) >= '0') {
            // password
            holder.password.setText(breakinAttempt.input);
            holder.password.setVisibility(View.VISIBLE);
            holder.pattern.setVisibility(View.GONE);
        } else if (breakinAttempt.input != null) {
            // pattern
            holder.pattern.setPattern(breakinAttempt.input);
            holder.password.setVisibility(View.GONE);
            holder.pattern.setVisibility(View.VISIBLE);
        } else {
            holder.password.setVisibility(View.GONE);
            holder.pattern.setVisibility(View.GONE);
        }

        // Rows with no photo file get the placeholder, which also replaces any image left in a
        // reused holder.
        if (breakinAttempt.photoFile != null) {
            ThumbnailGenerator.forFile(breakinAttempt.photoFile)
                    .rotate(6)
                    .into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageDrawable(placeholder);
        }
    }

    public void setListener(BreakinAttemptListener listener) {
        this.listener = listener;
    }

    /**
     * While no listener is set, clicks are ignored.
     */
    public void onItemClick(View v, Integer layoutPosition) {
        if (listener != null) {
            listener.onAttemptClicked((BreakinAttempt) getItem(layoutPosition));
        }
    }

    /**
     * Static, so it holds no adapter reference. Its fields are filled by the generated ViewBinder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.thumbnail) ImageView thumbnail;
        @Bind(R.id.time_ago) TextView timeAgo;
        @Bind(R.id.password) TextView password;
        @Bind(R.id.pattern) EnteredPatternView pattern;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Each call returns a new helper, which does nothing until it is attached to a RecyclerView.
     */
    public ItemTouchHelper createSwipeHelper() {
        return new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int getSelEtemCount = BreakinAttemptAdapter.this.getItemCount();
                // When the adapter is empty no movement is allowed. Otherwise rows can be swiped
                // left or right, and dragging is off.
                return getSelEtemCount == 0 ? 0 : makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }

            // Dragging is disabled by the movement flags, so this is not reached for reordering.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // No-op.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is read before removal, so the listener receives the attempt while
                // it is still in the list. removeItem then drops it whether or not a listener is
                // set.
                int position = viewHolder.getAdapterPosition();
                if (listener != null) {
                    listener.onAttemptDismissed((BreakinAttempt) BreakinAttemptAdapter.this.getItem(position));
                }
                BreakinAttemptAdapter.this.removeItem(position);
            }
        });
    }

    public interface BreakinAttemptListener {
        void onAttemptDismissed(BreakinAttempt attempt);

        void onAttemptClicked(BreakinAttempt attempt);
    }
}
