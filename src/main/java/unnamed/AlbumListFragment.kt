/*
 * Shows a grid of albums in one of two modes, chosen by a fragment argument: private albums or
 * shared albums. The mode decides which presenter is created, which album menu and floating
 * buttons are used, and whether an interstitial ad is prepared. The presenter drives the screen
 * through the AlbumsView methods, which either rebuild the whole adapter list (setAlbums,
 * setSharedAlbums) or edit single rows. Hint rows are kept in two fields so a rebuild can put them
 * back at the top. Placeholder or upsell rows are added only when the list would otherwise be
 * empty. onCreateView must run before the presenter calls into the view, because it wires the
 * adapter listeners, the column count and the album menu.
 */
package unnamed

import android.support.v7.app.AlertDialog
import rx.android.schedulers.AndroidSchedulers

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.github.clans.fab.Label
import rx.schedulers.Schedulers
import com.galtetor.app.App
import com.galtetor.app.familyvault.settings.VaultInviteActivity
import com.galtetor.app.media.gallery.GalleryActivity
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import kotlinx.android.synthetic.main.fragment_album_list.view.*

class AlbumListFragment : PresenterDialogFragment<AlbumsView, AlbumsPresenter>(), AlbumsView {

    // Read once from the arguments and false when there are none; it fixes the mode for the
    // fragment's whole life.
    private val sharedAlbums by lazy { arguments?.getBoolean(ARG_SHARED_ALBUMS) ?: false }
    // Defaults to true when the argument is missing, so hints are shown unless they are turned off
    // explicitly.
    private val hasHints by lazy { arguments?.getBoolean(ARG_HAS_HINTS) ?: true }
    // Created once per fragment instance and attached to each new RecyclerView that onCreateView
    // inflates.
    private val adapter = ItemAdapter()
    // Stays 2 until onCreateView computes it from the display; items built before that would get
    // the default span.
    private var columnCount: Int = 2
    // The hint row now shown at the top. showHint uses it to ignore repeats, and addHeaders uses
    // it to put the row back when the list is rebuilt.
    private var currentHint: Hint? = null
    // The count row made by updateHintProgress, kept so that list rebuilds place it first again.
    private var hintItem: SharedCountItem? = null
    // Assigned in onCreateView; showAlbumMenu before that throws
    // UninitializedPropertyAccessException.
    private lateinit var albumMenuPresenter: AlbumPopupMenu
    // Null until setFloatingActionMenu runs; while null, the get-started hint skips the button
    // highlight.
    private var fabMenu: FloatingActionMenu? = null
    // Only set for the private list when the ad policy allows it; while null, openAlbum goes
    // straight to the gallery.
    private var moPubInterstitial: MoPubInterstitial? = null

    override fun createPresenter(): AlbumsPresenter {
        return newAlbumsPresenter()
    }

    // SharedAlbumsPresenter is returned as an AlbumsPresenter, so the casts in onStart and onReady
    // hold in both modes.
    fun newAlbumsPresenter(): AlbumsPresenter {
        return if (sharedAlbums) SharedAlbumsPresenter() else AlbumsPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_album_list, container, false)

        // Computed before any item is built, because every row below takes columnCount to size its
        // span.
        columnCount = DisplayUtils.getColumnCount(activity, 175)
        if (hasHints) {
            // The hint lookup runs on the io scheduler and is delivered on the main thread, bound
            // to the lifecycle so it ends with the fragment. Repeated hints are ignored by
            // showHint.
            HintManager.observeHint(privateActivity,
                    if (sharedAlbums) Hint.HintLocation.SHARED else Hint.HintLocation.PRIVATE,
                    App.getManifestRepository().currentType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<Hint>())
                    .subscribe { hint -> showHint(hint) }
        }

        // The presenter must implement both listener interfaces, otherwise these casts throw
        // ClassCastException.
        adapter.setRemoveListener(presenter as ItemAdapter.OnItemRemovedListener)
        adapter.setMoveListener(true, presenter as ItemAdapter.OnItemMovedListener)
        // The span lookup comes from the adapter so that rows such as placeholders and hints can
        // span all columns.
        view.recycler_view.layoutManager = GridLayoutManager(activity, columnCount).apply {
            spanSizeLookup = adapter.createSpanSizeLookup()
        }
        view.recycler_view.adapter = adapter

