/*
 * Runs the passcode reset screen, in which an access code is sent and then entered to begin the
 * reset. All logic lives in a ResetPasscodeController created in onCreate, which receives this
 * activity as both its context and its LockScreenCallbacks. The activity reacts to the
 * controller's callbacks by toggling buttons, progress bars, errors and text. accessCodeRequested
 * chooses the send path: when true, the reset uses the account's own email; otherwise it uses the
 * typed address.
 */
package com.galtetor.app.lockscreen.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import android.support.v4.content.ContextCompat;
import unnamed.DialogHelper;
import unnamed.LockScreenCallbacks;
import unnamed.ResetPasscodeController;
import unnamed.ThemedActivity;

public class PasswordResetActivity extends ThemedActivity implements LockScreenCallbacks {

  @Bind(2131755206) Toolbar toolbar;
  @Bind(2131755239) TextView explanation;
  @Bind(2131755240) TextView stepOne;
  @Bind(2131755245) TextView stepTwo;
  @Bind(2131755243) Button sendAccessCode;
  @Bind(2131755246) TextInputLayout accessCodeLayout;
  @Bind(2131755247) EditText accessCode;
  @Bind(2131755248) Button beginReset;
  @Bind(2131755244) ProgressBar sendProgressBar;
  @Bind(2131755249) ProgressBar verifyProgressBar;
  @Bind(2131755202) LinearLayout container;
  @Bind(2131755241) TextInputLayout emailTextLayout;
  @Bind(2131755242) EditText email;

  private ResetPasscodeController presenter;
  /**
   * Set to true in onCreate and in showMessage; no method shown sets it back to false.
   */
  private boolean accessCodeRequested;

  public static Intent createIntent(Context context) {
    Intent intent = new Intent(context, PasswordResetActivity.class);
    // With CLEAR_TOP, an existing instance in the task is brought forward and any activities above
    // it are finished.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2130968625);
    // Binding must follow setContentView, and the fields are used immediately after.
    ButterKnife.bind(this);
    toolbar.setTitle(2131296796);
    setupToolbar(toolbar);
    accessCodeRequested = true;
    // The controller is created after binding, so any callback it makes during construction finds
    // the views already bound.
    presenter = new ResetPasscodeController(this, this);
    // The keyboard's Done action submits the code exactly as the begin-reset button does.
    accessCode.setOnEditorActionListener(this::onAccessCodeEditorAction);
  }

  public boolean onAccessCodeEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      onBeginResetClick();
      return true;
    }
    return false;
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // The controller is told after the default back handling has run.
    presenter.disableFakePin();
  }

  @OnClick(2131755243) public void onSendAccessCodeClick() {
    if (accessCodeRequested) {
      presenter.resetWithAccountEmail();
    } else {
      // The typed email is trimmed before it is passed on, so surrounding spaces are ignored; the
      // access code below is trimmed the same way.
      presenter.startReset(email.getText().toString().trim());
    }
  }

  @OnClick(2131755248) public void onBeginResetClick() {
    presenter.submitResetCode(accessCode.getText().toString().trim());
  }

  @Override public void setFingerprintEnabled(boolean enabled) {
    beginReset.setEnabled(enabled);
  }

  /**
   * The email field is toggled only when the typed address is in use; in account-email mode it is
   * left alone.
   */
  @Override public void setKeyboardVisible(boolean visible) {
    sendAccessCode.setEnabled(visible);
    if (!accessCodeRequested) {
      emailTextLayout.setEnabled(visible);
    }
  }

  @Override public void showPinEntry() {
    sendProgressBar.setVisibility(View.VISIBLE);
  }

  /**
   * The send spinner is hidden in both branches. shouldDare shows resId in a snackbar; otherwise
   * the code error and text are cleared and an info dialog appears.
   */
  @Override public void showResult(String email, boolean shouldDare, @StringRes int resId) {
    sendProgressBar.setVisibility(View.GONE);
    if (shouldDare) {
      final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), resId, Snackbar.LENGTH_LONG);
      snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, 2131689584));
      snackbar.show();
    } else {
      accessCodeLayout.setError(null);
      accessCode.setText(null);
      DialogHelper.showInfoDialog(this);
    }
  }

  @Override public void setForgotVisible(boolean visible) {
    accessCode.setEnabled(visible);
  }

  @Override public void showFingerprint() {
    verifyProgressBar.setVisibility(View.VISIBLE);
  }

  /**
   * The verify spinner is hidden on both paths; when progress is true, resId is also shown as the
   * access-code error.
   */
  @Override public void setProgress(boolean progress, @StringRes int resId) {
    verifyProgressBar.setVisibility(View.VISIBLE);
    if (progress) {
      verifyProgressBar.setVisibility(View.GONE);
      accessCodeLayout.setError(getString(resId));
    } else {
      verifyProgressBar.setVisibility(View.GONE);
    }
  }

  @Override public void showMessage(String email) {
    // The step-one text is formatted with the email address, the email input is hidden and sending
    // switches to the account-email path.
    stepOne.setText(getString(2131296844, email));
    emailTextLayout.setVisibility(View.GONE);
    accessCodeRequested = true;
  }

  @Override public void showLocked() {
    explanation.setText(2131296794);
    container.setVisibility(View.GONE);
  }

  @OnTextChanged(2131755247) public void onAccessCodeChanged(CharSequence s) {
    presenter.onCodeInputChanged(s);
  }

  @OnTextChanged(2131755242) public void onEmailChanged() {
    // Any edit to the email field re-enables the send button, even if it was disabled by
    // setKeyboardVisible.
    sendAccessCode.setEnabled(true);
  }
}
