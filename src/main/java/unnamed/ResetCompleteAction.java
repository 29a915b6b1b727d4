/*
 * Success task for confirming the reset code in ResetPasscodeController.submitResetCode. When
 * called, it makes the controller navigate to password setup.
 */
package unnamed;

final class ResetCompleteAction implements Task {
  private final ResetPasscodeController controller;

  private ResetCompleteAction(ResetPasscodeController controller) {

    this.controller = controller;
  }

  public static Task create(ResetPasscodeController controller) {
    return new ResetCompleteAction(controller);
  }

  @Override public void call() {

    controller.navigateToSetPassword();
  }
}
