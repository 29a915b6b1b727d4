/*
 * Callback that, on completion, calls finishIntro on the intro activity it was created with. It is
 * built only through its static factory.
 */
package unnamed;

import com.galtetor.app.intro.view.IntroActivity;

public final class IntroCompletionCallback implements RootTouchController.Callback {
  private final IntroActivity activity;

  private IntroCompletionCallback(IntroActivity activity) {

    this.activity = activity;
  }

  public static RootTouchController.Callback create(IntroActivity activity) {
    return new IntroCompletionCallback(activity);
  }

  @Override public void onComplete() {

    activity.finishIntro();
  }
}
