/*
 * Click listener bound to one activity and media item. Each click passes the item and the clicked
 * view to the activity's onRotateMedia.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.media.view.MediaViewerActivity;

public final class MediaViewerClickListener implements View.OnClickListener {
    private final MediaViewerActivity activity;
    private final MediaItem item;

    private MediaViewerClickListener(MediaViewerActivity activity, MediaItem item) {
        this.activity = activity;
        this.item = item;
    }

    public static View.OnClickListener create(MediaViewerActivity activity, MediaItem item) {
        return new MediaViewerClickListener(activity, item);
    }

    @Override
    public void onClick(View view) {
        activity.onRotateMedia(item, view);
    }
}
