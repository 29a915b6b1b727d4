/*
 * Backs the settings screen of one album: it resolves the Album by id from the manifest on the
 * main thread, finishing the activity if none matches, and redraws title, cover source, lock
 * state, space-saver switch and sizes. A second subscription follows manifest record modifications
 * for the activity's lifetime and redraws only when the changed record is this album. Click
 * handlers cover renaming with undo, cover change, setting or removing a password behind a feature
 * gate, and toggling space saving. Those handlers use the folder field, which stays null until the
 * first load completes.
 */
package unnamed;

import rx.functions.Action0;
import android.support.v7.app.AlertDialog;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import android.app.Dialog;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.getkeepsafe.manifests.ChangeSet;
import com.galtetor.app.App;
import com.galtetor.app.media.albums.SetAlbumCoverActivity;
import com.galtetor.core.manifests.storage.media.MediaManifest;

/**
 * Presenter for the album settings screen.
 */
public class FolderSettingsPresenter {
  private final LockScreenActivity activity;
  private final MediaViewerListener folderView;
  private final View rootView;
  private final String folderId;
  private final SpaceSaver storage;
  private final Single<MediaManifest> manifestSource;
  /**
   * Null until the manifest loads; isRecordChanged checks it, the click handlers do not.
   */
  private Album folder = null;
  /**
   * Pending size cached by the last refresh and read by toggleSpaceSaver to decide whether
   * disabling is allowed.
   */
  private long spaceUsed = 0L;

  public FolderSettingsPresenter(LockScreenActivity activity,
                                 MediaViewerListener folderView,
                                 View rootView,
                                 String folderId,
                                 Single<MediaManifest> manifestSource,
                                 SpaceSaver storage) {
    this.activity = Checks.checkNotNull(activity);
    this.folderView = Checks.checkNotNull(folderView);
    this.rootView = Checks.checkNotNull(rootView);
    this.folderId = Checks.checkNotNull(folderId);
    this.manifestSource = Checks.checkNotNull(manifestSource);
    this.storage = storage;

    this.manifestSource
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((Action1) manifest -> onManifestLoaded(activity, (MediaManifest) manifest));

    this.manifestSource.toObservable()
        .compose(activity.bindToLifecycle())
        .flatMap((Func1) manifest -> ((MediaManifest) manifest).recordModifiedObservable())
        .filter((Func1) changes -> isRecordChanged((ChangeSet.RecordChanges) changes))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((Action1) changes -> onRecordChanged((ChangeSet.RecordChanges) changes));
  }

  public FolderSettingsPresenter(LockScreenActivity activity, MediaViewerListener folderView, View rootView, String folderId) {
    this(activity, folderView, rootView, folderId, App.getManifestRepository().getMediaManifests(), App.getSpaceSaver());
  }

  void onManifestLoaded(LockScreenActivity activity, MediaManifest manifest) {
    folder = Album.fromRecordId(activity, manifest, folderId);
    if (folder == null) {
      activity.finish();
    } else {
      refreshViews();
    }
  }

  Boolean isRecordChanged(ChangeSet.RecordChanges recordChanges) {
    // Guards against changes arriving before the album is resolved, and ignores records of other
    // albums.
    return folder != null && folder.getId().equals(recordChanges.record.id());
  }

  void onRecordChanged(ChangeSet.RecordChanges recordChanges) {
    refreshViews();
  }

  private void refreshViews() {
    // Both sizes are recomputed on each redraw; the title resource depends on whether a cover is
    // set.
    spaceUsed = storage.sumPendingSizes(folder);
    long sourceSize = storage.sumSourceSizes(folder);

    folderView.setTitle2(folder.getDisplayName());
    if (folder.hasCover()) {
      folderView.showSource(2131296412, folder);
    } else {
      folderView.showSource(2131296726, folder);
    }
    folderView.setDownloading(folder.isLocked());
    folderView.onEnabledChanged(folder.isSpaceSaveEnabled() && storage.isEnabled());
    folderView.onProgress(spaceUsed, sourceSize);
  }

  public void showHelp() {
    App.getAnalytics().track(AnalyticsEvents.albumSettingsView);
  }

