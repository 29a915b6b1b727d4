/*
 * Click listener that forwards the clicked view to the intro activity's onNextClicked. It keeps
 * the activity it was created with and is built only through the static factory.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.intro.view.IntroActivity;

public final class IntroSecondaryClickListener implements View.OnClickListener {
  private final IntroActivity activity;

  private IntroSecondaryClickListener(IntroActivity activity) {

    this.activity = activity;
  }

  public static View.OnClickListener create(IntroActivity activity) {
    return new IntroSecondaryClickListener(activity);
  }

  @Override public void onClick(View p1) {

    activity.onNextClicked(p1);
  }
}
