package unnamed;

import com.galtetor.app.base.view.ViewableMediaView;

/**
 * Shows the decoded GIF of the given media in the view when run (on the main thread). Both are
 * fixed at creation.
 */
public final class MediaViewGifRunnable implements Runnable {
    private final ViewableMediaView view;
    private final MediaItem media;

    private MediaViewGifRunnable(final ViewableMediaView view, final MediaItem media) {
        this.view = view;
        this.media = media;
    }

    public static Runnable create(final ViewableMediaView view, final MediaItem media) {
        return new MediaViewGifRunnable(view, media);
    }

    @Override
    public void run() {
        view.showGif(media);
    }
}
