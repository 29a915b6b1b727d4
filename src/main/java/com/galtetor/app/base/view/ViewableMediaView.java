/*
 * Displays a MediaItem in an ImageView, with zoom and rotation handled by a PhotoViewCallbacks
 * attacher. GIFs are decoded from the encrypted original file on a background executor into a
 * GifDrawable and shown on the main thread; until then, centred placeholder text is drawn. Other
 * images go through ThumbnailGenerator using the best available file, with a smaller one as
 * thumbnail, and this load is started through triggerLoad. The placeholder paint, text and
 * drawable are static and created by the first instance, so all instances share them.
 * setViewableMedia must come before drawing or loading, because onDraw, resetZoom,
 * loadBestResolution and logMediaError all dereference the item.
 */
package com.galtetor.app.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.galtetor.app.App;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Future;

import pl.droidsonroids.gif.GifDrawable;

import unnamed.AnalyticsEvents;
import unnamed.AppExecutors;
import unnamed.BitmapRotator;
import unnamed.DisplayUtils;
import unnamed.DecryptingInputStream;
import unnamed.EncryptedFiles;
import unnamed.ExifUtils;
import unnamed.MediaItem;
import unnamed.MimeTypes;
import unnamed.MediaVariant;
import unnamed.MediaViewCallback;
import unnamed.MediaViewErrorCallback;
import unnamed.MediaViewGifRunnable;
import unnamed.MediaViewReleaseRunnable;
import unnamed.MediaViewUpdateRunnable;
import unnamed.PhotoViewCallbacks;
import unnamed.ThumbnailGenerator;

public class ViewableMediaView extends ImageView {
    private static Paint placeholderPaint;
    private static String placeholderText;
    private static ColorDrawable placeholderDrawable;

    /**
     * Holds the background load of the current GIF; it is cancelled whenever a new item is set or
     * the view detaches.
     */
    private Future<?> loadTask;
    private Rect textBounds;
    private MediaItem viewableMedia;
    private GifDrawable gifDrawable;
    /**
     * 1.0 means normal speed; the value is kept even before a GIF exists.
     */
    private float gifSpeedFactor;
    private PhotoViewCallbacks attacher;

    public ViewableMediaView(Context context) {
        super(context);
        initView(context);
    }

