/*
 * Binds the three views of a RadioAdapter row holder and clears them again. bind finds each view
 * by id in source with findRequiredView, which throws when the view is absent, and castView
 * converts it to the field's type, throwing on a mismatch. The label string names the field in
 * those error messages. unbind sets all three fields back to null.
 */
package com.galtetor.app.base.adapter;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ajalt.reprint.module.spass.R;

public class RadioAdapter$ViewHolder$$ViewBinder<T extends RadioAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    public RadioAdapter$ViewHolder$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.title, "field \'title\'");
        target.title = (TextView) finder.castView(view, R.id.title, "field \'title\'");
        view = (View) finder.findRequiredView(source, 2131755150, "field \'description\'");
        target.description = (TextView) finder.castView(view, 2131755150, "field \'description\'");
        view = (View) finder.findRequiredView(source, R.id.radio, "field \'radio\'");
        target.radio = (AppCompatRadioButton) finder.castView(view, R.id.radio, "field \'radio\'");
    }

    @Override
    public void unbind(T target) {
        target.title = null;
        target.description = null;
        target.radio = null;
    }
}
