/*
 * A ListView adapter for a fixed array of options that tracks one selected position and recycles
 * row views. It hands row filling to subclasses through bindView. getView inflates a row only when
 * no recycled view is given, keeps its ViewHolder in the view tag, and then calls bindView with
 * that holder and the position.
 */
package com.galtetor.app.base.adapter;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.ajalt.reprint.module.spass.R;

import unnamed.Preconditions;

public abstract class RadioAdapter<T> extends BaseAdapter {
    private final T[] options;
    private int selectedPosition;

    public RadioAdapter(T[] options, int selectedPosition) {
        super();
        this.selectedPosition = 0;

        Preconditions.checkNotNull(options, "options");

        this.options = options;

        // The position defaults to 0 and the requested one replaces it only when it is not -1 and
        // is below the array length. For example, with three options both 5 and -1 leave 0.
        if (selectedPosition != -1 && selectedPosition < this.options.length) {
            this.selectedPosition = selectedPosition;
        }
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public T getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // notifyDataSetChanged makes the list rebind its rows, so bindView can reflect the new
        // selection.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public T getSelectedItem() {
        // With an empty options array this throws ArrayIndexOutOfBoundsException, since the
        // position is then 0.
        return (T) getItem(selectedPosition);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(2130968759, parent, false);
            // The holder is created once per inflated view and reused through the tag whenever the
            // view is recycled.
            convertView.setTag(new ViewHolder(convertView));
        }

        bindView(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    protected abstract void bindView(int i, ViewHolder viewHolder);

    /**
     * An inner, non-static class, so each holder is tied to its adapter instance. ButterKnife
     * fills the three annotated fields in the constructor.
     */
    public class ViewHolder {
        @Bind({R.id.description})
        public TextView description;
        @Bind({R.id.radio})
        public AppCompatRadioButton radio;
        @Bind({R.id.title})
        public TextView title;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
