/*
 * Click listener that forwards the clicked view to the intro activity's onPreviousClicked. It
 * keeps the activity it was created with and is built only through the static factory.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.intro.view.IntroActivity;

public final class IntroPrimaryClickListener implements View.OnClickListener {
  private final IntroActivity activity;

  private IntroPrimaryClickListener(IntroActivity activity) {

    this.activity = activity;
  }

  public static View.OnClickListener create(IntroActivity activity) {
    return new IntroPrimaryClickListener(activity);
  }

  @Override public void onClick(View p1) {

    activity.onPreviousClicked(p1);
  }
}
