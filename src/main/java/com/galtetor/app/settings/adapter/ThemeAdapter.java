/*
 * Shows an array of color themes as swatches and marks the one whose id matches selectedTheme. A
 * click passes the theme to the listener; the adapter does not change its own selection. The
 * caller applies a choice through setSelectedTheme, which redraws every row.
 */
package com.galtetor.app.settings.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galtetor.app.settings.view.ThemeView;
import com.brivelor.safe.R;

import unnamed.ArrayRecyclerAdapter;
import android.support.v4.content.ContextCompat;
import unnamed.ColorTheme;
import unnamed.HolderClickListener;

public class ThemeAdapter extends ArrayRecyclerAdapter {

    private ThemeSelectionListener listener;
    private ColorTheme selectedTheme;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    /**
     * Starts with no items and no selected theme.
     */
    public ThemeAdapter() {
        this(null, null);
    }

    public ThemeAdapter(ColorTheme[] items, ColorTheme selectedTheme) {
        super(items);
        this.selectedTheme = selectedTheme;
    }

    public void setListener(ThemeSelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectedTheme(ColorTheme selectedTheme) {
        this.selectedTheme = selectedTheme;
        // Every row is rebound, because both the old and the new selected rows change appearance.
        notifyDataSetChanged();
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        holder.themeView.setOnClickListener(HolderClickListener.create(holder, this::onItemClick));
        return holder;
    }

    public void onItemClick(View v, Integer layoutPosition) {
        if (listener != null) {
            listener.onThemeSelected((ColorTheme) getItem(layoutPosition));
        }
    }

    public void bindHolder(ViewHolder holder, int position) {
        ColorTheme item = (ColorTheme) getItem(position);
        // mainColor is a color resource id, resolved through the view's context.
        holder.themeView.setColor(ContextCompat.getColor(holder.themeView.getContext(), item.mainColor));
        // Themes are compared by id, not by reference. With no selected theme, no swatch is
        // marked.
        holder.themeView.setSelected(selectedTheme != null && item.id == selectedTheme.id);
    }

    /**
     * Static, so it holds no adapter reference. ButterKnife.bind fills themeView through the
     * generated ViewBinder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.theme_view) ThemeView themeView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ThemeSelectionListener {
        void onThemeSelected(ColorTheme theme);
    }
}
