/*
 * Drives the selection actions of a media folder screen: moving, sending, sharing, copying,
 * deleting and creating a new folder for a set of media items. Each public action is first gated
 * by the ActionVisibility chosen in the constructor from the current and shown folder ids. The
 * send, share, move and copy steps then go through ensureFilesDownloaded, which fetches missing
 * originals behind a progress dialog before running the real step. The constructor loads the
 * current folder's manifest, fills pendingFolders from its albums, and keeps inserting newly
 * recorded folders at the front, so refreshFolders shows whatever has arrived so far.
 */
package unnamed;

import rx.functions.Func2;
import rx.functions.Action0;
import android.support.v7.app.AlertDialog;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import timber.log.Timber;
import rx.functions.Action1;
import rx.functions.Func1;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.ActionMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.galtetor.app.App;
import com.galtetor.app.safesend.SafeSendActivity;
import com.galtetor.core.manifests.storage.media.MediaManifest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class FolderActionsPresenter {
  private final LockScreenActivity activity;
  private final MediaViewerView presenter;
  private final String parentId;
  private final String folderId;
  private final String currentFolderId;
  private final ImportOriginalsDialog copyHelper;
  private final AlbumMover shareHelper;
  private final ShareHelper moveHelper;
  private final ActionVisibility selectionHelper;
  private final ManifestRepository folderRepository;
  private final RemovalActionProvider selectionHelperFactory;
  private final Single<MediaManifest> manifestSource;
  /**
   * Move targets shared by both constructor subscriptions and shown by refreshFolders; albums
   * present at load are appended, folders recorded later are inserted at index 0.
   */
  private final List<Album> pendingFolders = new ArrayList<>();
  /**
   * Null when no dialog is open or when showing it failed; updateProgress checks for null before
   * touching it.
   */
  private ProgressDialog progressDialog;

  public FolderActionsPresenter(LockScreenActivity activity,
                                String currentFolderId,
                                String folderId,
                                MediaViewerView presenter,
                                String parentId,
                                ManifestRepository folderRepository,
                                ShareHelper moveHelper,
                                ImportOriginalsDialog copyHelper) {
    this.presenter = Checks.checkNotNull(presenter);
    this.folderId = Checks.checkNotNull(folderId);
    this.activity = Checks.checkNotNull(activity);
    this.parentId = Checks.checkNotNull(parentId);
    // The current folder's manifest feeds the album mover, the removal provider, the child folder
    // list and folder creation.
    this.manifestSource = Checks.checkNotNull(folderRepository.manifestById(currentFolderId));
    this.currentFolderId = currentFolderId;
    this.folderRepository = folderRepository;
    this.selectionHelper = ActionVisibilityFactory.resolveActions(currentFolderId, folderId);
    // Built from the same manifest source, so removals act on the folder being viewed.
    this.selectionHelperFactory = createRemovalProvider(manifestSource, currentFolderId, folderId);
    this.shareHelper = new ManifestAlbumMover(manifestSource);
    this.moveHelper = Checks.checkNotNull(moveHelper);
    this.copyHelper = Checks.checkNotNull(copyHelper);

    // Builds the initial move-target list from the albums already in the manifest.
    this.manifestSource.subscribe((Action1) manifest -> addChildFolders(activity, folderId, (MediaManifest) manifest));
    // Follows the manifest's record-added stream for the activity's lifetime, keeps only
    // FolderRecord entries and loads each as an Album at the head of the list.
    this.manifestSource
        .toObservable()
        .flatMap(RecordAddedFunction.instance())
        .compose(activity.bindToLifecycle())
        .ofType(FolderRecord.class)
        .map((Func1) record -> Album.load(activity, (FolderRecord) record))
        .subscribe((Action1) folder -> addFolderToList((Album) folder));
  }

  /**
   * The bar's maximum is the item count, so each finished item moves it by one; cancelling the
   * dialog queues an upload for every item in the collection.
   */
  private void showProgressDialog(Collection<MediaItem> items) {
    try {
      progressDialog = new ProgressDialog(activity);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      progressDialog.setIndeterminate(false);
      progressDialog.setMax(items.size());
      progressDialog.setTitle(2131296493);
      progressDialog.show();
      progressDialog.setOnCancelListener(dialog -> {
        for (MediaItem item : items) {
          item.queueUpload();
        }
      });

    } catch (WindowManager.BadTokenException e) {
      Timber.e(e, "error showing dialog");
      progressDialog = null;
    }
  }

  private void dismissProgressDialog() {
    DialogHelper.dismissQuietly(progressDialog);
    // Only reached on the error path: after closing the progress dialog it shows an alert with
    // fixed title and message resources.
    DialogHelper.showAlertDialog(activity, 2131296385, 2131296528);
  }

  /**
   * A single item lacking its original is enough to process the whole collection; the return stops
   * the loop so only one dialog and one stream start. If every item has its original, or the
   * collection is empty, the task runs at once on the calling thread.
   */
  private void ensureFilesDownloaded(Collection<MediaItem> items, final Action0 task) {
    for (MediaItem item : items) {
      if (!item.hasFile(MediaVariant.ORIGINAL)) {
        showProgressDialog(items);
        // Each item is turned into a stream by ItemKeyFunction and scan, seeded with 0, emits a
        // running total on the main thread; an error shows the alert without running the task,
        // completion closes the dialog and runs it.
        Observable.from(items)
            .flatMap(ItemKeyFunction.instance())
            .compose(activity.bindToLifecycle())
            .scan(Integer.valueOf(0), IntFloatFunction.instance())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((Action1) progress -> updateProgress((Integer) progress),
                (Action1) error -> onRequireFilesError((Throwable) error),
                (Action0) () -> onProgressFinished(task));
        return;
      }
    }
    task.call();
  }

  /**
   * Requests the item's original; emits only the last progress value, or 1.0 when none comes.
   */
  static Observable<Float> downloadOriginal(MediaItem media) {
    return media.download(MediaVariant.ORIGINAL).lastOrDefault(Float.valueOf(1.0F));
  }

  /**
   * Running total of finished downloads: each item's final progress is added and rounded up.
   */
  static Integer combineProgress(Integer total, Float progress) {
    // A partial value is rounded up: total 2 with progress 0.4 gives ceil(2.4) = 3, and progress
    // 1.0 gives 3 as well.
    return (int) Math.ceil(total.intValue() + progress);
  }

  void updateProgress(Integer progress) {
    if (progressDialog != null) {
      progressDialog.setProgress(progress);
    }
  }

  void onRequireFilesError(Throwable t) {
    Timber.e(t, "requireFiles");
    dismissProgressDialog();
  }

  /**
   * The only success path to the deferred action once downloads were needed.
   */
  void onProgressFinished(Action0 task) {
    DialogHelper.dismissQuietly(progressDialog);
    task.call();
  }

  /**
   * Wires the app-wide manifest repository and fresh helpers bound to this activity and current
   * folder.
   */
  public FolderActionsPresenter(LockScreenActivity activity,
                                String currentFolderId,
                                String folderId,
                                MediaViewerView presenter,
                                String parentId) {
    this(activity,
        currentFolderId,
        folderId,
        presenter,
        parentId,
        App.getManifestRepository(),
        new ShareHelper(activity),
        new ImportOriginalsDialog(activity, App.getAnalytics(), currentFolderId));
  }

  void addChildFolders(LockScreenActivity activity, String folderId, MediaManifest manifest) {
    for (Album item : Album.loadAll(activity, manifest)) {
      // Skips the folder being shown and the trash; each kept album forwards its added ids,
      // resolved through the manifest, to a MediaItemConsumer on the main thread while the
      // activity lives.
      if (!item.getId().equals(folderId) && item.getSpecialType() != SystemFolder.TRASH) {
        pendingFolders.add(item);
        item.observeAddedIds()
            .compose(activity.bindToLifecycle())
            .map(ManifestPathFunction.create(manifest))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MediaItemConsumer.create(item));
      }
    }
  }

  static MediaItem viewableMedia(MediaManifest manifest, String id) {
    // The record is cast to MediaRecord, so an id of another record type throws
    // ClassCastException.
    return ((MediaRecord) manifest.getRecord(id)).viewableMedia();
  }

  void addFolderToList(Album tea) {
    pendingFolders.add(0, tea);
  }

  /**
   * Although the work is subscribed on the io scheduler, toBlocking makes the caller wait until
   * every vault manifest is loaded. Results sort ascending by getOrder, for example orders 5, 2, 9
   * become 2, 5, 9; an empty list is returned if nothing is emitted.
   */
  private List<SharedAlbumModel> loadChildFolders() {
    return (List) Observable.from(SharingPreferences.getAvailableVaults())
        .subscribeOn(Schedulers.io())
        .filter((Func1) id -> isNotCurrentFolder((String) id))
        .flatMap((Func1) id -> loadFolderRecord((String) id))
        .map((Func1) m -> SharedAlbumModel.create((MediaManifest) m))
        .toSortedList((Func2) (first, second) -> Long.valueOf(((SharedAlbumModel) first).getOrder())
            .compareTo(Long.valueOf(((SharedAlbumModel) second).getOrder())))
        .toBlocking()
        .firstOrDefault(Collections.emptyList());
  }

  Boolean isNotCurrentFolder(String id) {
    return !currentFolderId.equals(id);
  }

  Observable loadFolderRecord(String id) {
    return folderRepository.manifestById(id).toObservable();
  }

  public static RemovalActionProvider createRemovalProvider(Single<MediaManifest> manifestSource, String currentFolderId, String folderId) {
    // TrashMediaAction when isAllowedInAlbum accepts these ids, otherwise MediaRemover; both read
    // the same manifest source.
    return TrashMediaAction.isAllowedInAlbum(currentFolderId, folderId) ? new TrashMediaAction(manifestSource) : new MediaRemover(manifestSource);
  }

  public void refreshFolderList(Collection<MediaItem> items) {
    if (selectionHelper.isShareVisible()) {
      presenter.showTargetFolders(items, loadChildFolders());
    }
  }

  public void moveSelected(Set<MediaItem> items, String destinationFolderId, String destinationFolderName, ActionMode actionMode) {
    // Does nothing when the share action is hidden or the set is empty; the action mode is
    // finished before items are exported.
    if (!selectionHelper.isShareVisible() || CollectionUtils.isEmpty(items)) return;

    ensureFilesDownloaded(items, () -> moveFiles(actionMode, items, destinationFolderId, destinationFolderName));
  }

  void moveFiles(ActionMode actionMode, Set items, String destinationFolderId, String destinationFolderName) {
    if (actionMode != null) {
      actionMode.finish();
    }
    moveHelper.exportItems(items, destinationFolderId, destinationFolderName);
  }

  public void sendSelected(Set<MediaItem> items) {
    if (!selectionHelper.isShareVisible() || CollectionUtils.isEmpty(items)) return;

    // Ids are collected before any download so the later send intent uses this captured list.
    ArrayList mediaIds = new ArrayList<>();
    for (MediaItem item : items) {
      mediaIds.add(item.getId());
    }

    ensureFilesDownloaded(items, () -> startSafeSend(mediaIds));
  }

  void startSafeSend(ArrayList mediaIds) {
    activity.startActivityUnlocked(SafeSendActivity.newIntent(activity, mediaIds));
  }

  public void shareSelected(PackageModel target, Set<MediaItem> items) {
    // Only the visibility gate applies; an empty set reaches ensureFilesDownloaded, whose loop
    // finds nothing and runs the share at once.
    if (!selectionHelper.isShareVisible()) return;

    ensureFilesDownloaded(items, () -> shareToTarget(target, items));
  }

  void shareToTarget(PackageModel target, Set items) {
    moveHelper.shareToApp(target, items, folderId);
  }

  public void copySelected(Set<MediaItem> items, ActionMode actionMode) {
    if (!selectionHelper.isShareVisible()) return;

    ensureFilesDownloaded(items, () -> copyToTarget(items, actionMode));
  }

  void copyToTarget(Set items, ActionMode actionMode) {
    // The action mode is closed and loading shown only when the confirmation helper invokes the
    // callback.
    copyHelper.showConfirmation(items, folderId, parentId, () -> finishAndRefresh(actionMode));
  }

  void finishAndRefresh(ActionMode mode) {
    if (mode != null) {
      mode.finish();
    }
    presenter.showLoading();
  }

  public void refreshFolders() {
    if (selectionHelper.isMoveVisible()) {
      presenter.showFolders(pendingFolders);
    }
  }

  /**
   * Used after a new folder is created: moves the items, reports their count and the folder name,
   * then ends selection.
   */
  public void afterMoveComplete(Set<MediaItem> items, String destinationFolderId, String destinationFolderName, ActionMode actionMode) {
    shareHelper.moveItems(items, destinationFolderId);
    presenter.showMoved(items.size(), destinationFolderName);
    if (actionMode != null) {
      actionMode.finish();
    }
  }

  public void showCreateFolderDialog(final Set<MediaItem> items, ActionMode actionMode) {
    // A null dialog means nothing is shown. Replacing the positive button's listener keeps the
    // dialog open on bad input; only a successful creation dismisses it.
    AlertDialog dialog = DialogHelper.showPromptDialog(activity, 2131296410, -1);
    if (dialog != null) {
      EditText nameField = (EditText) dialog.findViewById(2131755527);
      dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(
          v -> createFolderFromInput(nameField, items, actionMode, dialog, v));
    }
  }

  void createFolderFromInput(EditText nameField, Set items, ActionMode actionMode, AlertDialog dialog, View v) {
    // Trimmed, so "  Trip " is checked and stored as "Trip".
    String newName = nameField.getText().toString().trim();
    if (Album.isValidName(newName)) {
      // Blocks until the current manifest is available.
      MediaManifest manifest = (MediaManifest) manifestSource.toBlocking().value();
      FolderRecord record = manifest.createFolderRecordIfUniqueName(newName);

      // A null record means no folder was created; a short toast appears and the dialog stays open
      // for another name.
      if (record == null) {
        Toast.makeText(activity, activity.getString(2131296350), Toast.LENGTH_SHORT).show();

      } else {
        afterMoveComplete(items, record.id(), newName, actionMode);
        dialog.dismiss();
      }

    } else {
      Toast.makeText(activity, 2131296356, Toast.LENGTH_LONG).show();
    }
  }

  public void showDeleteConfirm(Set<MediaItem> items, ActionMode actionMode) {
    // Hidden delete action makes this a no-op; the provider builds its confirmation text from the
    // item count.
    if (!selectionHelper.isDeleteVisible()) return;

    AlertDialog dialog = selectionHelperFactory.createConfirmDialog(activity, items.size());
    if (dialog != null) {
      dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> deleteSelected(items, dialog, actionMode, v));
    }
  }

  void deleteSelected(Set items, AlertDialog dialog, ActionMode actionMode, View v) {
    // The label comes from whichever provider was chosen, and the count is passed both as quantity
    // and format argument, so 3 items select the plural form and fill in 3.
    selectionHelperFactory.removeFiles(items);
    Toast.makeText(
        activity,
        activity.getResources().getQuantityString(selectionHelperFactory.getLabelResId(), items.size(), items.size()),
        Toast.LENGTH_LONG)
        .show();
    dialog.dismiss();
    if (actionMode != null) {
      actionMode.finish();
    }
  }

  /**
   * Lets the screen query which actions to show.
   */
  public ActionVisibility getSelectionHelper() {
    return selectionHelper;
  }
}
