/*
 * Shows media in a swipeable pager where each page is a list of MediaItem, and the first item
 * stands for the page in the item actions. MediaViewerPresenter loads and changes the media and
 * calls back through the MediaViewerView2 methods such as showAlbums, showFolders,
 * showTargetFolders, showProgress and findItems. The button, toolbar and sheet callbacks read the
 * current page's first item and hand it to the presenter. The page-change listener sets the
 * toolbar title and which action buttons show; it is registered only between onResume and onPause,
 * and refreshPage re-runs it for the page on screen. When the ad policy allows, onCreate also
 * builds a banner that the pager adapter fetches through getMoPubView and that onDestroy tears
 * down.
 */
package com.galtetor.app.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.OnClick;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.base.view.ViewableMediaView;
import com.galtetor.app.base.view.ViewerActivity;
import com.galtetor.app.familyvault.settings.view.CreateVaultActivity;
import com.galtetor.app.media.adapter.MediaViewerPagerAdapter;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Collection;
import java.util.List;

import unnamed.AdDisplayPolicy;
import unnamed.AdLocation;
import unnamed.AdMediaFactory;
import unnamed.SystemFolder;
import unnamed.AlbumMenuItem;
import unnamed.SharedAlbumModel;
import unnamed.AnalyticsEvents;
import unnamed.Album;
import unnamed.DisplayUtils;
import unnamed.DialogHelper;
import unnamed.AppFlavorHolder;
import unnamed.LazyValue;
import unnamed.MediaItem;
import unnamed.MediaViewerClickListener;
import unnamed.MediaViewerView2;
import unnamed.MediaViewerCallable;
import unnamed.MediaViewerFlagSupplier;
import unnamed.MediaViewerPresenter;
import unnamed.MediaViewerResultHandler;
import unnamed.MediaViewerSelectionHandler;
import unnamed.PackageModel;
import unnamed.ProgressSnackbarController;
import unnamed.ShareSheets;
import unnamed.StorageTaskQueue;
import unnamed.ToolbarMenuListener;
import kotlin.Unit;
import unnamed.ViewerClickListener;
import unnamed.ViewerSecondClickListener;
import unnamed.ViewerStateSupplier;

