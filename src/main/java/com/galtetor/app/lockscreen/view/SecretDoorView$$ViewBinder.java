/*
 * Assigns SecretDoorView's three annotated fields from views found by id under the source view. It
 * also hooks up two handlers: a long click on the logo calls onLongClickLogo, and a click on the
 * done button calls onDoneClick. findRequiredView fails with the field name in its message when an
 * id is absent. unbind nulls all three fields so the target stops referencing the views.
 */
package com.galtetor.app.lockscreen.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SecretDoorView$$ViewBinder<T extends SecretDoorView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755202, "field 'mContainer'");
    target.mContainer = finder.castView(view, 2131755202, "field 'mContainer'");
    view = finder.findRequiredView(source, 2131755197, "field 'mLogo' and method 'onLongClickLogo'");
    target.mLogo = finder.castView(view, 2131755197, "field 'mLogo'");
    // The value onLongClickLogo returns tells Android whether the long press was consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        return target.onLongClickLogo();
      }
    });
    view = finder.findRequiredView(source, 2131755159, "field 'mDone' and method 'onDoneClick'");
    target.mDone = finder.castView(view, 2131755159, "field 'mDone'");
    // ButterKnife's debouncing listener drops clicks that follow too closely on an earlier one and
    // runs doClick only for the accepted click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDoneClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mContainer = null;
    target.mLogo = null;
    target.mDone = null;
  }
}
