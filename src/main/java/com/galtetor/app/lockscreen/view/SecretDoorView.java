/*
 * Builds a screen with a logo, a frame and a done button from an inflated layout. It also creates
 * a FingerprintLockContainer for the given lock mode. Long-pressing the logo replaces the frame's
 * contents with the controller's view. Done forwards to the listener's onBackPressed. setListener
 * hands the same listener to the controller, so both report to one place. Until it is called, done
 * clicks do nothing.
 */
package com.galtetor.app.lockscreen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import unnamed.FingerprintLockContainer;
import unnamed.LockSettings;
import unnamed.Preconditions;

public class SecretDoorView {

  @Bind(2131755202)
  FrameLayout mContainer;
  @Bind(2131755197)
  ImageView mLogo;

  @Bind(2131755159)
  Button mDone;

  private View contentView;
  private BaseLockScreenContainer.Listener listener;
  private LockSettings.LockMode viewModel;
  private FingerprintLockContainer controller;

  public SecretDoorView(Context context, LockSettings.LockMode viewModel) {
    // Inflate
    contentView = LayoutInflater.from(context).inflate(2130968629, null, false);
    this.viewModel = Preconditions.checkNotNull(viewModel);
    // Binding has to run before the next line, which reads mContainer; without it mContainer would
    // still be null there.
    ButterKnife.bind(this, contentView);

    controller = new FingerprintLockContainer(mContainer.getContext(), this.viewModel);
  }

  /**
   * Keeps the listener for the done button and also passes it to the controller, so both report to
   * the same object.
   */
  public void setListener(BaseLockScreenContainer.Listener listener) {
    this.listener = listener;
    controller.setListener(listener);
  }

  public View getContentView() {
    return contentView;
  }

  public FingerprintLockContainer getController() {
    return controller;
  }

  // Swaps the container's content for the controller's lock view
  @OnLongClick(2131755197)
  public boolean onLongClickLogo() {
    // Clearing first lets repeated long presses work. Adding the controller's view while it is
    // still a child of mContainer would throw IllegalStateException.
    mContainer.removeAllViews();
    mContainer.addView(controller.getContentView());
    // Returning true consumes the long press, so no ordinary click follows it.
    return true;
  }

  @OnClick(2131755159)
  public void onDoneClick() {
    // Done clicks made before setListener are ignored.
    if (listener != null) {
      listener.onBackPressed();
    }
  }
}