        if (!sharedAlbums) {
            // Ads are checked only for the private list, and the interstitial is loaded now so it
            // can be ready when an album is opened.
            if (AdDisplayPolicy.shouldShowAd(privateActivity, App.getAccountManager(), AdLocation.ALBUM_INTERSTITIAL)) {
                moPubInterstitial = MoPubInterstitial(privateActivity, flavor.albumInterstitialAdUnitId()).apply {
                    load()
                }
            }
        }
        // In shared mode, leaving a vault through the menu calls onLeftVault, which removes that
        // vault's row.
        albumMenuPresenter = if (sharedAlbums) {
            VaultAlbumMenu(privateActivity, { onLeftVault(it) })
        } else {
            AlbumMenuHandler(privateActivity, view)
        }
        // The adapter outlives the view, so this adds the placeholder only when no items are
        // already there.
        addIfEmpty(PlaceholderItem(columnCount))
        // The menu callback adds nothing, but onOptionsItemSelected still handles the debug hint
        // title.
        setHasOptionsMenu(true)
        return view
    }

    override fun onStart() {
        // Albums are reloaded on every start, so the list reflects changes made while the fragment
        // was hidden.
        super.onStart()
        (presenter as AlbumsPresenter).reloadAlbums()
    }

    override fun onReady() {
        super.onReady()
        (presenter as AlbumsPresenter).showAlbums()
    }

    // Records a view event matching the mode.
    override fun onStopped() {
        if (sharedAlbums) {
            App.getAnalytics().track(AnalyticsEvents.sharingAlbumListView)
        } else {
            App.getAnalytics().track(AnalyticsEvents.viewAlbumList)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items are matched by their title text, not by id, and the item is always passed on to
        // super afterwards.
        when (item.title) {
            DEBUG_HINTS_TITLE -> showPickHint()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The interstitial is tied to the view; onCreateView creates a fresh one next time.
        moPubInterstitial?.destroy()
    }

    // Collects albums from AlbumViewItem and SharedAlbumItem rows in list order and skips every
    // other row type, such as hints and placeholders.
    override fun getAlbums(): MutableList<Album> {
        val albums = mutableListOf<Album>()
        adapter.getItems().forEach {
            val album = (it as? AlbumViewItem)?.getAlbum() ?: (it as? SharedAlbumItem)?.getAlbum()
            if (album != null) albums.add(album)
        }
        return albums
    }

    // Replaces the whole list: header hints first, then an optional get-started hint, then the
    // albums with trash moved to the end. A placeholder is used only when nothing else would be
    // shown.
    override fun setAlbums(albums: MutableList<Album>?) {
        val list = ArrayList<AdapterItem<*>>(albums?.size ?: 0)
        addHeaders(list)
        // A single placeholder instance is shared by both hint callbacks and the empty case.
        val placeholder = PlaceholderItem(columnCount)

        // The get-started row appears only while sharing is enabled and the user has not dismissed
        // it.
        if (SharingPreferences.getSharingEnabled() && !SharingPreferences.getPrivateAlbumHintDismissed()) {
            list.add(GetStartedHintItem(columnCount, object : ItemActionListener {
                // Dismisses the hint for good and removes its row, refilling the list with the
                // placeholder if it is now empty. It then highlights the main floating button, and
                // when the animation ends it clicks the button.
                override fun onGetStarted(item: LayoutItem) {
                    SharingPreferences.setPrivateAlbumHintDismissed(true)
                    adapter.removeItem(item)
                    addIfEmpty(placeholder)

                    fabMenu?.let { menu ->
                        menu.findFab()?.let { view ->
                            val analytics = App.getAnalytics()
                            val title = getString(R.string.album_sharing_edu_title)
                            val message = getString(R.string.album_sharing_edu_message)
                            // An open menu is closed before the highlight starts.
                            if (fabMenu?.isOpened == true) {
                                fabMenu?.close(true)
                            }
                            AnimationHelper.show(privateActivity, AnimationBuilder.create(view, title, message).setCancelable(true).setAutoDismiss(true),
                                    object : AnimationHelper.Listener() {
                                        override fun onAnimationEnd(helper: AnimationHelper?) {
                                            super.onAnimationEnd(helper)
                                            view.performClick()
                                            analytics.track(AnalyticsEvents.sharingEduExistTapTargetClick)
                                        }

                                        override fun onAnimationCancel(helper: AnimationHelper?) {
                                            super.onAnimationCancel(helper)
                                            analytics.track(AnalyticsEvents.sharingEduExistTapTargetCancel)
                                        }
                                    })
                            // The view event is tracked right after the highlight starts; click
                            // and cancel are tracked by the listener above.
                            analytics.track(AnalyticsEvents.sharingEduExistTapTargetView)
                        }
                    }
                }

                // Closing dismisses the hint the same way, with no highlight.
                override fun onClose(item: LayoutItem) {
                    SharingPreferences.setPrivateAlbumHintDismissed(true)
                    adapter.removeItem(item)
                    addIfEmpty(placeholder)
                }
            }))
        }

        // With no albums and no header or hint rows, the list is empty, so only the placeholder is
        // shown. With null albums and a get-started hint, the hint alone is shown, and the
        // placeholder arrives later through addIfEmpty when the hint is removed.
        if (albums?.any() == true || list.any()) {
            // Trash is matched by reference, so if several albums were trash, the last one seen
            // would win.
            var trash: Album? = null
            albums?.forEach { album ->
                if (album.specialType === SystemFolder.TRASH) {
                    trash = album
                } else {
                    list.add(AlbumViewItem(album, presenter as AlbumClickListener))
                }
            }
            // The trash album is always listed last
            if (trash != null) {
                // Trash is added as an AlbumItem rather than an AlbumViewItem, and addAlbum checks
                // for that type to insert new albums before it.
                list.add(AlbumItem(trash!!, presenter as AlbumClickListener))
            }
        } else {
            list.add(placeholder)
        }
        adapter.setItems(list)
    }

    // Works like setAlbums, with a learn-more row in place of the placeholder and no trash
    // handling.
    override fun setSharedAlbums(albums: MutableList<SharedAlbumModel>?) {
        val list = ArrayList<AdapterItem<*>>(albums?.size ?: 0)
        addHeaders(list)
        // One upsell instance is built up front so the hint callbacks can re-add the same row.
        val upsell = LearnMoreItem(columnCount, { showUpsellInfo() }) as AdapterItem<*>

        if (SharingPreferences.getSharingEnabled() && !SharingPreferences.getSharingAlbumHintDismissed()) {
            list.add(HintItem(columnCount, object : ItemActionListener {
                override fun onGetStarted(item: LayoutItem) {
                    SharingPreferences.setSharingAlbumHintDismissed(true)
                    adapter.removeItem(item)
                    addIfEmpty(upsell)

                    fabMenu?.let { menu ->
                        menu.findFab()?.let { view ->
                            val analytics = App.getAnalytics()
                            val title = getString(R.string.album_sharing_edu_invited_title)
                            val message = getString(R.string.album_sharing_edu_invited_message)
                            if (fabMenu?.isOpened == true) {
                                fabMenu?.close(true)
                            }
                            AnimationHelper.show(privateActivity, AnimationBuilder.create(view, title, message).setCancelable(true).setAutoDismiss(true),
                                    object : AnimationHelper.Listener() {
                                        override fun onAnimationEnd(helper: AnimationHelper?) {
                                            super.onAnimationEnd(helper)
                                            view.performClick()
                                            analytics.track(AnalyticsEvents.sharingEduInvitedTapTargetClick)
                                        }

                                        override fun onAnimationCancel(helper: AnimationHelper?) {
                                            super.onAnimationCancel(helper)
                                            analytics.track(AnalyticsEvents.sharingEduInvitedTapTargetCancel)
                                        }
                                    })
                            analytics.track(AnalyticsEvents.sharingEduInvitedTapTargetView)
                        }
                    }
                }

                override fun onClose(item: LayoutItem) {
                    SharingPreferences.setSharingAlbumHintDismissed(true)
                    adapter.removeItem(item)
                    addIfEmpty(upsell)
                }
            }))
        }

        // For example, an empty album list with no hint rows shows just the upsell; any albums are
        // each wrapped in a SharedAlbumItem.
        if (albums?.any() == true || list.any()) {
            albums?.forEach { list.add(SharedAlbumItem(it, presenter as AlbumClickListener)) }
        } else {
            list.add(upsell)
        }
        adapter.setItems(list)
    }

    // Shows the upsell layout in a cancelable dialog and records that it was opened.
    private fun showUpsellInfo() {
        AlertDialog.Builder(privateActivity)
                .setView(privateActivity.inflate(R.layout.fragment_vault_upsell_info, null, false))
                .setCancelable(true)
                .show()
        App.getAnalytics().track(AnalyticsEvents.sharingAlbumListLearnMore)
    }

    // Debug picker. The chosen hint row is inserted at the top without setting currentHint, so the
    // next list rebuild drops it.
    private fun showPickHint() {
        val names = HintManager.hints.map { hint -> hint.getName() }
        AlertDialog.Builder(activity)
                .setItems(names.toTypedArray(), { _, which ->
                    val hint = HintManager.hints[which]
                    adapter.insertItem(0, AlbumHintItem(privateActivity, hint, presenter as Hint.HintActionListener, columnCount))
                })
                .show()
    }

    // Puts the count row before the current hint row; neither is added when hasHints is false.
    private fun addHeaders(list: MutableList<AdapterItem<*>>) {
        if (hintItem != null && hasHints) {
            list.add(hintItem!!)
        }
        if (currentHint != null && hasHints) {
            list.add(createHintRow(currentHint!!))
        }
    }

    private fun createHintRow(hint: Hint): AlbumHintItem {
        return AlbumHintItem(privateActivity, hint, presenter as Hint.HintActionListener?, columnCount)
    }

    private fun addIfEmpty(item: AdapterItem<*>) {
        // Only adds when the adapter holds no rows at all, so it never duplicates a placeholder
        // next to real items.
        if (adapter.itemCount <= 0) {
            adapter.addItem(item)
        }
    }

    // The Int is a string resource id that is resolved and shown as a long toast.
    override fun showMessage(count: Int) {
        showMessage(getString(count))
    }

    override fun showMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    override fun showAlbumMenu(view: View, album: Album) {
        albumMenuPresenter.showMenu(view, album)
    }

    // The listener receives the entered text, the input field and the dialog; cancel just closes.
    override fun showCreateAlbumDialog(listener: (String, EditText, DialogInterface) -> Unit) {
        TextInputDialogBuilder(activity)
                .setPositiveButton(R.string.album_create_create, listener)
                .setNegativeButton(R.string.android_cancel, null)
                .setTitle(R.string.album_create_title)
                .show()
    }

    override fun showPasswordInputDialog(listener: (String, EditText, DialogInterface) -> Unit) {
        TextInputDialogBuilder(activity)
                .setPasswordInput()
                .setPositiveButton(R.string.unlock_album_continue, listener)
                .setNegativeButton(R.string.android_cancel, null)
                .setTitle(R.string.password_input_title)
                .setMessage(R.string.password_input_message)
                .show()
    }

    // Yes opens the invite screen for the first available vault, and does nothing when there is
    // none.
    override fun showInviteDialog() {
        AlertDialog.Builder(activity)
                .setTitle(R.string.album_sharing_invite_title)
                .setMessage(R.string.album_sharing_invite_message)
                .setNegativeButton(R.string.android_no, null)
                .setPositiveButton(R.string.android_yes) { _, _ ->
                    val vault = SharingPreferences.getAvailableVaults().firstOrNull()
                    if (vault != null) {
                        startActivity(VaultInviteActivity.intent(activity, vault))
                    }
                }.showSafely()
    }

    // Keeps trash last. For example, with 5 rows whose last is an AlbumItem, the new album goes to
    // index 4, before trash; otherwise it is appended at index 5.
    override fun addAlbum(album: Album) {
        val index = if (adapter.itemCount > 0 && adapter.getItem(adapter.itemCount - 1) is AlbumItem) {
            adapter.itemCount - 1
        } else {
            adapter.itemCount
        }
        adapter.insertItem(index, AlbumViewItem(album, presenter as AlbumClickListener?))
    }

    // Does nothing when the album is not in the list.
    override fun removeAlbum(manifestId: String, albumId: String) {
        val index = indexOfAlbum(manifestId, albumId)
        if (index >= 0) {
            adapter.removeAt(index)
        }
    }

    // Only redraws the matching row; the item object is not replaced.
    override fun updateAlbum(manifestId: String, albumId: String) {
        val index = indexOfAlbum(manifestId, albumId)
        if (index >= 0) {
            adapter.notifyItemChanged(index)
        }
    }

    // The new model is applied only to a SharedAlbumItem; a private album row at that index is
    // left alone.
    override fun updateAlbum(manifestId: String, model: SharedAlbumModel) {
        val albumId = model.album.id
        val index = indexOfAlbum(manifestId, albumId)
        if (index >= 0) {
            val item = adapter.getItem(index)
            if (item is SharedAlbumItem) {
                item.model = model
                adapter.notifyItemChanged(index)
            }
        }
    }

    // Matches AlbumProvider rows by both manifest id and album id, returning the first match or
    // -1.
    private fun indexOfAlbum(manifestId: String, albumId: String): Int {
        return adapter.indexOfFirst { it is AlbumProvider && it.getAlbum().manifestId == manifestId && it.getAlbum().id == albumId }
    }

    override fun openAlbum(manifestId: String, albumId: String) {
        // The local copy lets the null and readiness checks smart-cast the mutable field.
        val moPubInterstitial = moPubInterstitial
        // The gallery opens directly while the fragment is being removed, when there is no
        // interstitial, or when it has not loaded yet.
        if (isRemoving || moPubInterstitial == null || !moPubInterstitial.isReady) {
            startActivity(GalleryActivity.createIntent(activity, manifestId, albumId))
        } else {
            // Show the interstitial first; the gallery opens once it is dismissed
            if (AdDisplayPolicy.shouldShowAd(privateActivity, App.getAccountManager(), AdLocation.ALBUM_INTERSTITIAL)) {
                // The listener is replaced on each open, so dismissal always opens the album from
                // the latest call.
                moPubInterstitial.interstitialAdListener = object : MoPubInterstitial.InterstitialAdListener {
                    override fun onInterstitialLoaded(interstitial: MoPubInterstitial) {
                    }

                    override fun onInterstitialFailed(interstitial: MoPubInterstitial, errorCode: MoPubErrorCode) {
                    }

                    override fun onInterstitialShown(interstitial: MoPubInterstitial) {
                    }

                    override fun onInterstitialClicked(interstitial: MoPubInterstitial) {
                        Answers.getInstance().logCustom(CustomEvent("ads-interstitial-click"))
                    }

                    override fun onInterstitialDismissed(interstitial: MoPubInterstitial) {
                        // A new ad is loaded for the next open before the gallery starts.
                        interstitial.load()
                        startActivity(GalleryActivity.createIntent(activity, manifestId, albumId))
                    }
                }

                LockScreenActivity.clearLockRequest(true)
                moPubInterstitial.show()
                Answers.getInstance().logCustom(CustomEvent("ads-interstitial-view"))
                AdDisplayPolicy.overrideAds = true
            } else {
                startActivity(GalleryActivity.createIntent(activity, manifestId, albumId))
            }
        }
    }

    // A new hint is put on top; an equal hint is ignored. The earlier hint row is not removed
    // here.
    override fun showHint(hint: Hint) {
        if (hint != currentHint) {
            currentHint = hint
            adapter.insertItem(0, createHintRow(hint))
        }
    }

    // Clears whichever field holds the hint, then removes the first matching row. The row search
    // only looks at AlbumHintItem rows.
    override fun removeHint(hint: Hint) {
        if (currentHint != null && hint == currentHint) {
            currentHint = null
        } else if (hintItem != null && hint == hintItem!!.albumHint) {
            hintItem = null
        }

        val index = adapter.indexOfFirst { it is AlbumHintItem && it.albumHint == hint }
        if (index >= 0) {
            adapter.removeAt(index)
        }
    }

    // Updates the existing count row in place. Otherwise it creates the row, which is inserted now
    // only if the list has rows; if the list is empty, the next rebuild adds it through
    // addHeaders.
    override fun updateHintProgress(progress: Int) {
        if (hintItem != null) {
            hintItem!!.count = progress
            adapter.notifyChangedItem(hintItem!!)
        } else {
            hintItem = SharedCountItem(privateActivity, presenter as Hint.HintActionListener, progress, columnCount)
            if (adapter.itemCount > 0) {
                adapter.insertItem(0, hintItem!!)
            }
        }
    }

    // Clears existing buttons so repeated calls do not duplicate them, and keeps the menu for the
    // hint highlight.
    override fun setFloatingActionMenu(menu: FloatingActionMenu) {
        fabMenu = menu
        menu.removeAllMenuButtons()
        if (sharedAlbums) {
            addSharedFabs(menu)
        } else {
            if (flavor.hasDocsCamera()) {
                addPrivateCategoryFabs(menu)
            } else {
                addPrivateActionFabs(menu)
            }
        }
    }

    // Adds one button per listed category plus a custom album button, six in all. Nothing is added
    // unless the presenter is an AlbumsPresenter.
    private fun addPrivateCategoryFabs(menu: FloatingActionMenu) {
        (presenter as? AlbumsPresenter)?.let { p ->
            val categories = arrayOf(
                    SystemFolder.CARDS,
                    SystemFolder.DOCUMENTS,
                    SystemFolder.HEALTH,
                    SystemFolder.FINANCIAL,
                    SystemFolder.SIGNIFICANT_OTHER)
            for (category in categories) {
                addFab(menu, R.id.fab_category, category.icon, category.title, { p.createSpecialAlbum(category) })
            }
            addFab(menu, R.id.library_custom_album, R.drawable.fab_albums_white, R.string.library_custom_album, { p.createAlbum() })
        }
    }

    private fun addPrivateActionFabs(menu: FloatingActionMenu) {
        (presenter as? AlbumsPresenter)?.let { p ->
            addFab(menu, R.id.library_custom_album, R.drawable.fab_albums_white, R.string.library_custom_album, { p.createAlbum() })
            // Document import is offered only from KitKat on; older devices get three buttons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                addFab(menu, R.id.library_import_documents, R.drawable.fab_document_white, R.string.library_import_documents, { p.importFromDocuments() })
            }
            addFab(menu, R.id.library_import_gallery, R.drawable.fab_gallery_white, R.string.library_import_gallery, { p.importFromGallery() })
            addFab(menu, R.id.library_open_camera, R.drawable.fab_camera_white, R.string.library_open_camera, { p.openCamera() })
        }
    }

    // Adds nothing unless the presenter is a SharedAlbumsPresenter, which only happens in shared
    // mode.
    private fun addSharedFabs(menu: FloatingActionMenu) {
        (presenter as? SharedAlbumsPresenter)?.let { p ->
            addFab(menu, R.id.library_join_vault, R.drawable.fab_join_white, R.string.library_join_vault, { p.startJoinVault() })
            addFab(menu,
                    R.id.library_create_vault,
                    R.drawable.fab_create_white,
                    R.string.library_create_vault, { p.startCreateVault() })
        }
    }

    // Each button runs its action and then closes the menu with animation.
    private fun addFab(menu: FloatingActionMenu, id: Int, icon: Int, label: Int, action: () -> Unit) {
        val context = menu.context
        val albums = LabelFab(context).apply {
            setId(id)
            setImageResource(icon)
            setLabelText(context.getString(label))
        }
        menu.addMenuButton(albums)
        setFabClick(albums, View.OnClickListener {
            action.invoke()
            menu.close(true)
        })
    }

    // The same listener goes on the button and on the label stored in its tag, so tapping either
    // runs the action.
    private fun setFabClick(albums: FloatingActionButton, listener: View.OnClickListener) {
        albums.setOnClickListener(listener)
        // The label view is kept as a tag on the button and must react to clicks too
        (albums.getTag(R.id.fab_label) as Label?)?.setOnClickListener(listener)
    }

    // Removes only the first shared album row from that vault, and records the leave event.
    private fun onLeftVault(manifestId: String) {
        App.getAnalytics().track(AnalyticsEvents.sharingAlbumListLeave)
        val index = adapter.indexOfFirst { it is SharedAlbumItem && it.model.album.manifestId == manifestId }
        if (index >= 0) {
            adapter.removeAt(index)
        }
    }

    companion object {
        /**
         * Creates the fragment for either the shared or the private album list.
         */
        fun newInstance(sharedAlbums: Boolean, hasHints: Boolean): AlbumListFragment {
            // The flags are stored in the arguments bundle, which the lazy properties read on
            // first use.
            val fragment = AlbumListFragment()
            val args = Bundle()
            args.putBoolean(ARG_SHARED_ALBUMS, sharedAlbums)
            args.putBoolean(ARG_HAS_HINTS, hasHints)
            fragment.arguments = args
            return fragment
        }
    }
}

/**
 * Compared against the menu item's title text in onOptionsItemSelected.
 */
private const val DEBUG_HINTS_TITLE = "DEBUG: Hints"

/**
 * Keys for the flags that newInstance stores and the lazy properties read.
 */
private const val ARG_SHARED_ALBUMS = "ARG_SHARED_ALBUMS"
private const val ARG_HAS_HINTS = "ARG_HAS_HINTS"
