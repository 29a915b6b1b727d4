/*
 * Adapts ConfirmationDialog's option callback: each selected PackageModel goes to the activity's
 * onConfirmDialogOption together with the dialog captured at creation.
 */
package unnamed;

import com.galtetor.app.settings.view.LockScreenSettingsActivity;

public final class LockScreenProviderListener implements ConfirmationDialog.OnOptionSelectedListener {
  private final LockScreenSettingsActivity activity;
  private final ConfirmationDialog provider;

  private LockScreenProviderListener(LockScreenSettingsActivity activity, ConfirmationDialog provider) {
    this.activity = activity;
    this.provider = provider;
  }

  public static ConfirmationDialog.OnOptionSelectedListener create(LockScreenSettingsActivity activity, ConfirmationDialog provider) {
    return new LockScreenProviderListener(activity, provider);
  }

  /**
   * The option comes from the callback, while the dialog comes from the field, not from the call.
   */
  @Override public void onOptionSelected(PackageModel option) {
    activity.onConfirmDialogOption(provider, option);
  }
}
