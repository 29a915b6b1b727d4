/*
 * Binds the reset activity's fields to views and wires three listeners. The send and begin-reset
 * buttons get DebouncingOnClickListener instances, which suppress rapid repeated clicks before
 * calling the activity's click methods. The access-code and email fields get TextWatchers that
 * react only in onTextChanged. bind must run after the content view is set; unbind clears the
 * fields but leaves these listeners attached to the views.
 */
package com.galtetor.app.lockscreen.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PasswordResetActivity$$ViewBinder<T extends PasswordResetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.toolbar = finder.castView((View) finder.findRequiredView(source, 2131755206, "field 'toolbar'"), 2131755206, "field 'toolbar'");
    target.explanation = finder.castView((View) finder.findRequiredView(source, 2131755239, "field 'explanation'"), 2131755239, "field 'explanation'");
    target.stepOne = finder.castView((View) finder.findRequiredView(source, 2131755240, "field 'stepOne'"), 2131755240, "field 'stepOne'");
    target.stepTwo = finder.castView((View) finder.findRequiredView(source, 2131755245, "field 'stepTwo'"), 2131755245, "field 'stepTwo'");
    // One local is reused for each view that needs both a field and a listener, so each listener
    // is attached to the view found just before it.
    View view;
    view = finder.findRequiredView(source, 2131755243, "field 'sendAccessCode' and method 'onSendAccessCodeClick'");
    target.sendAccessCode = finder.castView(view, 2131755243, "field 'sendAccessCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The anonymous listener captures target, which is why the parameter is final.
        target.onSendAccessCodeClick();
      }
    });
    target.accessCodeLayout = finder.castView((View) finder.findRequiredView(source, 2131755246, "field 'accessCodeLayout'"), 2131755246, "field 'accessCodeLayout'");
    view = finder.findRequiredView(source, 2131755247, "field 'accessCode' and method 'onAccessCodeChanged'");
    target.accessCode = finder.castView(view, 2131755247, "field 'accessCode'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards, and it passes the current text; the before and after hooks
        // do nothing.
        target.onAccessCodeChanged(p0);
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, 2131755248, "field 'beginReset' and method 'onBeginResetClick'");
    target.beginReset = finder.castView(view, 2131755248, "field 'beginReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBeginResetClick();
      }
    });
    target.sendProgressBar = finder.castView((View) finder.findRequiredView(source, 2131755244, "field 'sendProgressBar'"), 2131755244, "field 'sendProgressBar'");
    target.verifyProgressBar = finder.castView((View) finder.findRequiredView(source, 2131755249, "field 'verifyProgressBar'"), 2131755249, "field 'verifyProgressBar'");
    target.container = finder.castView((View) finder.findRequiredView(source, 2131755202, "field 'container'"), 2131755202, "field 'container'");
    target.emailTextLayout = finder.castView((View) finder.findRequiredView(source, 2131755241, "field 'emailTextLayout'"), 2131755241, "field 'emailTextLayout'");
    view = finder.findRequiredView(source, 2131755242, "field 'email' and method 'onEmailChanged'");
    target.email = finder.castView(view, 2131755242, "field 'email'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Unlike the access-code watcher, this one passes no text; the handler only needs to know
        // that a change happened.
        target.onEmailChanged();
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
  }

  /**
   * Each of the thirteen bound fields is cleared, matching the assignments in bind.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.explanation = null;
    target.stepOne = null;
    target.stepTwo = null;
    target.sendAccessCode = null;
    target.accessCodeLayout = null;
    target.accessCode = null;
    target.beginReset = null;
    target.sendProgressBar = null;
    target.verifyProgressBar = null;
    target.container = null;
    target.emailTextLayout = null;
    target.email = null;
  }
}
