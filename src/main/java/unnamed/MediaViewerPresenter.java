/*
 * Drives the full-screen media pager. onMediaSourceLoaded loads the manifest, builds the Album for
 * one record, sorts its pages, may insert ad pages, and hands them to the view. It also follows
 * removed ids and task-queue progress. Page events from the pager update the swipe counters and
 * start downloads of originals: tapping a video fetches its original behind a progress dialog and
 * then plays it, and zooming an image past 1.5 fetches its original in the background. Per-item
 * actions wrap the item in a singleton and delegate to a FolderActionsPresenter built for the same
 * manifest and record. The downloading and downloadingItem fields link these paths.
 */
package unnamed;

import rx.Observable;
import rx.Single;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.galtetor.app.App;
import com.galtetor.app.base.view.ViewableMediaView;
import com.galtetor.app.media.view.LegacyVideoPlayerActivity;
import com.galtetor.app.media.view.VideoPlayerActivity;
import com.galtetor.app.service.ImportExportService;
import com.galtetor.core.manifests.storage.media.MediaManifest;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MediaViewerPresenter implements CollectionPagerAdapter.PageEventListener {
  private final Observable<StorageTaskQueue.TaskStats> progressUpdates;
  private final BaseActivity2 activity;
  private final FolderActionsPresenter folderActions;
  private final MediaViewerView2 view;
  private final String recordId;
  /**
   * The item whose original is being fetched. playVideo is the only method that clears it, so
   * pauseVideo can act on an item after its download has finished or failed.
   */
  MediaItem downloadingItem;
  private final Single<MediaManifest> manifestSingle;
  private final LifecycleProvider<LifecycleEvent> lifecycleProvider;
  private final AccountManager2 accountManager;
  private final boolean isSharedAlbum;
  private final SpaceSaver spaceSaver;
  /**
   * Stays null when showing the dialog fails. Every use of it must tolerate null.
   */
  private ProgressDialog progressDialog;
  /**
   * Lets only the first page set jump to the initial item, so later reloads keep the user's
   * current page.
   */
  private boolean firstLoad;
  private final String initialItemId;
  private boolean controlsHidden;
  /**
   * Set when a download starts and cleared only by onItemAdded. It stops a second zoom download
   * from starting until the user moves to another item.
   */
  private boolean downloading;
  /**
   * Counters that onMediaSourceLoaded resets and trackSwipeStats reports.
   */
  private int photosSwiped = 0;
  private int videosSwiped = 0;
  private int totalSwiped = 0;
  private int videosPlayed = 0;

  public MediaViewerPresenter(BaseActivity2 activity,
      MediaViewerView2 view,
      String manifestId,
      String recordId,
      String initialItemId,
      LifecycleProvider<LifecycleEvent> lifecycleProvider) {
    // Fills in the repository, space saver, account manager and progress stream from the App
    // singletons.
    this(activity,
        view,
        manifestId,
        recordId,
        initialItemId,
        lifecycleProvider,
        App.getManifestRepository(),
        App.getSpaceSaver(),
        App.getAccountManager(),
        ImportExportService.getProgressUpdates());
  }

  public MediaViewerPresenter(BaseActivity2 activity,
      MediaViewerView2 view,
      String manifestId,
      String recordId,
      String initialItemId,
      LifecycleProvider<LifecycleEvent> lifecycleProvider,
      ManifestRepository cacheProvider,
      SpaceSaver spaceSaver,
      AccountManager2 accountManager,
      Observable<StorageTaskQueue.TaskStats> progressUpdates) {
    // Most arguments are null-checked, but activity, manifestId and cacheProvider are not.
    this.view = Preconditions.checkNotNull(view);
    this.recordId = (String) Preconditions.checkNotNull((Object) recordId);
    this.lifecycleProvider = Preconditions.checkNotNull(lifecycleProvider);
    manifestSingle = cacheProvider.manifestById(manifestId);
    this.accountManager = Preconditions.checkNotNull(accountManager);
    this.progressUpdates = Preconditions.checkNotNull(progressUpdates);
    this.initialItemId = Preconditions.checkNotNull(initialItemId);
    this.activity = activity;
    this.spaceSaver = Preconditions.checkNotNull(spaceSaver, "space saver");
    // True only when the app flavor supports shared albums and the manifest id is not one of the
    // known manifest types. It picks the analytics event in trackSwipeStats.
    isSharedAlbum = AppFlavorHolder.getFlavor().hasSharedAlbums() && !ManifestType.isKnownId(manifestId);
    firstLoad = true;
    controlsHidden = false;
    folderActions = new FolderActionsPresenter(activity, manifestId, recordId, view, "viewer");
    downloading = false;
  }

  /**
   * Starts both subscriptions. Each call adds new ones, which are bound to the activity lifecycle.
   */
  public void onMediaSourceLoaded() {
    photosSwiped = 0;
    videosSwiped = 0;
    totalSwiped = 0;
    videosPlayed = 0;
    // The manifest maps to an Album off the main thread, and showMediaSource then runs on the main
    // thread.
    manifestSingle.toObservable().compose(activity.bindToLifecycle())
        .map(ManifestLoadFunction.create(this))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(SourceLoadedConsumer.create(this));
    progressUpdates.compose(activity.bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(FullscreenEventConsumer.create(this));
  }

  Album createSource(MediaManifest mediaManifest) {
    return Album.fromRecordId(activity, mediaManifest, recordId);
  }

  void showMediaSource(Album album) {
    int position = 0;
    if (album != null) {
      // toBlocking().first() waits on the calling thread, the main thread here, until the album
      // has emitted every page and the sorted list is complete.
      List<List<MediaItem>> pages = (List) album.getContainedFiles()
          .toSortedList(ListComparator.instance())
          .toBlocking()
          .first();
      // Falls back to page 0 when the initial item id is in no page.
      position = findPageIndex(initialItemId, pages);
      // Ad pages are inserted around the current page, and position is moved past any ads inserted
      // before it.
      if (AdDisplayPolicy.shouldShowAd(activity, accountManager, AdLocation.MEDIA_VIEWER)) {
        position = insertAds(pages,
            AdConfig.INSTANCE.getCadence(activity, accountManager, AdLocation.MEDIA_VIEWER),
            position);
      }
      view.showAlbums(pages);
      if (firstLoad) {
        view.setCurrentPage(position);
        firstLoad = false;
      }
      // Each removed id is looked up in the view, and its first item is removed from the album.
      album.observeRemovedIds()
          .compose(activity.bindToLifecycle())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(NamedItemConsumer.create(this, album));
    } else {
      // A null album means the record could not be resolved, so the viewer closes.
      activity.finish();
    }
  }

  /**
   * Removes only the first item of the page that the view finds for the id. A null or empty page
   * does nothing.
   */
  void scrollToKey(Album album, String itemId) {
    List<MediaItem> page = view.findItems(itemId);
    if (page != null && page.size() > 0) {
      album.removeMedia(page.get(0));
    }
  }

  /**
   * Returns the index of the first page that holds an item with this id, or 0 when none does.
   */
  private int findPageIndex(String itemId, List<List<MediaItem>> pages) {
    int index = 0;
    while (true) {
      if (index >= pages.size()) {
        break;
      }
      Iterator<MediaItem> it = pages.get(index).iterator();
      while (true) {
        if (!it.hasNext()) {
          break;
        } else if (it.next().getId()
            .equals(itemId)) {
          return index;
        }
      }
      index++;
    }
    return 0;
  }

  void showSortOrder(StorageTaskQueue.TaskStats taskStats) {
    view.showSortOrder(taskStats);
  }

  // Inserts an ad page every (cadence - 1) pages on both sides of the current page
  // and returns the current page's index after the insertions.
  private int insertAds(List<List<MediaItem>> pages, int cadence, int currentIndex) {
    // A cadence of 0 turns ads off and leaves the pages as they were.
    if (cadence == 0) {
      return currentIndex;
    }
    // Forward pass: this counts pages after the current one and inserts an ad after every
    // cadence-1 of them. These ads come after the current page, so they do not shift its index.
    int countdown = cadence - 1;
    int index = currentIndex + 1;
    while (index < pages.size()) {
      countdown--;
      index++;
      if (countdown == 0) {
        pages.add(index,
            Collections.singletonList(AdMediaFactory.createAdMedia(index)));
        countdown = cadence - 1;
        index++;
      }
    }
    // The size is recorded after the forward pass, so the return value counts only the ads
    // inserted before the current page.
    int size = pages.size();
    int backCountdown = cadence - 1;
    int backIndex = currentIndex;
    // Backward pass: this walks toward index 0 and inserts an ad each time the countdown reaches
    // zero. It mutates the list in place, so the list must support add.
    while (backIndex > 0 && backIndex < pages.size()) {
      countdown = backCountdown - 1;
      backIndex--;
      if (countdown == 0) {
        pages.add(backIndex,
            Collections.singletonList(AdMediaFactory.createAdMedia(backIndex)));
        countdown = cadence - 1;
        backCountdown = countdown;
      } else {
        backCountdown = countdown;
      }
    }
    // For example, with cadence 3, currentIndex 4 and six pages, the forward pass inserts nothing.
    // The backward pass inserts ads at 2 and then at 0, giving A p0 p1 A p2 p3 p4 p5, and the
    // method returns 8-6+4=6, the index of p4.
    return pages.size() - size + currentIndex;
  }

  /**
   * Sends the counts gathered since the last onMediaSourceLoaded, under the shared-album or the
   * normal close event.
   */
  public void trackSwipeStats() {
    App.getAnalytics()
        .track(isSharedAlbum ? AnalyticsEvents.sharingImageViewClose : AnalyticsEvents.imageViewClose,
                "photos swiped",
                Integer.valueOf(photosSwiped),
                "videos swiped",
                Integer.valueOf(videosSwiped),
                "total swiped",
                Integer.valueOf(totalSwiped),
                "videos played",
                Integer.valueOf(videosPlayed));
  }

  public void setActionButtons(ImageButton firstButton,
      ImageButton secondButton,
      ImageButton thirdButton,
      ImageButton fourthButton) {
    folderActions.getSelectionHelper()
        .applyVisibility(firstButton, secondButton, thirdButton, fourthButton, null);
  }

  /**
   * The single-item actions below wrap the item in a singleton collection, so the folder-actions
   * presenter treats it as a selection of one, with no action mode.
   */
  public void refreshFolderList(MediaItem mediaItem) {
    folderActions.refreshFolderList((Collection) Collections.singleton(mediaItem));
  }

  public void sendItem(MediaItem mediaItem) {
    folderActions.sendSelected(Collections.singleton(mediaItem));
  }

  public void shareItem(PackageModel packageModel, MediaItem mediaItem) {
    folderActions.shareSelected(packageModel,
        Collections.singleton(mediaItem));
  }

  public void moveItem(MediaItem mediaItem, String targetId, String targetName) {
    folderActions.moveSelected(Collections.singleton(mediaItem),
        targetId,
        targetName,
        null);
  }

  public void copyItem(MediaItem mediaItem) {
    folderActions.copySelected(Collections.singleton(mediaItem),
        null);
  }

  public void refreshFolders() {
    folderActions.refreshFolders();
  }

  public void afterMoveItem(MediaItem mediaItem, String targetId, String targetName) {
    folderActions.afterMoveComplete(Collections.singleton(mediaItem),
        targetId,
        targetName,
        null);
  }

  public void showCreateFolder(MediaItem mediaItem) {
    folderActions.showCreateFolderDialog(Collections.singleton(mediaItem),
        null);
  }

  public void confirmDelete(MediaItem mediaItem) {
    folderActions.showDeleteConfirm(Collections.singleton(mediaItem),
        null);
  }

  /**
   * Flips controlsHidden and shows or hides the empty view to match.
   */
  public void toggleControls() {
    if (controlsHidden) {
      view.hideEmptyView();
      controlsHidden = false;
    } else {
      controlsHidden = true;
      view.showEmptyView();
    }
  }

  public void rotateItem(MediaItem mediaItem, ViewableMediaView mediaView) {
    // Animates 90 degrees from the current EXIF rotation and stores the orientation for
    // degrees+90. For example, 90 becomes 180.
    int degrees = ExifUtils.exifOrientationToDegrees(mediaItem.getExifOrientation());
    mediaView.animateZoom(degrees, 90);
    mediaItem.setExifOrientation(ExifUtils.degreesToExifOrientation(degrees + 90));
    App.getAnalytics()
        .track(AnalyticsEvents.rotateImage);
  }

  public void decreaseGifSpeed(ViewableMediaView mediaView) {
    // Halves the speed, with a floor of 0.125: 1.0 goes to 0.5, then 0.25, then 0.125, and stays
    // there. The view reports the factor read back from the media view.
    float gifSpeedFactor = mediaView.getGifSpeedFactor() / 2.0f;
    if (gifSpeedFactor < 0.125f) {
      gifSpeedFactor = 0.125f;
    }
    mediaView.setGifSpeedFactor(gifSpeedFactor);
    view.setZoomLevel(mediaView.getGifSpeedFactor());
  }

  public void increaseGifSpeed(ViewableMediaView mediaView) {
    // Doubles the speed, with a cap of 8: 2.0 goes to 4.0, then 8.0, and stays there.
    float gifSpeedFactor = mediaView.getGifSpeedFactor() * 2.0f;
    if (gifSpeedFactor > 8.0f) {
      gifSpeedFactor = 8.0f;
    }
    mediaView.setGifSpeedFactor(gifSpeedFactor);
    view.setZoomLevel(mediaView.getGifSpeedFactor());
  }

  @Override
  public void onItemSelected(MediaItem item) {
    // Only videos react to selection. Videos that already have the original play at once.
    if (!MimeTypes.isVideo(item.getMimetype())) {
      return;
    }
    if (item.hasFile(MediaVariant.ORIGINAL)) {
      playVideo(item);
      return;
    }
    downloadingItem = item;
    try {
      // Showing the dialog can throw BadTokenException when the activity window is no longer
      // valid. The download then goes ahead without a dialog.
      progressDialog = new ProgressDialog(activity);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      progressDialog.setIndeterminate(false);
      progressDialog.setMax(100);
      progressDialog.setTitle(R.string.downloading);
      progressDialog.show();
      progressDialog.setOnCancelListener(DialogCancelListener.create(this));
    } catch (WindowManager.BadTokenException e) {
      progressDialog = null;
    }
    // Also blocks onItemDragged from starting a second download until the user moves to another
    // item.
    downloading = true;
    item.download(MediaVariant.ORIGINAL)
        .compose(activity.bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber() {
          @Override
          public void onCompleted() {
            playVideo(item);
          }

          @Override
          public void onError(Throwable throwable) {
            Logger.e(throwable, "error downloading full res file for %s", item);
            DialogHelper.dismissQuietly(progressDialog);
            view.setProgressVisible(false);
            view.showSnackbar();
          }


          @Override
          public void onNext(Object progress) {
            onProgress((Float) progress);
          }

          public void onProgress(Float progress) {
            if (progressDialog != null) {
              // Progress is scaled to the dialog's maximum of 100 and floored. For example, 0.456
              // becomes 45.
              progressDialog.setProgress((int) Math.floor(progress * 100.0F));
            }
          }
        });
  }

  /**
   * Cancelling the progress dialog calls pauseVideo, which queues an upload for the pending item.
   */
  void onDialogCancel(DialogInterface dialogInterface) {
    pauseVideo();
  }

  /**
   * Clearing downloadingItem here makes a later pauseVideo do nothing for this item.
   */
  private void playVideo(MediaItem mediaItem) {
    DialogHelper.dismissQuietly(progressDialog);
    view.setProgressVisible(false);
    downloadingItem = null;
    videosPlayed++;
    // The legacy player is used below API 16 or for legacy formats. It takes the file path and
    // original name as extras, while the newer player takes a mime type derived from the file
    // name.
    if (Build.VERSION.SDK_INT < 16 || MimeTypes.isLegacyVideoFormat(mediaItem.getMimetype())) {
      Intent intent = new Intent(activity, LegacyVideoPlayerActivity.class);
      intent.putExtra("path", mediaItem.getFile(MediaVariant.ORIGINAL).getAbsolutePath());
      intent.putExtra("originalName", mediaItem.getName());
      activity.startActivityUnlocked(intent);
      return;
    }
    activity.startActivityUnlocked(VideoPlayerActivity.createIntent(activity,
        mediaItem.getFile(MediaVariant.ORIGINAL).getAbsolutePath(),
        MimeTypes.fromFileName(mediaItem.getName())));
  }

  @Override
  public void onItemRemoved(MediaItem mediaItem) {
    // Restores the controls if this presenter hid them. Otherwise it lets the view toggle its own
    // controls.
    if (controlsHidden) {
      toggleControls();
    } else {
      view.toggleControls();
    }
  }

  @Override
  public void onItemDragged(MediaItem mediaItem, float scale) {
    // The toolbar shows only for scalable types zoomed past 1.1. For example, scale 1.3 shows it
    // but starts no download.
    view.setToolbarVisible(MimeTypes.isScalable(mediaItem.getMimetype()) && scale > 1.1f);
    // A download starts at scale 1.5 or more, when no download is running and the original is
    // missing.
    if (!downloading && !(scale < 1.5f) && !mediaItem.hasFile(MediaVariant.ORIGINAL)) {
      view.setProgressVisible(true);
      downloadingItem = mediaItem;
      downloading = true;
      mediaItem.download(MediaVariant.ORIGINAL)
          .compose(activity.bindToLifecycle())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
              mediaItem.markSpaceSaverDownloaded();
              progressDialog = null;
              view.setProgressVisible(false);
              view.showProgress();
            }

            @Override
            public void onError(Throwable throwable) {
              Logger.e(throwable, "error downloading full res file for %s", mediaItem);
              view.setProgressVisible(false);
              view.showSnackbar();
            }

            @Override
            public void onNext(Object progress) {
              onProgress((Float) progress);
            }

            public void onProgress(Float progress) {
            }
          });
    }
  }

  @Override
  public void onPageScrolled(float offset, boolean scrolling) {
    // Both values pass straight to the view: the scrolling flag drives the toolbar's custom view,
    // and the offset goes to setZoomLevel.
    view.setToolbarCustomViewVisible(scrolling);
    view.setZoomLevel(offset);
  }

  @Override
  public void onItemAdded(MediaItem mediaItem) {
    // Images and videos each have a counter, and totalSwiped counts every item, including items
    // that are neither.
    if (MimeTypes.isImage(mediaItem.getMimetype())) {
      photosSwiped++;
    } else if (MimeTypes.isVideo(mediaItem.getMimetype())) {
      videosSwiped++;
    }
    totalSwiped++;
    pauseVideo();
    // Re-arms zoom downloads for the newly shown item.
    downloading = false;
    view.setSelectionMode(spaceSaver.canSaveMedia(mediaItem));
    view.setProgressVisible(false);
  }

  /**
   * Queues an upload for the pending download item, if any. The item stays set until playVideo
   * clears it.
   */
  public void pauseVideo() {
    if (downloadingItem != null) {
      downloadingItem.queueUpload();
    }
  }
}
