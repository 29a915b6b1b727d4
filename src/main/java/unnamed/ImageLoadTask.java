/*
 * Wraps one pending ThumbnailRequest and its target ImageView as a Runnable so that
 * ThumbnailRequest.into can post the actual Glide load onto the main thread.
 */
package unnamed;

import android.widget.ImageView;

final class ImageLoadTask implements Runnable {
    private final ThumbnailGenerator.ThumbnailRequest holder;
    private final ImageView target;

    private ImageLoadTask(ThumbnailGenerator.ThumbnailRequest request, ImageView target) {
        this.holder = request;
        this.target = target;
    }

    public static Runnable create(ThumbnailGenerator.ThumbnailRequest request, ImageView target) {
        return new ImageLoadTask(request, target);
    }

    @Override
    public void run() {
        // Runs the Glide setup in ThumbnailRequest.load on whatever thread executes this task.
        holder.load(target);
    }
}