    public ViewableMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewableMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(21)
    public ViewableMediaView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setDrawingCacheBackgroundColor(0x00000000);
        attacher = new PhotoViewCallbacks(this);
        attacher.setScaleType(ScaleType.FIT_CENTER);
        attacher.setScale(0);
        // The shared static objects are created only once. The paint's text size is converted from
        // 20 dp to pixels using the first instance's context.
        if (placeholderPaint == null) {
            placeholderPaint = new Paint();
            placeholderPaint.setColor(Color.WHITE);
            placeholderPaint.setStyle(Paint.Style.FILL);
            placeholderPaint.setTextSize(DisplayUtils.dpToPx(context, 20));
        }
        if (TextUtils.isEmpty(placeholderText)) {
            placeholderText = context.getString(2131296595);
        }
        if (placeholderDrawable == null) {
            placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);
        }
        gifSpeedFactor = 1.0f;
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
        } else if (MimeTypes.isGif(viewableMedia.getMimetype()) && gifDrawable == null) {
            placeholderPaint.getTextBounds(placeholderText, 0, placeholderText.length(), textBounds);
            // Centres the text. For example, a 1080×1920 canvas with bounds centerX 150 and
            // centerY -7 draws at x = 390, y = 967. centerY is negative because text bounds are
            // measured from the baseline, so subtracting it moves the text down.
            canvas.drawText(placeholderText,
                    (float) ((canvas.getWidth() / 2) - textBounds.centerX()),
                    (float) ((canvas.getHeight() / 2) - textBounds.centerY()),
                    placeholderPaint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Interrupts the background GIF load if it is still running. recycle then frees the GIF's
        // native memory, and cleanup releases the attacher.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
        attacher.cleanup();
    }

    public void setViewableMedia(MediaItem viewableMedia) {
        this.viewableMedia = viewableMedia;
        // Any pending load for the previous item is cancelled before a new one starts.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (MimeTypes.isGif(viewableMedia.getMimetype())) {
            // The Future is kept so a later item or a detach can cancel this load.
            loadTask = AppExecutors.submit(MediaViewUpdateRunnable.create(this, viewableMedia));
        } else {
            // Non-GIF items drop any previous GIF drawable, and only local items post the release
            // runnable to the main thread.
            gifDrawable = null;
            if (!viewableMedia.isRemote()) {
                AppExecutors.runOnMain(MediaViewReleaseRunnable.create(this));
            }
        }
    }

    /**
     * Runs off the main thread; on success the decoded drawable is handed to the main thread
     * through MediaViewGifRunnable.
     */
    public void loadGifDrawable(final MediaItem media) {
        try {
            // GifDrawable's stream constructor needs a stream that supports mark, which
            // BufferedInputStream provides.
            gifDrawable = new GifDrawable(new BufferedInputStream(EncryptedFiles.openEncryptedInput(media.getFile(MediaVariant.ORIGINAL))));
            AppExecutors.runOnMain(MediaViewGifRunnable.create(this, media));
        } catch (IOException e) {
            // On a read failure the drawable stays null, so onDraw keeps showing the placeholder
            // text.
            gifDrawable = null;
        }
    }

    /**
     * Needs the gifDrawable decoded by loadGifDrawable. It sets the drawable, aims the zoom at the
     * EXIF rotation in degrees, and starts playback.
     */
    public void showGif(MediaItem media) {
        setImageDrawable(gifDrawable);
        attacher.setZoomTarget(ExifUtils.exifOrientationToDegrees(media.getExifOrientation()));
        attacher.update();
        gifDrawable.start();
    }

    public float getGifSpeedFactor() {
        return gifSpeedFactor;
    }

    public void setGifSpeedFactor(float gifSpeedFactor) {
        // The new factor is applied at once only if a GIF is already loaded.
        this.gifSpeedFactor = gifSpeedFactor;
        if (gifDrawable != null) {
            gifDrawable.setSpeed(this.gifSpeedFactor);
        }
    }

    public PhotoViewCallbacks getPhotoViewAttacher() {
        return attacher;
    }

    /**
     * Animates the attacher's scale from start to start + delta, then fixes start + delta as the
     * zoom target when the animation ends.
     */
    public void animateZoom(final int start, final int delta) {
        synchronized (this) {
            ZoomAnimation animation = new ZoomAnimation(start, delta);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    attacher.setZoomTarget(start + delta);
                    attacher.update();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(animation);
        }
    }

    class ZoomAnimation extends Animation {
        private int delta = 0;
        private int start = 0;

        /**
         * Runs once for 250 ms with deceleration; fillAfter keeps the final transformation after
         * it ends.
         */
        public ZoomAnimation(int start, int delta) {
            this.start = start;
            this.delta = delta;
            setInterpolator(new DecelerateInterpolator());
            setDuration(250);
            setRepeatCount(0);
            setFillAfter(true);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Scale is linear in interpolated time: start 0 and delta 90 at interpolatedTime 0.5
            // give scale 45. invalidate redraws the view each frame.
            attacher.setScale((float) this.start + (((float) this.delta) * interpolatedTime));
            ViewableMediaView.this.invalidate();
        }
    }

    // Loads the best available file, using a smaller one as thumbnail while it loads
    private void loadBestResolution() {
        // GIFs are skipped here; they load through setViewableMedia.
        if (!MimeTypes.isGif(viewableMedia.getMimetype())) {
            MediaVariant lowRes;
            MediaVariant highRes;
            // The low-res choice is PREVIEW if present, else THUMBNAIL, else none.
            if (viewableMedia.hasFile(MediaVariant.PREVIEW)) {
                lowRes = MediaVariant.PREVIEW;
            } else if (viewableMedia.hasFile(MediaVariant.THUMBNAIL)) {
                lowRes = MediaVariant.THUMBNAIL;
            } else {
                lowRes = null;
            }
            // The original is used unless it is missing or in a raw format; in that case the
            // low-res file becomes the main image. For example, a raw item with PREVIEW and
            // ORIGINAL loads PREVIEW alone.
            if (viewableMedia.hasFile(MediaVariant.ORIGINAL) && !MimeTypes.isRawFormat(viewableMedia.getMimetype())) {
                highRes = MediaVariant.ORIGINAL;
            } else {
                highRes = lowRes;
            }
            // With no file at all, the failure is tracked in analytics and the transparent
            // placeholder is shown.
            if (highRes == null) {
                App.getAnalytics().track(AnalyticsEvents.viewImageFailed, "media", viewableMedia.toString(), "exception", "No resolutions exist");
                setImageDrawable(placeholderDrawable);
                return;
            }
            ThumbnailGenerator.ThumbnailRequest request = ThumbnailGenerator.request(viewableMedia, highRes);
            // A separate thumbnail is attached only when it differs from the main file.
            if (lowRes != null && lowRes != highRes) {
                request.thumbnail(viewableMedia.getFile(lowRes));
            }
            // Both the ready and error callbacks are bound to this view, and the error callback
            // also receives the variant that was loaded.
            request.fitCenter().placeholder(placeholderDrawable).onReady(MediaViewCallback.create(this)).onError(MediaViewErrorCallback.create(this, highRes)).into(this);
        }
    }

    public void resetZoom() {
        // Restores the zoom target to the item's EXIF rotation in degrees, as showGif does.
        attacher.setZoomTarget(ExifUtils.exifOrientationToDegrees(viewableMedia.getExifOrientation()));
        attacher.update();
    }

    public void logMediaError(MediaVariant size, Exception exception) {
        // Tries to read the file's bounds through decryption. Any failure there is captured in dbe
        // rather than thrown, and try-with-resources closes the stream.
        File highResFile = viewableMedia.getFile(size);
        Rect s = null;
        Exception dbe = null;
        try (DecryptingInputStream input = EncryptedFiles.openEncryptedInput(highResFile)) {
            s = BitmapRotator.decodeBounds(input);
        } catch (Exception de) {
            dbe = de;
        }
        // The file dimensions stay null when decoding failed, and absent exceptions are reported
        // as the text "null".
        App.getAnalytics().track(
                AnalyticsEvents.viewImageFailed,
                "media", viewableMedia.toString(),
                "file", highResFile,
                "file exists", Boolean.valueOf(highResFile.isFile()),
                "file length", Long.valueOf(highResFile.length()),
                "file dimensions", s,
                "exception", exception == null ? "null" : exception.toString(),
                "decode exception", dbe == null ? "null" : dbe.toString()
        );
    }

    /**
     * A static entry point that starts loadBestResolution for the given view.
     */
    public static void triggerLoad(ViewableMediaView viewableMediaView) {
        viewableMediaView.loadBestResolution();
    }
}