  public void onRenameClick() {
    // Only regular albums can be renamed; the manifest is read with a blocking call once, when the
    // dialog opens.
    if (!folder.isRegular()) return;

    AlertDialog dialog = DialogHelper.showPromptDialog(activity, 2131296843, -1);
    if (dialog != null) {
      final String previous = folder.getDisplayName();
      final MediaManifest manifest = (MediaManifest) manifestSource.toBlocking().value();
      final EditText nameField = (EditText) ButterKnife.findById(dialog, 2131755527);

      nameField.setText(folder.getDisplayName());
      // Prefills the current name and puts the cursor at its end.
      nameField.setSelection(nameField.getText().toString().length());
      dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> confirmRename(nameField, manifest, dialog, previous, v));
    }
  }

  void confirmRename(EditText nameField, MediaManifest manifest, AlertDialog dialog, String previous, View v) {
    String newName = nameField.getText().toString().trim();
    // Invalid names and names already used by a folder each show a snackbar and keep the dialog
    // open.
    if (!Album.isValidName(newName)) {
      Snackbar.make(rootView, 2131297025, Snackbar.LENGTH_LONG).show();

    } else if (manifest.folderWithName(newName) != null) {
      Snackbar.make(rootView, 2131296350, Snackbar.LENGTH_LONG).show();

    } else {
      dialog.dismiss();
      folder.setName(newName);
      // The undo action restores the name captured when the dialog opened.
      Snackbar.make(rootView, 2131296537, Snackbar.LENGTH_LONG)
          .setAction(2131297028, undo -> applyName(previous, undo))
          .show();

      // Special albums also report their type key with the rename event.
      SystemFolder specialType = folder.getSpecialType();
      if (specialType == null) {
        App.getAnalytics().track(AnalyticsEvents.albumRename);
      } else {
        App.getAnalytics().track(AnalyticsEvents.albumRename, "special_type", specialType.key);
      }

    }

  }

  void applyName(String previous, View v) {
    folder.setName(previous);
  }

  public void onChangeCoverClick() {
    // Albums that are not accessible get a long toast instead of the cover picker.
    if (folder.isAccessible()) {
      activity.startActivityUnlocked(SetAlbumCoverActivity.createIntent(activity, folder.getId()));
    } else {
      Toast.makeText(activity, 2131296347, Toast.LENGTH_LONG).show();
    }
  }

  public void onLockClick() {
    // Trash never takes a password; a locked album asks for its password to remove the lock,
    // otherwise setting one needs the FOLDER_LOCK feature.
    if (!folder.isNotTrash()) return;

    if (folder.isLocked()) {
      showLockDialog();

    } else {
      UpgradeDialogs.runIfUnlocked(activity, Feature.FOLDER_LOCK, this::showNameDialog);
    }
  }

  private void showLockDialog() {
    AlertDialog dialog = DialogHelper.showPasswordDialog(activity, 2131296842, 2131296435);
    if (dialog != null) {
      dialog.getButton(Dialog.BUTTON_POSITIVE).setText(activity.getString(2131297033), null);
      dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> clearNameInput(dialog, v));
    }
  }

  void clearNameInput(AlertDialog dialog, View v) {
    EditText input = (EditText) ButterKnife.findById(dialog, 2131755527);
    // A correct password clears the album's password; a wrong one empties the field, shows a
    // snackbar and leaves the dialog open.
    if (folder.unlock(input.getText().toString())) {
      dialog.dismiss();
      folder.setPassword((String) null);

    } else {
      input.setText("");
      Snackbar.make(rootView, 2131296437, Snackbar.LENGTH_LONG).show();
    }
  }

  final void showNameDialog() {
    AlertDialog dialog = DialogHelper.showPromptDialog(activity, 2131296699, 2131296433);
    if (dialog != null) {
      dialog.getButton(Dialog.BUTTON_POSITIVE).setText(2131296699);
      dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> createFolderFromDialog(dialog, v));
    }
  }

  void createFolderFromDialog(AlertDialog dialog, View v) {
    // The input is not trimmed here, so a single space has length 1 and is accepted as the
    // password.
    String name = ((EditText) ButterKnife.findById(dialog, 2131755527)).getText().toString();
    if (name.length() < 1) {
      Snackbar.make(rootView, 2131296434, Snackbar.LENGTH_LONG).show();
    } else {
      dialog.dismiss();
      folder.setPassword(name);
    }
  }

  public void onSpaceSaverClick() {
    UpgradeDialogs.runIfUnlocked(activity, Feature.SPACE_SAVER, this::toggleSpaceSaver);
  }

  void toggleSpaceSaver() {
    // Disabling needs both the album flag and storage to be on; for example album on but storage
    // off still takes the enable branch.
    boolean enableSpaceSaver = !folder.isSpaceSaveEnabled() || !storage.isEnabled();
    if (!enableSpaceSaver) {
      // Disabling with pending data reports a failure sized at 110% of it, e.g. 1000 bytes pending
      // gives 1100.
      if (spaceUsed > 0) {
        // pending size plus 10%
        folderView.onFailure((long) (spaceUsed * 1.1), "album_settings");
      } else {
        disableSpaceSaver();
      }
    } else {
      folder.setSpaceSaveContents(true);

      if (!storage.isEnabled()) {
        storage.setEnabled(true);
      }

      folderView.onEnabledChanged(true);
      App.getAnalytics().track(AnalyticsEvents.ssEnabledFolder);

      // Sizes are recomputed on the main thread once the space-save run completes.
      storage
          .startSpaceSave(manifestSource)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe((Action0) () -> refreshSize());
    }
  }

  void refreshSize() {
    spaceUsed = storage.sumPendingSizes(folder);
    long sourceSize = storage.sumSourceSizes(folder);
    folderView.onProgress(spaceUsed, sourceSize);
  }

  public void disableSpaceSaver() {
    folder.setSpaceSaveContents(false);
    folderView.onEnabledChanged(false);
    // Sizes are zeroed at once, then downloads are scheduled against the loaded manifest.
    folderView.onProgress(0, 0);
    App.getAnalytics().track(AnalyticsEvents.ssDisabledFolder);

    manifestSource.subscribe((Action1) manifest -> storage.scheduleDownloads((MediaManifest) manifest));
  }
}
