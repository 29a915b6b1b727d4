/*
 * Adapts a dialog cancel event to the media viewer presenter. On cancel, the presenter queues an
 * upload for whatever item it is still downloading.
 */
package unnamed;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
  private final MediaViewerPresenter presenter;

  private DialogCancelListener(MediaViewerPresenter presenter) {
    this.presenter = presenter;
  }

  public static DialogInterface.OnCancelListener create(MediaViewerPresenter presenter) {
    return new DialogCancelListener(presenter);
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    // The dialog argument is passed through. The presenter's handler acts only on its own state.
    presenter.onDialogCancel(dialogInterface);
  }
}
