package unnamed;

import android.view.View;

import com.galtetor.app.media.adapter.MediaViewerPagerAdapter;

/**
 * A click on a single media page passes its item and the clicked view to onMediaTap. The item is fixed when the listener is created.
 */
public final class MediaViewerDeleteClickListener implements View.OnClickListener {
    private final MediaViewerPagerAdapter adapter;
    private final MediaItem item;

    private MediaViewerDeleteClickListener(MediaViewerPagerAdapter adapter, MediaItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static View.OnClickListener create(MediaViewerPagerAdapter adapter, MediaItem item) {
        return new MediaViewerDeleteClickListener(adapter, item);
    }

    @Override
    public void onClick(View view) {
        adapter.onMediaTap(item, view);
    }
}
