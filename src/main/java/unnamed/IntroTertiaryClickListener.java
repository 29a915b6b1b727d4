/*
 * Click listener that forwards the clicked view to the intro activity's onSkipClicked. It keeps
 * the activity it was created with and is built only through the static factory.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.intro.view.IntroActivity;

public final class IntroTertiaryClickListener implements View.OnClickListener {
  private final IntroActivity activity;

  private IntroTertiaryClickListener(IntroActivity activity) {

    this.activity = activity;
  }

  public static View.OnClickListener create(IntroActivity activity) {
    return new IntroTertiaryClickListener(activity);
  }

  @Override public void onClick(View p1) {

    activity.onSkipClicked(p1);
  }
}
