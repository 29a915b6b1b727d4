/*
 * Backspace listener for a PINView that removes the last digit from the PinPadInputContainer it
 * was created with. Instances come only from the static factory.
 */
package unnamed;

import com.galtetor.app.base.widget.PINView;
import com.galtetor.app.lockscreen.model.PinPadInputContainer;

public final class PinPadInputListener implements PINView.BackspaceListener {
  private final PinPadInputContainer container;

  private PinPadInputListener(PinPadInputContainer container) {

    this.container = container;
  }

  public static PINView.BackspaceListener create(PinPadInputContainer container) {
    return new PinPadInputListener(container);
  }

  @Override public void onBackspace() {

    container.deleteLastDigit();
  }
}
