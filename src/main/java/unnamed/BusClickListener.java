/*
 * Click listener that forwards each click to ConsentPresenter.onNoClicked, along with the clicked
 * view and the context and key fixed at creation.
 */
package unnamed;

import android.content.Context;
import android.view.View;

final class BusClickListener implements View.OnClickListener {
  private final ConsentPresenter actions;
  private final Context context;
  private final String key;

  private BusClickListener(ConsentPresenter actions, Context context, String key) {
    this.actions = actions;
    this.context = context;
    this.key = key;
  }

  /**
   * Callers get only the View.OnClickListener type, since the constructor is private.
   */
  public static View.OnClickListener create(ConsentPresenter actions, Context context, String key) {
    return new BusClickListener(actions, context, key);
  }

  @Override public void onClick(View view) {
    actions.onNoClicked(context, key, view);
  }
}
