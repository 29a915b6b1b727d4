/*
 * Package-private Runnable that calls the presenter's toggleNightMode when run, so the toggle can
 * be passed to code that decides whether to run it.
 */
package unnamed;

final class ToggleThemeRunnable implements Runnable {
  private final ThemeSettingsPresenter presenter;

  private ToggleThemeRunnable(ThemeSettingsPresenter presenter) {
    this.presenter = presenter;
  }

  public static Runnable create(ThemeSettingsPresenter presenter) {
    return new ToggleThemeRunnable(presenter);
  }

  @Override public void run() {
    presenter.toggleNightMode();
  }
}
