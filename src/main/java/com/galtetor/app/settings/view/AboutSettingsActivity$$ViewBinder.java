/*
 * Copies the about screen's container and toolbar views from the source into an
 * AboutSettingsActivity, and clears those two fields again. bind has to run before either field is
 * read.
 */
package com.galtetor.app.settings.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class AboutSettingsActivity$$ViewBinder<T extends AboutSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the source has no view with this id, and the message names the
    // field. castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, 2131755202, "field 'mContainer'");
    target.mContainer = finder.castView(view, 2131755202, "field 'mContainer'");
    view = finder.findRequiredView(source, 2131755206, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131755206, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.mContainer = null;
    target.mToolbar = null;
  }
}
