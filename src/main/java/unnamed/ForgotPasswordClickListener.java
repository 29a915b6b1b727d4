/*
 * Forwards a click on the forgot-password button to handleForgotClick, which runs the success
 * callback when one is set.
 */
package unnamed;

import android.view.View;

final class ForgotPasswordClickListener implements View.OnClickListener {
  private final FingerprintLockContainer owner;
  private ForgotPasswordClickListener(FingerprintLockContainer owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(FingerprintLockContainer owner) {
    return new ForgotPasswordClickListener(owner);
  }

  @Override
  public void onClick(View view) {
    owner.handleForgotClick(view);
  }
}
