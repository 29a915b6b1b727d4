/*
 * A Runnable that passes its media view to the static ViewableMediaView.triggerLoad when run, so
 * the load call can be scheduled as a task.
 */
package unnamed;

import com.galtetor.app.base.view.ViewableMediaView;

public final class MediaViewReleaseRunnable implements Runnable {
    private final ViewableMediaView view;

    private MediaViewReleaseRunnable(final ViewableMediaView view) {
        this.view = view;
    }


    public static Runnable create(final ViewableMediaView view) {
        return new MediaViewReleaseRunnable(view);
    }


    @Override
    public void run() {
        ViewableMediaView.triggerLoad(view);
    }
}
