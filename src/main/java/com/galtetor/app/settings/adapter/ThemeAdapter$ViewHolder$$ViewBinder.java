/*
 * Connects a theme row's ThemeView to the holder's themeView field by id, and clears the field
 * again in unbind.
 */
package com.galtetor.app.settings.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.galtetor.app.settings.view.ThemeView;
import com.brivelor.safe.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ThemeAdapter$ViewHolder$$ViewBinder<T extends ThemeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.theme_view, "field 'themeView'");
    target.themeView = finder.castView(view, R.id.theme_view, "field 'themeView'");
  }

  @Override public void unbind(T target) {
    target.themeView = null;
  }
}
