/*
 * Error consumer for the reset-code request step. It passes the string it was created with, which
 * startReset supplies as the email, and the error as a Throwable to onResetFailed.
 */
package unnamed;

final class ResetFailureAction implements Consumer {
  private final ResetPasscodeController controller;
  private final String code;

  private ResetFailureAction(ResetPasscodeController controller, String code) {

    this.controller = controller;
    this.code = code;
  }

  public static Consumer create(ResetPasscodeController controller, String code) {
    return new ResetFailureAction(controller, code);
  }

  @Override public void call(Object error) {

    controller.onResetFailed(code, (Throwable) error);
  }
}
