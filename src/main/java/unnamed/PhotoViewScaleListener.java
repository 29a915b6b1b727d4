package unnamed;

import com.galtetor.app.media.adapter.MediaViewerPagerAdapter;

/**
 * Each pinch step on a single page's photo goes to onScale with the page's item and holder.
 */
public final class PhotoViewScaleListener implements PhotoViewCallbacks.PhotoViewScaleCallback {
    private final MediaViewerPagerAdapter adapter;
    private final MediaItem item;
    private final MediaViewerPagerAdapter.SinglePageViewHolder holder;

    private PhotoViewScaleListener(MediaViewerPagerAdapter adapter, MediaItem item, MediaViewerPagerAdapter.SinglePageViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    public static PhotoViewCallbacks.PhotoViewScaleCallback create(MediaViewerPagerAdapter adapter, MediaItem item, MediaViewerPagerAdapter.SinglePageViewHolder holder) {
        return new PhotoViewScaleListener(adapter, item, holder);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        adapter.onScale(item, holder, scaleFactor, focusX, focusY);
    }
}
