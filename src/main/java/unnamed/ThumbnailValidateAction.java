/*
 * Run on ThumbnailGenerator's background scheduler for one media item, it checks the stored
 * thumbnail once and records the item id in ThumbnailGenerator.validatedFiles when the file
 * passes. A missing or invalid thumbnail is deleted and regenerated from the encrypted original,
 * or from the preview when no original exists.
 */
package unnamed;

import timber.log.Timber;
import rx.functions.Action1;
import java.io.File;

/**
 * Checks that a stored thumbnail is a valid JFIF image and regenerates it otherwise.
 */
final class ThumbnailValidateAction implements Action1 {
    private final MediaItem thumb;

    private ThumbnailValidateAction(MediaItem thumb) {
        this.thumb = thumb;
    }

    public static Action1 create(MediaItem thumb) {
        return new ThumbnailValidateAction(thumb);
    }

    @Override
    public void call(Object input) {
        // Items already validated are skipped, and the emitted input is ignored in favour of the
        // item held here.
        if (!ThumbnailGenerator.validatedFiles.contains(thumb.getId())) {
            final File thumbnail;
            try {
                // An item that cannot produce its thumbnail path stops here without regenerating
                // anything.
                thumbnail = thumb.getFile(MediaVariant.THUMBNAIL);
            } catch (IllegalStateException e) {
                Timber.e(e, "error validating thumbnail");
                return;
            }
            // Both a missing file and a file failing the JFIF check count as invalid.
            if (!thumbnail.isFile() || !JfifValidator.isValid(thumbnail)) {
                Timber.d("Thumbnail invalid, regenerating (%s)", thumbnail.getAbsolutePath());
                // Deleted first, so a failed regeneration leaves no file and the next validation
                // retries.
                thumbnail.delete();

                final File srcFile;
                // The original is preferred because it gives the sharpest source; the preview is
                // the fallback.
                if (thumb.getFile(MediaVariant.ORIGINAL).isFile()) {
                    srcFile = thumb.getFile(MediaVariant.ORIGINAL);
                } else if (thumb.getFile(MediaVariant.PREVIEW).isFile()) {
                    srcFile = thumb.getFile(MediaVariant.PREVIEW);
                } else {
                    // No source to regenerate from
                    return;
                }

                // The id is not marked validated after regenerating, so the next validation checks
                // the new file again before trusting it.
                ThumbnailGenerator.generateEncryptedThumbnail(srcFile, thumbnail, thumb.getWidth(), thumb.getHeight(),
                        MediaVariant.THUMBNAIL, thumb.getMimetype());
            } else {
                // Only a thumbnail that passes the check is marked, which skips it until cancel
                // removes the id.
                ThumbnailGenerator.validatedFiles.add(thumb.getId());
            }
        }
    }
}
