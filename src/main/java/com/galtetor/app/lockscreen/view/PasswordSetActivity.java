/*
 * Shows the PIN-creation screen. createIntent stores the caller's boolean under the
 * SKIP_FRONT_DOOR extra. onCreate reads it back through Arguments and passes it with the lock
 * preferences to LockScreenFactory. It then attaches the resulting container's view under the
 * activity's content root.
 */
package com.galtetor.app.lockscreen.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.galtetor.app.App;
import com.galtetor.app.base.utilities.Arguments;

import unnamed.CreatePinContainer;
import unnamed.LockScreenFactory;
import unnamed.ThemedActivity;

public class PasswordSetActivity extends ThemedActivity {

  public static Intent createIntent(Context context, boolean isChangingPin) {
    Intent intent = new Intent(context, PasswordSetActivity.class);
    // CLEAR_TOP makes an instance already in the task come to the front, and the activities above
    // it are closed instead of a second copy being stacked.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("SKIP_FRONT_DOOR", isChangingPin);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Arguments args = new Arguments(this, savedInstanceState);
    // A missing extra counts as false, so plain launches behave as first-time PIN creation.
    boolean isChangingPin = args.getArgumentOrDefault("SKIP_FRONT_DOOR", false);
    CreatePinContainer container = new LockScreenFactory(this, App.getLockPreferences(), isChangingPin).create();
    // The factory may return null, in which case nothing is added and the activity shows an empty
    // content area.
    if (container != null) {
      // android.R.id.content is the frame that holds the activity's content, so the container view
      // fills the screen area below any decor.
      ViewGroup list = ButterKnife.findById(this, android.R.id.content);
      list.addView(container.getContentView());
    }
  }
}
