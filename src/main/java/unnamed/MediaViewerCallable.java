/*
 * Binds a MediaViewerActivity and a MediaItem into a no-argument Kotlin function. Invoking it
 * calls onMediaMovedToVault for that item and returns whatever the activity returns.
 */
package unnamed;

import com.galtetor.app.media.view.MediaViewerActivity;

import kotlin.jvm.functions.Function0;

public final class MediaViewerCallable implements Function0 {
    private final MediaViewerActivity activity;
    private final MediaItem item;

    private MediaViewerCallable(MediaViewerActivity activity, MediaItem item) {
        this.activity = activity;
        this.item = item;
    }

    public static Function0 create(MediaViewerActivity activity, MediaItem item) {
        return new MediaViewerCallable(activity, item);
    }

    @Override
    public Object invoke() {
        return activity.onMediaMovedToVault(item);
    }
}
