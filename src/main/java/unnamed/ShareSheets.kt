/*
 * Builds and shows two bottom sheets: one to pick an album or start a new one, and one to share
 * selected media to installed apps or shared albums. Each sheet is inflated unattached, filled
 * through ItemAdapter, and shown last. Every handler both calls the caller's callback and
 * dismisses the sheet.
 */
package unnamed

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.ViewFlipper
import com.flipboard.bottomsheet.BottomSheetLayout
import com.trello.rxlifecycle.android.RxLifecycleAndroid
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ShareSheets {

    fun showAlbumSheet(bottomsheet: BottomSheetLayout,
                        albums: List<Album>,
                        onNewAlbumClick: View.OnClickListener,
                        onAlbumClick: AlbumMenuItem.AlbumMenuListener) {

        val sheet = bottomsheet.context.inflate(R.layout.bottom_album_select_sheet, bottomsheet, false)

        val adapter = ItemAdapter()
        val recyclerView = sheet.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(bottomsheet.context)
        recyclerView.adapter = adapter

        // Dims the button's left drawable to 54% alpha: 0.54 × 255 = 137.7, truncated to 137.
        sheet.findViewById<Button>(R.id.new_album_button).leftDrawable?.alpha = (0.54f * 255).toInt()

        // This sheet dismisses before forwarding, while the share sheet helpers forward first and
        // then dismiss.
        sheet.findViewById<Button>(R.id.new_album_button).setOnClickListener {
            bottomsheet.dismissSheet()
            onNewAlbumClick.onClick(it)
        }

        // Wraps the caller's listener so that picking an album also closes the sheet.
        val albumListener = object : AlbumMenuItem.AlbumMenuListener {
            override fun onAlbumMenuClick(album: Album) {
                bottomsheet.dismissSheet()
                onAlbumClick.onAlbumMenuClick(album)
            }
        }

        adapter.setItems(albums.map { AlbumMenuItem(it, albumListener) })

        bottomsheet.showWithSheetView(sheet)
    }

    fun showShareSheet(bottomsheet: BottomSheetLayout,
                       selectedMedia: Collection<MediaItem>,
                       sharedAlbums: List<SharedAlbumModel>?,
                       onNewSharedAlbum: () -> Unit,
                       onSafeSend: () -> Unit,
                       onShareToApp: (PackageModel) -> Unit,
                       onShareToAlbum: (Album) -> Unit) {
        val sheet = bottomsheet.context.inflate(R.layout.bottom_share_sheet, bottomsheet, false)

        // Each local helper pairs a callback with a dismissal, so an item can take a single
        // function reference.
        fun sendToApp(appInfo: PackageModel) {
            onShareToApp(appInfo)
            bottomsheet.dismissSheet()
        }

        fun sendToAlbum(album: Album) {
            onShareToAlbum(album)
            bottomsheet.dismissSheet()
        }

        fun sendToNewSharedAlbum() {
            onNewSharedAlbum()
            bottomsheet.dismissSheet()
        }

        fun sendSafe() {
            onSafeSend()
            bottomsheet.dismissSheet()
        }

        val adapter = ItemAdapter()
        val appIconRecyclerView = sheet.findViewById<RecyclerView>(R.id.app_icon_recycler_view)
        // Four app icons per row.
        appIconRecyclerView.layoutManager = GridLayoutManager(bottomsheet.context, 4)
        appIconRecyclerView.adapter = adapter

        // Builds a share intent from the selected media and looks up the apps that handle it on an
        // IO thread. bindView drops the result if the sheet detaches first.
        Observable.fromCallable {
            AppInstallChecker.findApps(bottomsheet.context, ShareHelper.buildIntentFromMedia(selectedMedia))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleAndroid.bindView<List<PackageModel>>(bottomsheet)).subscribe {
            // The safe-send promo item always comes first, ahead of the found apps.
            val items = mutableListOf<LayoutItem>(AppPromoItem(::sendSafe))
            items.addAll(it.map { AppShareItem(it, ::sendToApp) })
            adapter.setItems(items)

            // Switches the flipper to its second child once the list is ready; until then the
            // first child stays shown.
            sheet.findViewById<ViewFlipper>(R.id.view_flipper).displayedChild = 1
        }

        // The shared-album row appears only when a list was supplied, the edition has shared
        // albums and sharing is enabled. An empty but non-null list still shows it.
        if (sharedAlbums != null && flavor.hasSharedAlbums() &&
                SharingPreferences.getSharingEnabled()) {
            sheet.findViewById<TextView>(R.id.share_to_app_title).visibility = View.GONE

            val sharedAlbumRecyclerView = sheet.findViewById<RecyclerView>(R.id.shared_album_recycler_view)
            sharedAlbumRecyclerView.layoutManager = LinearLayoutManager(bottomsheet.context, LinearLayoutManager.HORIZONTAL, false)
            val albumAdapter = ItemAdapter()

            // The leading tile depends on whether shared albums exist: a NewAlbumItem next to
            // existing albums, or a CreateSharedAlbumItem alone when there are none. Both start a
            // new shared album.
            val items = if (sharedAlbums.isNotEmpty()) {
                mutableListOf<LayoutItem>(NewAlbumItem(::sendToNewSharedAlbum))
            } else {
                mutableListOf<LayoutItem>(CreateSharedAlbumItem(::sendToNewSharedAlbum))
            }

            items.addAll(sharedAlbums.map { AlbumItem2(it, ::sendToAlbum) })
            albumAdapter.setItems(items)

            sharedAlbumRecyclerView.adapter = albumAdapter
        } else {
            sheet.findViewById<TextView>(R.id.add_to_shared_album_title).visibility = View.GONE
            sheet.findViewById<RecyclerView>(R.id.shared_album_recycler_view).visibility = View.GONE
        }

        bottomsheet.showWithSheetView(sheet)
    }
}
