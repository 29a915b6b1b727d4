package unnamed;

import android.view.View;

import com.galtetor.app.media.adapter.MediaViewerPagerAdapter;

/**
 * A click on a page's play button passes its item and the clicked view to onPlayClick. The item is fixed when the listener is created.
 */
public final class MediaViewerShareClickListener implements View.OnClickListener {
    private final MediaViewerPagerAdapter adapter;
    private final MediaItem item;

    private MediaViewerShareClickListener(MediaViewerPagerAdapter adapter, MediaItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static View.OnClickListener create(MediaViewerPagerAdapter adapter, MediaItem item) {
        return new MediaViewerShareClickListener(adapter, item);
    }

    @Override
    public void onClick(View view) {
        adapter.onPlayClick(item, view);
    }
}
