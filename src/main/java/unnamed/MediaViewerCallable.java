package unnamed;

import com.galtetor.app.media.view.MediaViewerActivity;

/**
 * Holds the activity and item so that a() can call onMediaMovedToVault later without being given
 * any arguments.
 */
public final class MediaViewerCallable implements dhh {
    private final MediaViewerActivity activity;
    private final MediaItem item;

    private MediaViewerCallable(MediaViewerActivity activity, MediaItem item) {
        this.activity = activity;
        this.item = item;
    }

    public static dhh create(MediaViewerActivity activity, MediaItem item) {
        return new MediaViewerCallable(activity, item);
    }

    @Override
    public Object a() {
        return activity.onMediaMovedToVault(item);
    }
}
