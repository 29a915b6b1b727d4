/*
 * Adapts editor actions from the access-code field to
 * PasswordResetActivity.onAccessCodeEditorAction. The activity's return value decides whether the
 * action counts as handled, following the usual Android editor-action rule.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.galtetor.app.lockscreen.view.PasswordResetActivity;

public final class PasswordResetEditorListener implements TextView.OnEditorActionListener {
  private final PasswordResetActivity activity;
  private PasswordResetEditorListener(PasswordResetActivity activity) {
    this.activity = activity;
  }

  public static TextView.OnEditorActionListener create(PasswordResetActivity activity) {
    return new PasswordResetEditorListener(activity);
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
    return activity.onAccessCodeEditorAction(view, actionId, keyEvent);
  }
}
