package unnamed;

import android.view.View;

import com.galtetor.app.media.adapter.MediaViewerPagerAdapter;

/**
 * A click on a file page passes its item and the clicked view to onMediaClick. The item is fixed when the listener is created.
 */
public final class MediaViewerAdapterClickListener implements View.OnClickListener {
    private final MediaViewerPagerAdapter adapter;
    private final MediaItem item;

    private MediaViewerAdapterClickListener(MediaViewerPagerAdapter adapter, MediaItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static View.OnClickListener create(MediaViewerPagerAdapter adapter, MediaItem item) {
        return new MediaViewerAdapterClickListener(adapter, item);
    }

    @Override
    public void onClick(View view) {
        adapter.onMediaClick(item, view);
    }
}
