/*
 * One-argument Kotlin function bound to an activity and media item. It casts its argument to Album
 * and returns onAlbumChosen for that pair; an argument of another type throws ClassCastException.
 */
package unnamed;

import com.galtetor.app.media.view.MediaViewerActivity;

import kotlin.jvm.functions.Function1;

public final class MediaViewerResultHandler implements Function1 {
    private final MediaViewerActivity activity;
    private final MediaItem item;

    private MediaViewerResultHandler(MediaViewerActivity activity, MediaItem item) {
        this.activity = activity;
        this.item = item;
    }

    public static Function1 create(MediaViewerActivity activity, MediaItem item) {
        return new MediaViewerResultHandler(activity, item);
    }

    @Override
    public Object invoke(Object album) {
        return activity.onAlbumChosen(item, (Album) album);
    }
}
