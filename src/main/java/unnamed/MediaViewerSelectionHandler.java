/*
 * One-argument Kotlin function bound to an activity and media item. It casts its argument to
 * PackageModel and returns onMediaActionChosen for that pair; an argument of another type throws
 * ClassCastException.
 */
package unnamed;

import com.galtetor.app.media.view.MediaViewerActivity;

import kotlin.jvm.functions.Function1;

public final class MediaViewerSelectionHandler implements Function1 {
    private final MediaViewerActivity activity;
    private final MediaItem item;

    private MediaViewerSelectionHandler(MediaViewerActivity activity, MediaItem item) {
        this.activity = activity;
        this.item = item;
    }

    public static Function1 create(MediaViewerActivity activity, MediaItem item) {
        return new MediaViewerSelectionHandler(activity, item);
    }

    @Override
    public Object invoke(Object packageModel) {
        return activity.onMediaActionChosen(item, (PackageModel) packageModel);
    }
}
