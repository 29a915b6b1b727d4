/*
 * Forwards a long press on the container's icon to handleLongClick, which runs the success
 * callback when one is set and returns true.
 */
package unnamed;

import android.view.View;

final class FingerprintLongClickListener implements View.OnLongClickListener {
  private final FingerprintLockContainer owner;
  private FingerprintLongClickListener(FingerprintLockContainer owner) {
    this.owner = owner;
  }

  public static View.OnLongClickListener create(FingerprintLockContainer owner) {
    return new FingerprintLongClickListener(owner);
  }

  @Override
  public boolean onLongClick(View view) {
    return owner.handleLongClick(view);
  }
}