public class MediaViewerActivity extends ViewerActivity implements AlbumMenuItem.AlbumMenuListener, MediaViewerView2, MediaViewerPagerAdapter.MoPubViewProvider {
    /**
     * Request code for CreateVaultActivity; onActivityResult handles only results carrying it, and
     * everything else goes to the superclass.
     */
    private static final int CREATE_VAULT_REQUEST_CODE = 64;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        // Do nothing
        }

        @Override
        public void onPageSelected(int position) {
            setToolbarTitle(pagerAdapter.getPageTitle(position));

            List<MediaItem> items = pagerAdapter.getPage(position);
            // An ad page hides the whole action container; any other page, including a null or
            // empty one, shows it.
            if (items != null && items.size() > 0 && AdMediaFactory.isAdMedia(items.get(0))) {
                actionButtonContainer.setVisibility(View.GONE);
            } else {
                actionButtonContainer.setVisibility(View.VISIBLE);
            }

            int hideBottomActionBarButtons = View.VISIBLE;
            // Share, export and rotate hide only for pages with more than one item whose first
            // item is special. For example, three items led by a special one hide them, while a
            // single special item keeps them visible.
            if (items != null && items.size() > 1 && items.get(0).isSpecial()) {
                hideBottomActionBarButtons = View.GONE;
            }

            shareButton.setVisibility(hideBottomActionBarButtons);
            exportButton.setVisibility(hideBottomActionBarButtons);
            rotateButton.setVisibility(hideBottomActionBarButtons);
        }
        @Override
        public void onPageScrollStateChanged(int i) {
        // Do nothing
        }};
    /**
     * Monitor taken only by showAlbums, so one replace-and-refresh of the pages finishes before
     * another starts.
     */
    private final Object lock = new Object();
    private MediaViewerPresenter presenter;
    private MediaViewerPagerAdapter pagerAdapter;
    private ImageView overlay;
    /**
     * The snackbar controller is created on the first get(), which happens in showSortOrder;
     * nothing is built if no task stats ever arrive.
     */
    private LazyValue<ProgressSnackbarController> viewerSubject = LazyValue.of(MediaViewerFlagSupplier.create(this));
    /**
     * Null unless the ad policy allowed a banner in onCreate.
     */
    private MoPubView adView;

    /**
     * The three extras are read back in onCreate under the same keys; CLEAR_TOP clears activities
     * above an existing viewer in the task instead of stacking another one on top.
     */
    public static Intent createIntent(Context context, String manifestId, String albumId, String mediaId) {
        Intent intent = new Intent(context, MediaViewerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MANIFEST_ID", manifestId);
        intent.putExtra("album", albumId);
        intent.putExtra("media-id", mediaId);
        return intent;
    }

    /**
     * Builds a new ProgressSnackbarController attached to the coordinator layout each time it is
     * called.
     */
    public ProgressSnackbarController createUndoHelper() {
        return new ProgressSnackbarController(coordinatorLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter exists before the presenter because the presenter is then set as its
        // listener, and the presenter takes the action buttons from the base activity.
        pagerAdapter = new MediaViewerPagerAdapter(this, this);
        viewPager.setAdapter(pagerAdapter);
        // The three arguments come from the extras set in createIntent.
        presenter = new MediaViewerPresenter(this, this, getArgument("MANIFEST_ID"), getArgument("album"), getArgument("media-id"),
                        this);
        presenter.setActionButtons(shareButton, exportButton, moveButton, deleteButton);
        pagerAdapter.setListener(presenter);
        toolbar.inflateMenu(R.menu.media_viewer_menu);
        toolbar.setOnMenuItemClickListener(ToolbarMenuListener.create(this));

        // Checkmark icon appended to the toolbar, hidden until setSelectionMode(true) shows it.
        overlay = new ImageView(this);
        overlay.setImageResource(R.drawable.ic_checkbox_marked_circle_outline_white_24px);
        overlay.setVisibility(View.GONE);
        overlay.setAlpha(0.7f);
        overlay.setPadding(DisplayUtils.dpToPx(this, 8), 0, 0, 0);
        toolbar.addView(overlay);

        firstToolbarButton.setOnClickListener(ViewerClickListener.create(this));
        secondToolbarButton.setOnClickListener(ViewerSecondClickListener.create(this));

        // The banner is sized 300 by 250 dp, converted to pixels for this device.
        if (AdDisplayPolicy.shouldShowAd(this, App.getAccountManager(), AdLocation.MEDIA_VIEWER)) {
            // Any RuntimeException while setting up the ad is swallowed so the viewer still opens
            // without it.
            try {
                adView = new MoPubView(this);
                adView.setId(R.id.adview);
                adView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(this, 300), DisplayUtils.dpToPx(this, 250)));
                adView.setAdUnitId(AppFlavorHolder.getFlavor().mediaViewerAdUnitId());
                adView.loadAd();
                adView.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerLoaded(MoPubView banner) {
                        // Counted as an ad view each time a banner loads.
                        App.getAnalytics().track(AnalyticsEvents.adsMediaviewerView);
                    }

                    @Override
                    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

                    }

                    @Override
                    public void onBannerClicked(MoPubView banner) {
                        App.getAnalytics().track(AnalyticsEvents.adsMediaviewerClick);
                    }

                    @Override
                    public void onBannerExpanded(MoPubView banner) {

                    }

                    @Override
                    public void onBannerCollapsed(MoPubView banner) {

                    }
                });
            } catch (RuntimeException e) {
            }
        }
    }

    @Override
    public MoPubView getMoPubView() {
        return adView;
    }

    @Override
    public void showSortOrder(StorageTaskQueue.TaskStats stats) {
        // Forwards task statistics to the snackbar controller, creating the controller on the
        // first call.
        viewerSubject.get().update(stats);
    }

    public boolean onToolbarItemSelected(MenuItem menuItem) {
        // Only the color-filter item is handled, by toggling the viewer controls; returning false
        // lets other items be handled elsewhere.
        if (menuItem.getItemId() == R.id.menu_color_filter) {
            presenter.toggleControls();
            return true;
        }
        return false;
    }

    public void onClickLeftAction(View view) {
        // Slows the GIF on the page on screen and restarts the controls' hide timer; nothing
        // happens while no page view is current.
        ViewableMediaView currentSource = pagerAdapter.getCurrentMediaView();
        if (currentSource != null) {
            presenter.decreaseGifSpeed(currentSource);
            resetHideTimer();
        }
    }

    public void onClickRightAction(View view) {
        // Mirror of onClickLeftAction that speeds the GIF up instead.
        ViewableMediaView currentSource = pagerAdapter.getCurrentMediaView();
        if (currentSource != null) {
            presenter.increaseGifSpeed(currentSource);
            resetHideTimer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the id of the first item on the visible page so the viewer can return to the same
        // media. With no items it falls back to the launch argument, and if that is null too,
        // nothing is stored.
        List<MediaItem> items = pagerAdapter.getPage(viewPager.getCurrentItem());
        String id;
        if (items != null && items.size() > 0) {
            id = items.get(0).getId();
        } else {
            id = getArgument("media-id", null);
        }
        if (id != null) {
            outState.putString("media-id", id);
        }
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
        overlay.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAlbums(List<List<MediaItem>> albums) {
        synchronized (lock) {
            // Refreshing the current position afterwards re-runs the page listener, so the title
            // and buttons match the new pages.
            pagerAdapter.setPages(albums);
            int currentItem = viewPager.getCurrentItem();
            refreshPage(currentItem);
        }
    }

    @Override
    public void showEmptyView() {
        // An empty source starts the pager's auto-scroll and shows a toast; hideEmptyView reverses
        // both.
        viewPager.startAutoScroll();
        Toast.makeText(this, R.string.no_photos_set, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideEmptyView() {
        viewPager.stopAutoScroll();
        Toast.makeText(this, R.string.photos_available, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered only while resumed, matching its removal in onPause.
        viewPager.addOnPageChangeListener(pageChangeListener);
        presenter.onMediaSourceLoaded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Swipe stats are tracked before the listener is removed.
        presenter.trackSwipeStats();
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView exists only when the ad policy allowed it in onCreate.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void refreshPage(int position) {
        super.refreshPage(position);
        // Only the page on screen re-runs the page listener, so refreshing an off-screen page
        // leaves the toolbar alone.
        if (viewPager.getCurrentItem() == position) {
            pageChangeListener.onPageSelected(position);
        }
    }

    private MediaItem getCurrentItem() {
        // Returns the first item of the current page, or null when the adapter has no current page
        // list.
        List<MediaItem> list = pagerAdapter.getCurrentPageItems();
        return list == null ? null : list.get(0);
    }

    @OnClick(R.id.viewer_share)
    public void onClickShare(View view) {
        // Sharing starts with the presenter refreshing the folder list for this item; like most
        // actions here, it does nothing without a current item.
        MediaItem currentItem = getCurrentItem();
        if (currentItem != null) {
            presenter.refreshFolderList(currentItem);
        }
    }

    @OnClick(R.id.viewer_move)
    public void onClickMove(View view) {
        // Unlike the other actions, this does not look up a current item before calling the
        // presenter.
        presenter.refreshFolders();
    }

    @OnClick(R.id.viewer_delete)
    public void onClickDelete(View view) {
        MediaItem currentItem = getCurrentItem();
        if (currentItem != null) {
            presenter.confirmDelete(currentItem);
        }
    }

    @OnClick(R.id.viewer_export)
    public void onClickExport(View view) {
        MediaItem currentItem = getCurrentItem();
        if (currentItem != null) {
            presenter.copyItem(currentItem);
        }
    }

    @OnClick(R.id.viewer_rotate)
    public void onClickRotate(View view) {
        MediaItem currentItem = getCurrentItem();
        ViewableMediaView viewableMediaView = pagerAdapter.getCurrentMediaView();
        // Rotation needs both the item and its on-screen view; if either is missing, the tap is
        // ignored.
        if (currentItem != null && viewableMediaView != null) {
            presenter.rotateItem(currentItem, viewableMediaView);
        }
    }

    @Override
    public void showTargetFolders(Collection<MediaItem> supportedActions, List<SharedAlbumModel> systemOptions) {
        MediaItem currentItem = getCurrentItem();
        if (currentItem != null) {
            // The share sheet's callbacks are built around the item current at this moment, so
            // swiping while the sheet is open does not change which item they act on.
            ShareSheets.INSTANCE.showShareSheet(bottomsheet, supportedActions, systemOptions,
                    ViewerStateSupplier.create(this), MediaViewerCallable.create(MediaViewerActivity.this, currentItem), MediaViewerSelectionHandler.create(this, currentItem),
                    MediaViewerResultHandler.create(this, currentItem));
        }
    }

    /**
     * Returns Unit so it can serve as a Kotlin function callback; the vault creation result comes
     * back in onActivityResult under CREATE_VAULT_REQUEST_CODE.
     */
    public Unit openCreateVault() {
        Intent intent = CreateVaultActivity.intent(this, CreateVaultActivity.Action.CREATE, null, true);
        startActivityForResultUnlocked(intent, CREATE_VAULT_REQUEST_CODE);
        return Unit.INSTANCE;
    }

    public Unit onMediaMovedToVault(MediaItem mediaItem) {
        // Hands the item chosen for a vault to presenter.sendItem.
        presenter.sendItem(mediaItem);
        return Unit.INSTANCE;
    }

    public Unit onMediaActionChosen(MediaItem mediaItem, PackageModel packageModel) {
        // Shares the item with the chosen app package.
        presenter.shareItem(packageModel, mediaItem);
        return Unit.INSTANCE;
    }

    public Unit onAlbumChosen(MediaItem mediaItem, Album album) {
        presenter.moveItem(mediaItem, album.getManifestId(), album.getId());
        // Tracked with created=false for an existing album; onActivityResult tracks true after a
        // newly created vault.
        App.getAnalytics().track(AnalyticsEvents.shareToAlbum, "created", false);
        return Unit.INSTANCE;
    }

    @Override
    public void showFolders(List<Album> albums) {
        MediaItem currentItem = getCurrentItem();
        if (currentItem != null) {
            // The album sheet's click handler is bound to the item current when the sheet opens,
            // and this activity receives its album menu clicks.
            ShareSheets.INSTANCE.showAlbumSheet(bottomsheet, albums, MediaViewerClickListener.create(MediaViewerActivity.this, currentItem), this);
        }
    }

    public void onRotateMedia(MediaItem item, View view) {
        // Forwards the item to presenter.showCreateFolder; the view is not consulted.
        presenter.showCreateFolder(item);
    }
    @Override
    public void showLoading() {
        DialogHelper.showImageDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful CreateVaultActivity result with data is handled here. Any other
        // request code or result, including a cancelled vault creation, goes to the superclass.
        if (requestCode == CREATE_VAULT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            final String newVaultId = data.getStringExtra("RESULT_VAULT_ID");
            if (newVaultId != null) {
                // The current item moves into the new vault's main system folder.
                presenter.moveItem(getCurrentItem(), newVaultId, SystemFolder.MAIN.id);
                App.getAnalytics().track(AnalyticsEvents.shareToAlbum, "created", true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAlbumMenuClick(Album album) {
        MediaItem currentItem = getCurrentItem();
        if (currentItem != null) {
            // Passes both the album id and its display name for the move.
            presenter.afterMoveItem(currentItem, album.getId(), album.getDisplayName());
        }
    }

    @Override
    public void showProgress() {
        // Re-applies the current item to the current page view; skipped if either is missing.
        ViewableMediaView viewableMediaView = pagerAdapter.getCurrentMediaView();
        MediaItem currentItem = getCurrentItem();
        if (viewableMediaView != null && currentItem != null) {
            viewableMediaView.setViewableMedia(currentItem);
        }
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        // Swiping is disabled while the toolbar is visible and enabled again when it hides.
        viewPager.setInteractionEnabled(!visible);
    }

    @Override
    public List<MediaItem> findItems(String mediaId) {
        // Removes the page holding mediaId and returns its items, or null when no page has it.
        // Removing the last page finishes the activity: with one matching page, index 0 is
        // removed, getCount() becomes 0 and finish() runs.
        int position = pagerAdapter.indexOfPage(mediaId);
        if (position < 0) {
            return null;
        }

        List<MediaItem> mediaItems = pagerAdapter.removePage(position);
        if (pagerAdapter.getCount() <= 0) {
            finish();
        }
        return mediaItems;
    }
}
