/*
 * Binds one email row's address text and error text into an EmailViewHolder, and nulls both fields
 * on unbind.
 */
package com.galtetor.app.settings.view;

import android.view.View;

import butterknife.ButterKnife;

public class AccountSettingsActivity$EmailViewHolder$$ViewBinder<T extends AccountSettingsActivity.EmailViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids must exist in the inflated row, or findRequiredView throws and names the missing
    // field.
    view = finder.findRequiredView(source, 2131755242, "field 'email'");
    target.email = finder.castView(view, 2131755242, "field 'email'");
    view = finder.findRequiredView(source, 2131755653, "field 'errorText'");
    target.errorText = finder.castView(view, 2131755653, "field 'errorText'");
  }

  @Override public void unbind(T target) {
    target.email = null;
    target.errorText = null;
  }
}
