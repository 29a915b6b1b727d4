/*
 * A Task bound to one media view that resets the view's zoom when called. The static factory is
 * the only way to build it.
 */
package unnamed;

import com.galtetor.app.base.view.ViewableMediaView;

public final class MediaViewCallback implements Task {
    private final ViewableMediaView view;

    private MediaViewCallback(final ViewableMediaView view) {
        this.view = view;
    }

    public static Task create(final ViewableMediaView view) {
        return new MediaViewCallback(view);
    }


    @Override
    public void call() {
        view.resetZoom();
    }
}
