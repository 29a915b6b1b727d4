/*
 * Success task for the reset-code request step. It calls onResetCodeAccepted with the string it
 * was created with, which startReset passes as the email.
 */
package unnamed;

final class ResetStartAction implements Task {
  private final ResetPasscodeController controller;
  private final String code;

  private ResetStartAction(ResetPasscodeController controller, String code) {

    this.controller = controller;
    this.code = code;
  }

  public static Task create(ResetPasscodeController controller, String code) {
    return new ResetStartAction(controller, code);
  }

  @Override public void call() {

    controller.onResetCodeAccepted(code);
  }
}
