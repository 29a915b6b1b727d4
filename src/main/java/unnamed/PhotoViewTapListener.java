package unnamed;

import android.view.View;

import com.galtetor.app.media.adapter.MediaViewerPagerAdapter;

/**
 * A tap on a single page's photo passes the page's item, the view and the tap position to
 * onViewTap.
 */
public final class PhotoViewTapListener implements PhotoViewCallbacks.PhotoViewTapCallback {
    private final MediaViewerPagerAdapter adapter;
    private final MediaItem item;

    private PhotoViewTapListener(MediaViewerPagerAdapter adapter, MediaItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static PhotoViewCallbacks.PhotoViewTapCallback create(MediaViewerPagerAdapter adapter, MediaItem item) {
        return new PhotoViewTapListener(adapter, item);
    }

    @Override
    public void onTap(View view, float x, float y) {
        adapter.onViewTap(item, view, x, y);
    }
}
