/*
 * Looks up the account settings views in the source and assigns them to the fields of an
 * AccountSettingsActivity. It also attaches click listeners that call four of the activity's
 * handler methods. Every lookup is required, so a layout missing any id stops binding with an
 * exception at that point. unbind nulls the twelve view fields but does not remove the listeners
 * set on the views.
 */
package com.galtetor.app.settings.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AccountSettingsActivity$$ViewBinder<T extends AccountSettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because the anonymous listeners below capture it and call its handlers when a
   * view is clicked.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755206, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131755206, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131755329, "field 'accountTypeContainer' and method 'onAccountTypeClick'");
    // The field is a plain View, so the result is assigned directly without castView.
    target.accountTypeContainer = view;
    // DebouncingOnClickListener runs doClick only once for taps that arrive in quick succession,
    // so a double tap calls onAccountTypeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onAccountTypeClick();
      }
    });
    view = finder.findRequiredView(source, 2131755330, "field 'accountType'");
    target.accountType = finder.castView(view, 2131755330, "field 'accountType'");
    view = finder.findRequiredView(source, 2131755337, "field 'primaryEmailAddress'");
    target.primaryEmailAddress = finder.castView(view, 2131755337, "field 'primaryEmailAddress'");
    view = finder.findRequiredView(source, 2131755338, "field 'primaryEmailAddressErrorText'");
    target.primaryEmailAddressErrorText = finder.castView(view, 2131755338, "field 'primaryEmailAddressErrorText'");
    view = finder.findRequiredView(source, 2131755336, "field 'primaryEmailAddressContainer'");
    target.primaryEmailAddressContainer = view;
    view = finder.findRequiredView(source, 2131755339, "field 'otherEmailList'");
    target.otherEmailList = finder.castView(view, 2131755339, "field 'otherEmailList'");
    view = finder.findRequiredView(source, 2131755335, "field 'restorePurchasesButton' and method 'onRestorePurchasesClick'");
    target.restorePurchasesButton = view;
    // The same debounce applies here, so a double tap on the restore button reaches
    // onRestorePurchasesClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onRestorePurchasesClick();
      }
    });
    view = finder.findRequiredView(source, 2131755332, "field 'accountUsername'");
    target.accountUsername = finder.castView(view, 2131755332, "field 'accountUsername'");
    view = finder.findRequiredView(source, 2131755331, "field 'accountUsernameContainer' and method 'onUsernameClick'");
    target.accountUsernameContainer = view;
    // The username row is both a field and a click target; a tap opens the rename prompt through
    // onUsernameClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onUsernameClick();
      }
    });
    view = finder.findRequiredView(source, 2131755333, "field 'accountUsernameDescription'");
    target.accountUsernameDescription = view;
    view = finder.findRequiredView(source, 2131755334, "field 'accountUsernameDescriptionDivider'");
    target.accountUsernameDescriptionDivider = view;
    // For this id only a listener is bound. No field holds the view, which is why unbind has no
    // line for it.
    view = finder.findRequiredView(source, 2131755340, "method 'onAddEmailClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onAddEmailClick();
      }
    });
  }

  /**
   * Only the fields are nulled. The views keep their listeners and still point at the target.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.accountTypeContainer = null;
    target.accountType = null;
    target.primaryEmailAddress = null;
    target.primaryEmailAddressErrorText = null;
    target.primaryEmailAddressContainer = null;
    target.otherEmailList = null;
    target.restorePurchasesButton = null;
    target.accountUsername = null;
    target.accountUsernameContainer = null;
    target.accountUsernameDescription = null;
    target.accountUsernameDescriptionDivider = null;
  }
}
