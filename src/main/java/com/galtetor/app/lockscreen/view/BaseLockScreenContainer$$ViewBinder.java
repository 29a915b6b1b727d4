/*
 * Binds the lock-screen container's view fields to views in an inflated layout, and clears them
 * again. bind looks up each view by resource id through the ButterKnife finder, which fails with
 * the quoted field description if a required view is absent. It then casts the view to the field's
 * declared type. unbind sets every field back to null so the container stops holding the views.
 * bind must run before any of these fields is read, and after unbind they all read as null.
 */
package com.galtetor.app.lockscreen.view;

import android.view.View;

import butterknife.ButterKnife;

import com.github.ajalt.reprint.module.spass.R;

public class BaseLockScreenContainer$$ViewBinder<T extends BaseLockScreenContainer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mMaskContainer = finder.castView((View) finder.findRequiredView(source, 2131755250, "field 'mMaskContainer'"), 2131755250, "field 'mMaskContainer'");
    target.mContainerSwitcher = finder.castView((View) finder.findRequiredView(source, 2131755252, "field 'mContainerSwitcher'"), 2131755252, "field 'mContainerSwitcher'");
    // mContainer and mUpperContainer are declared as plain View, so they are assigned directly
    // without the castView step used for the typed fields.
    target.mContainer = (View) finder.findRequiredView(source, 2131755251, "field 'mContainer'");
    target.mUpperContainer = (View) finder.findRequiredView(source, 2131755595, "field 'mUpperContainer'");
    target.mInputEntryContainer = finder.castView((View) finder.findRequiredView(source, 2131755596, "field 'mInputEntryContainer'"), 2131755596, "field 'mInputEntryContainer'");
    target.mPinView = finder.castView((View) finder.findRequiredView(source, 2131755598, "field 'mPinView'"), 2131755598, "field 'mPinView'");
    // The icon id comes from a library R class instead of a literal id, but it goes through the
    // same find-and-cast path as the others.
    target.mIcon = finder.castView((View) finder.findRequiredView(source, R.id.icon, "field 'mIcon'"), R.id.icon, "field 'mIcon'");
    target.mInstructions = finder.castView((View) finder.findRequiredView(source, 2131755513, "field 'mInstructions'"), 2131755513, "field 'mInstructions'");
    target.mFingerprintIcon = finder.castView((View) finder.findRequiredView(source, 2131755597, "field 'mFingerprintIcon'"), 2131755597, "field 'mFingerprintIcon'");
    target.mKeyboardButton = finder.castView((View) finder.findRequiredView(source, 2131755600, "field 'mKeyboardButton'"), 2131755600, "field 'mKeyboardButton'");
    target.mForgotPasswordButton = finder.castView((View) finder.findRequiredView(source, 2131755599, "field 'mForgotPasswordButton'"), 2131755599, "field 'mForgotPasswordButton'");
  }

  /**
   * Only the field references are dropped; the views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.mMaskContainer = null;
    target.mContainerSwitcher = null;
    target.mContainer = null;
    target.mUpperContainer = null;
    target.mInputEntryContainer = null;
    target.mPinView = null;
    target.mIcon = null;
    target.mInstructions = null;
    target.mFingerprintIcon = null;
    target.mKeyboardButton = null;
    target.mForgotPasswordButton = null;
  }
}
