/*
 * A Runnable that holds a media view and a media item and, when run, asks the view to load that
 * item as a GIF drawable. The load runs on whichever thread executes it.
 */
package unnamed;

import com.galtetor.app.base.view.ViewableMediaView;

public final class MediaViewUpdateRunnable implements Runnable {
    private final ViewableMediaView view;
    private final MediaItem media;

    private MediaViewUpdateRunnable(final ViewableMediaView view, final MediaItem media) {
        this.view = view;
        this.media = media;
    }


    public static Runnable create(final ViewableMediaView view, final MediaItem media) {
        return new MediaViewUpdateRunnable(view, media);
    }


    @Override
    public void run() {
        view.loadGifDrawable(media);
    }
}
