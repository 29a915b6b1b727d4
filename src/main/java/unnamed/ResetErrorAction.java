/*
 * Error consumer for the reset-code confirmation step. It casts the error to Throwable and hands
 * it to the controller's showResetError.
 */
package unnamed;

final class ResetErrorAction implements Consumer {
  private final ResetPasscodeController controller;

  private ResetErrorAction(ResetPasscodeController controller) {

    this.controller = controller;
  }

  public static Consumer create(ResetPasscodeController controller) {
    return new ResetErrorAction(controller);
  }

  @Override public void call(Object error) {

    controller.showResetError((Throwable) error);
  }
}
