/*
 * Binds the PIN pad's submit view and the eleven keypad views from the inflated container into
 * PinPadInputContainer, failing if any required id is missing. The submit view is stored twice, as
 * mSubmitButton and inside mButtons, so it receives the shared click listener as well.
 */
package com.galtetor.app.lockscreen.model;

import android.view.View;

import butterknife.ButterKnife;

public class PinPadInputContainer$$ViewBinder<T extends PinPadInputContainer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mSubmitButton = finder.findRequiredView(source, 2131755602, "field 'mSubmitButton'");
    // The order follows the @Bind id list in the target class; the submit id is the tenth entry.
    target.mButtons = ButterKnife.Finder.listOf(
        finder.findRequiredView(source, 2131755320, "field 'mButtons'"), 
        finder.findRequiredView(source, 2131755321, "field 'mButtons'"), 
        finder.findRequiredView(source, 2131755322, "field 'mButtons'"), 
        finder.findRequiredView(source, 2131755316, "field 'mButtons'"), 
        finder.findRequiredView(source, 2131755317, "field 'mButtons'"), 
        finder.findRequiredView(source, 2131755318, "field 'mButtons'"), 
        finder.findRequiredView(source, 2131755312, "field 'mButtons'"), 
        finder.findRequiredView(source, 2131755313, "field 'mButtons'"), 
        finder.findRequiredView(source, 2131755314, "field 'mButtons'"), 
        finder.findRequiredView(source, 2131755602, "field 'mButtons'"), 
        finder.findRequiredView(source, 2131755325, "field 'mButtons'"));
  }

  /**
   * Clears both fields so the container stops holding its key views.
   */
  @Override public void unbind(T target) {
    target.mSubmitButton = null;
    target.mButtons = null;
  }
}
