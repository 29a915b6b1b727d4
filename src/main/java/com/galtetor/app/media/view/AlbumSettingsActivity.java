/*
 * Settings screen for one album. It binds its views, then builds a FolderSettingsPresenter from
 * the content view and the album name passed at launch, and routes clicks on the name, cover, lock
 * and space-saver rows to that presenter. The presenter reports back through the
 * MediaViewerListener methods, which fill in the name, the cover source and thumbnail, the lock
 * download state and the space-saver switch and savings. In the FAMILY_VAULT edition the cover,
 * lock and space-saver sections are hidden.
 */
package com.galtetor.app.media.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetor.app.R;
import com.galtetor.core.utilities.FileUtils;

import unnamed.AppEdition;
import unnamed.AppFlavorHolder;
import unnamed.Album;
import unnamed.DialogHelper;
import unnamed.FolderSettingsPresenter;
import unnamed.MediaVariant;
import unnamed.MediaViewerListener;
import unnamed.SettingsClickListener;
import unnamed.SwipeBackActivity;

public class AlbumSettingsActivity extends SwipeBackActivity implements MediaViewerListener {
    /**
     * The album name is stored under the "album" extra, the same key that onCreate passes to
     * getArgument.
     */
    public static Intent newIntent(Context context, String albumName) {
        Intent intent = new Intent(context, AlbumSettingsActivity.class);
        intent.putExtra("album", albumName);
        return intent;
    }

    @Bind(android.R.id.content) View container;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.name_container) View nameContainer;
    @Bind(R.id.text) TextView name;
    @Bind(R.id.cover_container) View coverContainer;
    @Bind(R.id.cover_type) TextView coverType;
    @Bind(R.id.cover) ImageView cover;
    @Bind(R.id.lock_container) View lockContainer;
    @Bind(R.id.lock_status) TextView lockStatus;
    @Bind(R.id.space_saver_switch_container) View spaceSaverSwitchContainer;
    @Bind(R.id.space_saver_switch) SwitchCompat spaceSaverSwitch;
    @Bind(R.id.savings) TextView spaceSaverSavings;
    @Bind(R.id.space_saver_container) View spaceSaverContainer;

    private FolderSettingsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_settings);
        // Binding must come first, because setupToolbar, the title call and the presenter all use
        // bound fields.
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        toolbar.setTitle(R.string.album_settings_screen_title);
        // The presenter is created before the edition check, so hidden rows are still bound and
        // can still be updated by its callbacks.
        presenter = new FolderSettingsPresenter(this, this, container, (String) getArgument("album"));
        // Only visibility changes here: the click handlers stay attached, but views set to GONE
        // cannot be tapped.
        if (AppFlavorHolder.getFlavor() == AppEdition.FAMILY_VAULT) {
            coverContainer.setVisibility(View.GONE);
            lockContainer.setVisibility(View.GONE);
            spaceSaverContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnlocked() {
        super.onUnlocked();
        // The presenter shows its help only after the screen has been unlocked.
        presenter.showHelp();
    }

    @Override
    public void setTitle2(String folderName) {
        name.setText(folderName);
    }

    @Override
    public void showSource(int messageId, Album album) {
        // messageId is a string resource id, so setText(int) looks up the text.
        coverType.setText(messageId);
        album.loadThumbnail(cover, MediaVariant.THUMBNAIL);
    }

    @Override
    public void setDownloading(boolean locking) {
        // true shows lock_state_downloading and false shows lock_state_done_downloading.
        lockStatus.setText(locking ? R.string.lock_state_downloading : R.string.lock_state_done_downloading);
    }

    @Override
    public void onFailure(long neededSpace, String btnText) {
        // The insufficient-storage dialog gets neededSpace and the button text from the presenter,
        // and its click listener is built from this activity.
        DialogHelper.showSpaceNeededConfirmDialog(this, R.string.lock_insufficient_storage_title, R.string.lock_insufficient_storage_body,
                neededSpace, btnText, SettingsClickListener.create(this));
    }

    /**
     * Both the dialog and the button index are ignored, so any call disables the space saver
     * through the presenter.
     */
    public void onDialogClick(DialogInterface dialog, int which) {
        presenter.disableSpaceSaver();
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        spaceSaverSwitch.setChecked(enabled);
    }

    @Override
    public void onProgress(long savings, long totalSpace) {
        // Only savings is displayed, as a formatted size string.
        spaceSaverSavings.setText(FileUtils.formatSizeDecimal(savings));
    }

    /**
     * Called by the debounced listener on name_container. The activity only forwards the click;
     * the presenter decides what renaming does.
     */
    @OnClick(R.id.name_container) public void onNameClick() {
        presenter.onRenameClick();
    }

    @OnClick(R.id.cover_container) public void onAlbumCoverClick() {
        presenter.onChangeCoverClick();
    }

    @OnClick(R.id.lock_container) public void onAlbumLockClick() {
        presenter.onLockClick();
    }

    @OnClick(R.id.space_saver_switch_container) public void onSpaceSaverClick() {
        presenter.onSpaceSaverClick();
    }
}
