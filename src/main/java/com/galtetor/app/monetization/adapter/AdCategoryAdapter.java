/*
 * Shows ad categories in a RecyclerView, one icon-and-title row each, styled by whether the
 * category is among the base adapter's selected items. onCreateViewHolder and onBindViewHolder
 * hand off to createHolder and bindHolder. Clicks on a row's container go through
 * HolderClickListener to onItemClick, which passes the category, its position and this adapter to
 * the CategoryClickListener. The selection set is only read here.
 */
package com.galtetor.app.monetization.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galtetor.app.R;

import unnamed.AdCategory;
import unnamed.DisplayUtils;
import unnamed.HolderClickListener;
import unnamed.ListRecyclerAdapter;

public class AdCategoryAdapter extends ListRecyclerAdapter {

    /**
     * Optional; while it is null, clicks on rows are ignored.
     */
    private CategoryClickListener listener;

    /**
     * Starts the base adapter with a null item list.
     */
    protected AdCategoryAdapter() {
        super(null);
    }

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public void onItemClick(View v, Integer layoutPosition) {
        if (listener != null) {
            listener.onCategoryClicked((AdCategory) getItem(layoutPosition), layoutPosition, this);
        }
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(com.brivelor.safe.R.layout.item_ad_category_choice, parent, false);
        ViewHolder viewHolder = new ViewHolder(root);
        // Only the container is clickable, so a tap lands on onItemClick with the holder's layout
        // position.
        viewHolder.container.setOnClickListener(HolderClickListener.create(viewHolder, this::onItemClick));
        return viewHolder;
    }

    public void bindHolder(ViewHolder holder, int position) {
        AdCategory category = (AdCategory) getItem(position);
        holder.image.setImageResource(category.drawable);
        holder.title.setText(category.title);

        Context context = holder.itemView.getContext();
        // Both branches set the background, tint, alpha and text color, because holders are reused
        // and would otherwise keep the previous row's styling. A selected row gets a light tint at
        // full opacity; an unselected one drops the filter and dims the icon to 0.26 alpha.
        if (getSelectedItems().contains(category)) {
            holder.container.setBackgroundColor(DisplayUtils.getColor(context,
                    com.brivelor.safe.R.color.ad_choice_background_selected));
            holder.image.setColorFilter(DisplayUtils.getColor(context, com.brivelor.safe.R.color.light),
                    PorterDuff.Mode.SRC_ATOP);
            holder.image.setAlpha(1f);
            holder.title.setTextColor(DisplayUtils.getColor(context, com.brivelor.safe.R.color.light));
        } else {
            holder.container.setBackgroundColor(DisplayUtils.getColor(context,
                    com.brivelor.safe.R.color.window_background));
            holder.image.clearColorFilter();
            holder.image.setAlpha(0.26f);
            holder.title.setTextColor(DisplayUtils.getColor(context, com.brivelor.safe.R.color.text_light_grey));
        }
    }

    public interface CategoryClickListener {
        void onCategoryClicked(AdCategory category, int position, AdCategoryAdapter adapter);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(com.brivelor.safe.R.id.item_ad_category) LinearLayout container;
        @Bind(R.id.image) public ImageView image;
        @Bind(R.id.title) public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
