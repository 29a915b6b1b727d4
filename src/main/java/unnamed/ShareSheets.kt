package unnamed

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.ViewFlipper
import com.flipboard.bottomsheet.BottomSheetLayout
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ShareSheets {

    fun showAlbumSheet(bottomsheet: BottomSheetLayout,
                        albums: List<Album>,
                        onNewAlbumClick: View.OnClickListener,
                        onAlbumClick: AlbumMenuItem.AlbumMenuListener) {

        // Inflated without attaching; the sheet is handed to bottomsheet.a at the end.
        val sheet = bottomsheet.context.inflateLayout(R.layout.bottom_album_select_sheet, bottomsheet, false)

        val adapter = ItemAdapter()
        val recyclerView = sheet.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(bottomsheet.context)
        recyclerView.adapter = adapter

        // 0.54 × 255 = 137.7, truncated by toInt to 137. This is skipped when the button has no
        // left drawable.
        sheet.findViewById<Button>(R.id.new_album_button).leftDrawable?.alpha = (0.54f * 255).toInt()

        // c() runs before the caller's click listener.
        sheet.findViewById<Button>(R.id.new_album_button).setOnClickListener {
            bottomsheet.c()
            onNewAlbumClick.onClick(it)
        }

        // Wraps the caller's listener so that c() runs first on every album tap.
        val albumListener = object : AlbumMenuItem.AlbumMenuListener {
            override fun onAlbumMenuClick(album: Album) {
                bottomsheet.c()
                onAlbumClick.onAlbumMenuClick(album)
            }
        }

        adapter.setItems(albums.map { AlbumMenuItem(it, albumListener) })

        bottomsheet.a(sheet)
    }

    fun showShareSheet(bottomsheet: BottomSheetLayout,
                       selectedMedia: Collection<MediaItem>,
                       sharedAlbums: List<SharedAlbumModel>?,
                       onNewSharedAlbum: () -> Unit,
                       onSafeSend: () -> Unit,
                       onShareToApp: (PackageModel) -> Unit,
                       onShareToAlbum: (Album) -> Unit) {
        val sheet = bottomsheet.context.inflateLayout(R.layout.bottom_share_sheet, bottomsheet, false)

        // In this sheet the caller's callback runs before c(), the reverse of the album sheet.
        fun sendToApp(appInfo: PackageModel) {
            onShareToApp(appInfo)
            bottomsheet.c()
        }

        fun sendToAlbum(album: Album) {
            onShareToAlbum(album)
            bottomsheet.c()
        }

        fun sendToNewSharedAlbum() {
            onNewSharedAlbum()
            bottomsheet.c()
        }

        fun sendSafe() {
            onSafeSend()
            bottomsheet.c()
        }

        val adapter = ItemAdapter()
        val appIconRecyclerView = sheet.findViewById<RecyclerView>(R.id.app_icon_recycler_view)
        // Four app icons per row.
        appIconRecyclerView.layoutManager = GridLayoutManager(bottomsheet.context, 4)
        appIconRecyclerView.adapter = adapter

        // App lookup runs on the io scheduler, and the result is delivered on the main thread only
        // while bottomsheet is attached.
        Observable.fromCallable {
            AppInstallChecker.findApps(bottomsheet.context, ShareHelper.intentBuilder.buildIntentFromMedia(selectedMedia))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).bindToView(bottomsheet).subscribe {
            // The promo item is always first, followed by one item per matching app, in the
            // returned order.
            val items = mutableListOf<PlaceholderRowBase>(AppPromoItem(::sendSafe))
            items.addAll(it.map { AppShareItem(it, ::sendToApp) })
            adapter.setItems(items)

            // The flipper switches to its second child only after the app list has arrived.
            sheet.findViewById<ViewFlipper>(R.id.view_flipper).displayedChild = 1
        }

        // The shared-album row needs a non-null list, a flavor with shared albums, and sharing
        // enabled. An empty list still qualifies.
        if (sharedAlbums != null && flavor.hasSharedAlbums() &&
                SharingPreferences.instance.getSharingEnabled()) {
            sheet.findViewById<TextView>(R.id.share_to_app_title).visibility = View.GONE

            val sharedAlbumRecyclerView = sheet.findViewById<RecyclerView>(R.id.shared_album_recycler_view)
            sharedAlbumRecyclerView.layoutManager = LinearLayoutManager(bottomsheet.context, LinearLayoutManager.HORIZONTAL, false)
            val albumAdapter = ItemAdapter()

            // With no shared albums yet, CreateSharedAlbumItem replaces NewAlbumItem. Both call
            // sendToNewSharedAlbum.
            val items = if (sharedAlbums.isNotEmpty()) {
                mutableListOf<PlaceholderRowBase>(NewAlbumItem(::sendToNewSharedAlbum))
            } else {
                mutableListOf<PlaceholderRowBase>(CreateSharedAlbumItem(::sendToNewSharedAlbum))
            }

            items.addAll(sharedAlbums.map { AlbumItem2(it, ::sendToAlbum) })
            albumAdapter.setItems(items)

            sharedAlbumRecyclerView.adapter = albumAdapter
        } else {
            // Without the shared-album row, both its title and its list are removed from layout.
            sheet.findViewById<TextView>(R.id.add_to_shared_album_title).visibility = View.GONE
            sheet.findViewById<RecyclerView>(R.id.shared_album_recycler_view).visibility = View.GONE
        }

        bottomsheet.a(sheet)
    }
}
