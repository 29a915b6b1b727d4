/*
 * Fills a SettingViewHolder's title and subtitle text views from one inflated row, and nulls both
 * fields on unbind.
 */
package com.galtetor.app.settings.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ajalt.reprint.module.spass.R;

public class AboutSettingsActivity$SettingViewHolder$$ViewBinder<T extends AboutSettingsActivity.SettingViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title is looked up through the R.id constant, while the subtitle uses a raw id. Both
    // must exist in the row, or findRequiredView throws and names the missing field.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, 2131755164, "field 'subtitle'");
    target.subtitle = finder.castView(view, 2131755164, "field 'subtitle'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.subtitle = null;
  }
}
