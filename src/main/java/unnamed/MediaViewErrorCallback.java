/*
 * An error consumer bound to a media view and the requested variant. It casts the error to
 * Exception and hands both to logMediaError, so a non-Exception error throws ClassCastException.
 */
package unnamed;

import com.galtetor.app.base.view.ViewableMediaView;

public final class MediaViewErrorCallback implements Consumer {
    private final ViewableMediaView view;
    private final MediaVariant request;

    private MediaViewErrorCallback(final ViewableMediaView view, final MediaVariant request) {
        this.view = view;
        this.request = request;
    }


    public static Consumer create(final ViewableMediaView view, final MediaVariant request) {
        return new MediaViewErrorCallback(view, request);
    }


    @Override
    public void call(final Object error) {
        view.logMediaError(request, (Exception) error);
    }
}
