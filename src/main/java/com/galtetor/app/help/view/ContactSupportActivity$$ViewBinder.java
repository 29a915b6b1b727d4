/*
 * Binds the three ContactSupportActivity views by id. findRequiredView fails with the given
 * description when a view is absent, castView converts each view to its field's type, and unbind
 * clears the same three fields.
 */
package com.galtetor.app.help.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.github.ajalt.reprint.module.spass.R;

public class ContactSupportActivity$$ViewBinder<T extends ContactSupportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755206, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131755206, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131755160, "field 'mFrom'");
    target.mFrom = finder.castView(view, 2131755160, "field 'mFrom'");
    // Unlike the other two, the message field's id comes from R.id.text rather than a literal.
    view = finder.findRequiredView(source, R.id.text, "field 'mText'");
    target.mText = finder.castView(view, R.id.text, "field 'mText'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mFrom = null;
    target.mText = null;
  }
}
