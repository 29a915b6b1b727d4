/*
 * A gallery tile that shows a media item's thumbnail and paints status layers over it: a video or
 * animated badge, a selection overlay, a sync or space-saved indicator, a white grey-out wash, a
 * lock badge and, for items that are neither image nor video, a filename strip. setMediaItem binds
 * an item and subscribes to its upload progress and to ImportExportService path updates, which set
 * syncState and greyedOut and schedule redraws. loadThumbnail either loads an existing thumbnail
 * or shows a placeholder and starts generating or downloading one, then runs itself again once the
 * file arrives. The badge drawables and the Paint are static, so every instance shares them; each
 * is created by the first init that finds it null.
 */
package com.galtetor.app.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.service.ImportExportService;

import java.io.File;

import unnamed.AppExecutors;
import unnamed.AspectRatioImageView;
import unnamed.DisplayUtils;
import unnamed.MediaItem;
import unnamed.MediaVariant;
import unnamed.MimeTypes;
import unnamed.SelectionOverlay;
import unnamed.SyncIndicator;
import unnamed.ThumbnailGenerator;
import android.support.v4.content.ContextCompat;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Extends AspectRatioImageView so that loadThumbnail can apply the item's own aspect ratio when
 * getAspectRatioRespected is true.
 */
public class GalleryViewableMediaView extends AspectRatioImageView {

    /**
     * setLoadingProgress picks PENDING below 0.001 and LOADING at or above it, onSynced sets
     * SYNCED, and a bind or an upload failure sets NONE, which hides the indicator.
     */
    public enum SyncState {NONE, CANT_SYNC, PENDING, LOADING, SYNCED}


    private TextView filenameView;
    private SyncIndicator syncIndicator;
    /**
     * Stays null until a local item is bound; drawSyncIndicator draws nothing while it is null.
     */
    private SyncState syncState;
    private SelectionOverlay selectionOverlay;

    /**
     * Loaded once from the context of the first view that runs init, then reused by all later
     * instances.
     */
    private static Drawable lockedBadge;

    /**
     * Runs through AppExecutors from init, so syncIndicator can still be null when setMediaItem or
     * onDraw run, and both check for that; postInvalidate is used because, unlike invalidate,
     * Android allows it off the UI thread.
     */
    public void initSyncIndicator() {
        syncIndicator = SyncIndicator.create(getContext(), this, R.id.sync_target);
        postInvalidate();
    }

    private static Drawable spaceSavedBadge;
    private static Drawable videoBadge;
    private static Drawable fallbackBadge;
    private static Paint paint;

    private MediaItem mediaItem;
    private Subscription uploadSubscription;
    private Subscription pathSubscription;
    /**
     * Set when ImportExportService reports this item's id, or through setGreyOut; onDraw then
     * covers the tile with a translucent white rectangle.
     */
    private boolean greyedOut;
    /**
     * The logical selection; drawSelectionOverlay copies it into the overlay on the next draw.
     */
    private boolean selected;
    private boolean shouldDrawSyncState;
    private boolean spaceSaved;
    private boolean isVideo;
    private boolean isAnimated;
    private boolean locked;
    private boolean fitCenter;
    /**
     * One-shot flag: drawSelectionOverlay clears it after use, so only the next selection change
     * animates.
     */
    private boolean animateSelection;

    public GalleryViewableMediaView(Context context) {
        super(context);
        init(context);
    }

    public GalleryViewableMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GalleryViewableMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * In the layout editor preview nothing is created and filenameView stays null, which is why
     * onMeasure, onLayout and onDraw repeat the isInEditMode check.
     */
    protected void init(Context context) {
        // Skip setup in the layout editor preview.
        if (!isInEditMode()) {
            if (paint == null) {
                paint = new Paint();
            }
            paint.setAntiAlias(true);

            if (spaceSavedBadge == null) {
                spaceSavedBadge = ContextCompat.getDrawable(context, R.drawable.ic_spacesaved);
            }

            if (fallbackBadge == null) {
                fallbackBadge = ContextCompat.getDrawable(context, R.drawable.ic_overlay_fallback);
            }

            if (videoBadge == null) {
                videoBadge = ContextCompat.getDrawable(context, R.drawable.ic_overlay_video);
            }

            if (lockedBadge == null) {
                lockedBadge = ContextCompat.getDrawable(context, R.drawable.ic_overlay_locked);
            }

            AppExecutors.execute(this::initSyncIndicator);

            // filenameView is never added to a parent; this view measures and lays it out by hand
            // and paints it from its drawing cache in drawFilename.
            filenameView = new TextView(context);
            filenameView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            filenameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // -0x1 is 0xFFFFFFFF, opaque white text on the grey strip set below.
            filenameView.setTextColor(-0x1);
            int padVertical = DisplayUtils.dpToPx(getContext(), 10);
            int padHorizontal = DisplayUtils.dpToPx(getContext(), 8);
            filenameView.setPadding(padHorizontal, padVertical, padHorizontal, padVertical);
            filenameView.setBackgroundColor(0xFF757575);
            filenameView.setSingleLine(true);
            // Middle truncation keeps both the start and the end of a long name, such as its
            // extension, visible on the single line.
            filenameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            shouldDrawSyncState = true;
        }
    }

    /**
     * Binding is skipped when the new item has the same id as the current one, so a repeated bind
     * does not restart the upload subscription; remote items are stored, but none of the flags or
     * subscriptions are touched for them.
     */
    public void setMediaItem(MediaItem item) {
        if (mediaItem == null || !mediaItem.getId().equals(item.getId())) {
            mediaItem = item;
            if (mediaItem != null && !item.isRemote()) {
                isVideo = MimeTypes.isVideo(item.getMimetype());
                isAnimated = MimeTypes.isAnimated(item.getMimetype());
                greyedOut = ImportExportService.isPathHandled(item.getId());
                syncState = SyncState.NONE;
                // The previous item's subscriptions are dropped first, so callbacks from an
                // earlier item can no longer change this view's state.
                if (uploadSubscription != null) {
                    uploadSubscription.unsubscribe();
                }
                if (pathSubscription != null) {
                    pathSubscription.unsubscribe();
                }
                // Upload work runs on the io scheduler and its callbacks arrive on the main
                // thread; bindView ends the stream when the view is detached.
                uploadSubscription = item.upload().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleAndroid.bindView(this))
                        .subscribe(this::setLoadingProgress, this::onSyncFailed, this::onSynced);
                // Only path updates equal to this item's id pass the filter; there is no observeOn
                // here, which works because markGreyedOut uses postInvalidate.
                pathSubscription = ImportExportService.getPathUpdates().compose(RxLifecycleAndroid.bindView(this))
                        .filter(path -> matchesId(item, path)).subscribe(this::markGreyedOut);
                if (syncIndicator != null) {
                    syncIndicator.reset();
                }
            }
        }
    }

    /**
     * Example: 0.0 gives PENDING and 0.25 gives LOADING; a redraw is posted only when the state
     * changes, so repeated ticks in one state cause no extra invalidation.
     */
    public void setLoadingProgress(Float progress) {
        SyncState oldState = syncState;
        if (progress < 0.001f) {
            syncState = SyncState.PENDING;
        } else {
            syncState = SyncState.LOADING;
        }
        if (syncState != oldState) {
            postInvalidate();
        }
    }

    public void onSyncFailed(Throwable throwable) {
        syncState = SyncState.NONE;
        postInvalidate();
    }

    public void onSynced() {
        syncState = SyncState.SYNCED;
        postInvalidate();
    }

    /**
     * The path string is compared with the item's id; the boxed Boolean is what the filter lambda
     * in setMediaItem returns.
     */
    public static Boolean matchesId(MediaItem mediaItem, String id) {
        return id.equals(mediaItem.getId());
    }

    public void markGreyedOut(String path) {
        greyedOut = true;
        postInvalidate();
    }

    public void setFitCenter(boolean fitCenter) {
        this.fitCenter = fitCenter;
    }

    /**
     * Three cases: an existing thumbnail is loaded through ThumbnailGenerator; a video without one
     * is downloaded only when verified; any other type first shows a placeholder, then a thumbnail
     * is generated from the original when that exists and is previewable, or else downloaded when
     * verified. Generation and download both end by calling loadThumbnail again.
     */
    public void loadThumbnail() {
        if (mediaItem != null) {
            if (getAspectRatioRespected()) {
                setAspectRatio(mediaItem);
            }

            if (mediaItem.hasFile(MediaVariant.THUMBNAIL)) {
                setScaleType(ImageView.ScaleType.CENTER_CROP);

                ThumbnailGenerator.ThumbnailRequest request = ThumbnailGenerator.request(mediaItem, MediaVariant.THUMBNAIL)
                        .placeholder(getDrawable());
                if (fitCenter) {
                    request = request.fitCenter();
                } else {
                    request = request.centerCrop();
                }
                // The EXIF orientation is applied here; onReady and onError both end with
                // ThumbnailGenerator.cancel for this item.
                request.rotate(mediaItem.getExifOrientation())
                        .onReady(this::cancelThumbnail)
                        .onError(this::onThumbnailError)
                        .into(this);
            } else {
                boolean shouldFetch;
                if (MimeTypes.isVideo(mediaItem.getMimetype())) {
                    shouldFetch = mediaItem.isVerified();
                } else {
                    shouldFetch = false;
                    // The placeholder is shown before any fetch starts, so the tile is not empty
                    // while it waits.
                    updatePlaceholder();

                    if (mediaItem.hasFile(MediaVariant.ORIGINAL) && ThumbnailGenerator.isPreviewable(mediaItem.getMimetype())) {
                        // Completion of this fetch goes through onFileReady, which reruns
                        // loadThumbnail; failures are only logged, so the placeholder stays.
                        mediaItem.fetchFile(MediaVariant.THUMBNAIL)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(RxLifecycleAndroid.bindView(this))
                                .subscribe(this::onFileReady, this::logThumbnailError);
                    } else {
                        shouldFetch = mediaItem.isVerified();
                    }
                }

                if (shouldFetch) {
                    // Progress and errors of this download are ignored by the two static no-op
                    // handlers; on completion loadThumbnail runs again.
                    mediaItem.download(MediaVariant.THUMBNAIL)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxLifecycleAndroid.bindView(this))
                            .subscribe(GalleryViewableMediaView::onProgress, GalleryViewableMediaView::onError, this::loadThumbnail);
                }
            }
        }
    }

    public void cancelThumbnail() {
        ThumbnailGenerator.cancel(mediaItem);
    }

    /**
     * On a failed load the generic thumbnail placeholder replaces whatever drawable was showing.
     */
    public void onThumbnailError(Exception e) {
        setImageResource(R.drawable.placeholder_thumb);
        ThumbnailGenerator.cancel(mediaItem);
    }


    public void onFileReady(File file) {
        loadThumbnail();
    }

    public void logThumbnailError(Throwable throwable) {
        Timber.d(throwable, "Thumbnail gen failed for %s", mediaItem.getId());
    }

    public static void onProgress(Float progressPercent) {
        // do nothing
    }

    public static void onError(Throwable throwable) {
    }

    /**
     * Images, videos and a null item get the cropped generic placeholder; every other type gets a
     * type icon, centred without scaling up, on the theme's primary colour.
     */
    private void updatePlaceholder() {
        if (mediaItem == null || MimeTypes.isImage(mediaItem.getMimetype())
                || MimeTypes.isVideo(mediaItem.getMimetype())) {
            setScaleType(ScaleType.CENTER_CROP);
            setImageResource(R.drawable.placeholder_thumb);
        } else {
            setScaleType(ScaleType.CENTER_INSIDE);
            setBackgroundColor(DisplayUtils.resolveAttrData(getContext(), R.attr.primaryColor));
            setImageResource(getPlaceholderResId(mediaItem.getMimetype()));
        }
    }

    /**
     * The first matching check wins, in the order text, HTML, spreadsheet, presentation, document,
     * other; the variant depends on whether filenameView already has text, so setFilename must
     * come before loadThumbnail for the right icon.
     */
    private int getPlaceholderResId(String contentType) {
        boolean hasFilename = !TextUtils.isEmpty(filenameView.getText());

        if (MimeTypes.isText(contentType)) {
            return hasFilename ? R.drawable.placeholder_txt : R.drawable.placeholder_txt_nofilename;
        } else if (MimeTypes.isHtml(contentType)) {
            return hasFilename ? R.drawable.placeholder_html : R.drawable.placeholder_html_nofilename;
        } else if (MimeTypes.isSpreadsheet(contentType)) {
            return hasFilename ? R.drawable.placeholder_xls : R.drawable.placeholder_xls_nofilename;
        } else if (MimeTypes.isPresentation(contentType)) {
            return hasFilename ? R.drawable.placeholder_ppt : R.drawable.placeholder_ppt_nofilename;
        } else if (MimeTypes.isDocument(contentType)) {
            return hasFilename ? R.drawable.placeholder_doc : R.drawable.placeholder_doc_nofilename;
        } else {
            return hasFilename ? R.drawable.placeholder_other : R.drawable.placeholder_other_nofilename;
        }
    }

    /**
     * Layers are painted in a fixed order, so later ones cover earlier ones: image, type badge,
     * selection overlay, sync state, grey-out, lock badge, filename strip; the grey-out therefore
     * also washes over the badges drawn before it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // A RuntimeException while drawing the image is swallowed so the overlays below still
            // paint.
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // Drawing errors from the superclass are ignored
        }

        if (!isInEditMode()) {
            String type = "none";
            if (mediaItem != null) {
                type = mediaItem.getMimetype();
            }
            // The strip is shown only when a filename was set; image and video tiles never show
            // it.
            boolean showFilename = !MimeTypes.isImage(type) && !MimeTypes.isVideo(type)
                    && !TextUtils.isEmpty(filenameView.getText());
            int count = 0;
            if (showFilename) {
                // While the strip is shown, the canvas is shifted up by its height so the bottom
                // badges sit above it; for a 40 px strip every badge is drawn 40 px higher, and
                // the translation is undone before the strip itself is drawn.
                count = canvas.save();
                canvas.translate(0, -filenameView.getMeasuredHeight());
            }

            if (isVideo) {
                drawVideoBadge(canvas);
            } else if (isAnimated) {
                drawFallbackBadge(canvas);
            }

            drawSelectionOverlay(canvas);

            // Sync state needs a bound item, the per-view flag and sync being switched on in the
            // account manager.
            if (mediaItem != null && shouldDrawSyncState && App.getAccountManager().isSyncOn()) {
                drawSyncState(canvas);
            }

            if (greyedOut) {
                drawGreyOut(canvas);
            }

            // The lock badge uses the bottom-right corner with a 5 dp inset, the same spot as the
            // sync indicator and the space-saved badge.
            if (locked) {
                int offset = DisplayUtils.dpToPx(getContext(), 5);
                int left = getWidth() - lockedBadge.getIntrinsicWidth() - offset;
                int top = getHeight() - lockedBadge.getIntrinsicHeight() - offset;
                lockedBadge.setBounds(left, top, left + lockedBadge.getIntrinsicWidth(), top + lockedBadge.getIntrinsicHeight());
                lockedBadge.draw(canvas);
            }

            if (showFilename) {
                canvas.restoreToCount(count);
                drawFilename(canvas);
            }
        }
    }

    /**
     * filenameView gets exactly this view's width and an unspecified height so it takes the height
     * of its one line plus padding.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!isInEditMode()) {
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();
            filenameView.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.UNSPECIFIED));
            if (lockedBadge != null) {
                int offset = DisplayUtils.dpToPx(getContext(), 5);
                int left = measuredWidth - lockedBadge.getIntrinsicWidth() - offset;
                int top = measuredHeight - lockedBadge.getIntrinsicHeight() - offset;
                int right = left + lockedBadge.getIntrinsicWidth();
                int bottom = top + lockedBadge.getIntrinsicHeight();
                lockedBadge.setBounds(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (!isInEditMode()) {
            // filenameView is laid out at the origin; its position on screen comes only from where
            // drawFilename paints its cache.
            filenameView.layout(0, 0, filenameView.getMeasuredWidth(), filenameView.getMeasuredHeight());
        }
    }

    /**
     * Drawn in the bottom-left corner with a 5 dp inset; used for animated items and when the
     * video badge is missing.
     */
    private void drawFallbackBadge(Canvas canvas) {
        if (fallbackBadge != null) {
            int offset = DisplayUtils.dpToPx(getContext(), 5);

            int top = getHeight() - fallbackBadge.getIntrinsicHeight() - offset;
            int left = offset;
            int right = left + fallbackBadge.getIntrinsicWidth();
            int bottom = top + fallbackBadge.getIntrinsicHeight();

            fallbackBadge.setBounds(left, top, right, bottom);
            fallbackBadge.draw(canvas);
        }
    }

    /**
     * Same bottom-left placement as the fallback badge, which it falls back to when videoBadge is
     * null.
     */
    private void drawVideoBadge(Canvas canvas) {
        if (videoBadge != null) {
            int offset = DisplayUtils.dpToPx(getContext(), 5);

            int top = getHeight() - videoBadge.getIntrinsicHeight() - offset;
            int left = offset;
            int right = left + videoBadge.getIntrinsicWidth();
            int bottom = top + videoBadge.getIntrinsicHeight();

            videoBadge.setBounds(left, top, right, bottom);
            videoBadge.draw(canvas);
        } else {
            drawFallbackBadge(canvas);
        }
    }

    /**
     * Bottom-right corner, 5 dp inset, in place of the sync indicator when the item is
     * space-saved.
     */
    private void drawSpaceSavedBadge(Canvas canvas) {
        if (spaceSavedBadge != null) {
            int offset = DisplayUtils.dpToPx(getContext(), 5);

            int left = getWidth() - spaceSavedBadge.getIntrinsicWidth() - offset;
            int top = getHeight() - spaceSavedBadge.getIntrinsicHeight() - offset;
            int right = left + spaceSavedBadge.getIntrinsicWidth();
            int bottom = top + spaceSavedBadge.getIntrinsicHeight();

            spaceSavedBadge.setBounds(left, top, right, bottom);
            spaceSavedBadge.draw(canvas);
        }
    }

    /**
     * Opacity is 255 × (1 − 2p), where p is the selection overlay's progress: p = 0 gives 255, p =
     * 0.25 gives 127, and p ≥ 0.5 gives 0 or less, so the indicator fades out over the first half
     * of the selection animation and is skipped after that.
     */
    private void drawSyncState(Canvas canvas) {
        int opacity = 255;
        // opague unless tranitioning
        if (selectionOverlay != null) {
            opacity = (int) (0xFF * (1 - 2 * selectionOverlay.getProgress()));
            // Caps the result at 255 in case progress is below zero.
            opacity = Math.min(opacity, 0xFF);
            if (opacity <= 0) {
                return;
            }
        }
        // don't draw sync indicator while selected
        else if (selected) {
            return;
        }

        if (spaceSaved) {
            drawSpaceSavedBadge(canvas);
        } else {
            drawSyncIndicator(canvas, opacity);
        }
    }

    /**
     * Maps syncState onto the indicator's named states; NONE returns without drawing, and any
     * other value falls through to draw whatever state the indicator already holds.
     */
    private void drawSyncIndicator(Canvas canvas, int opacity) {
        if (syncState == null || syncIndicator == null) {
            return;
        }

        switch (syncState) {
            case PENDING:
                syncIndicator.setState("pending");
                break;

            case LOADING:
                syncIndicator.setState("loading");
                break;

            case SYNCED:
                syncIndicator.setState("synced");
                break;

            case NONE:
                return;

            default:
                break;
        }

        AnimationDrawable icon = syncIndicator.getDrawable();
        if (icon != null) {
            int offset = DisplayUtils.dpToPx(getContext(), 5);

            int left = getWidth() - icon.getIntrinsicWidth() - offset;
            int top = getHeight() - icon.getIntrinsicHeight() - offset;
            int right = left + icon.getIntrinsicWidth();
            int bottom = top + icon.getIntrinsicHeight();

            icon.setBounds(left, top, right, bottom);
            // The alpha is set on every draw, so the faded value from one frame is overwritten by
            // the next.
            icon.setAlpha(opacity);
            icon.draw(canvas);
        }
    }

    /**
     * The overlay is created lazily on the first draw; selection reaches it only here, so a call
     * to setSelected takes effect on the next frame, with animation only if animateSelection was
     * set.
     */
    private void drawSelectionOverlay(Canvas canvas) {
        if (selectionOverlay == null) {
            selectionOverlay = new SelectionOverlay(getContext(), this);
        }
        if (selectionOverlay.isSelected() != selected) {
            selectionOverlay.setSelected(selected, animateSelection);
            animateSelection = false;
        }
        if (selected != selectionOverlay.isSelected()) {
            // Throws if the overlay did not take the state it was just given.
            throw new IllegalStateException(
                    "got out of sync, even though we just synced?");
        }
        selectionOverlay.draw(canvas);
    }

    /**
     * The detached filenameView is rendered through its drawing cache and drawn flush with the
     * bottom edge, at the full view height minus the bitmap's height.
     */
    private void drawFilename(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);

        filenameView.setDrawingCacheEnabled(true);
        Bitmap cache = filenameView.getDrawingCache();
        if (cache != null) {
            canvas.drawBitmap(cache, 0,
                    getHeight() - cache.getHeight(), paint);
        }
    }

    /**
     * An alpha of 0xbf (191 of 255, about 75 %) white over the whole tile leaves the content
     * faintly visible.
     */
    private void drawGreyOut(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setARGB(0xbf, 0xff, 0xff, 0xff);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    /**
     * Overrides View's selection without calling super, so View's own selected state stays
     * unchanged and isSelected reads only this class's field.
     */
    @Override
    public void setSelected(boolean selected) {
        setSelectedInternal(selected, false);
    }

    public void setSelectedWithAnimation(boolean selected) {
        setSelectedInternal(selected, true);
    }

    /**
     * Setting the same value again does nothing, so the animation flag is not raised for it;
     * invalidate must run on the UI thread.
     */
    private void setSelectedInternal(boolean selected, boolean withAnimation) {
        if (this.selected != selected) {
            this.selected = selected;
            if (withAnimation) {
                animateSelection = true;
            }
            invalidate();
        }
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Unlike the setters below, this one triggers a redraw at once.
     */
    public void setGreyOut(boolean greyOut) {
        this.greyedOut = greyOut;
        invalidate();
    }

    /**
     * Overrides the value setMediaItem derived from the mimetype; like the setters that follow, it
     * takes effect only on the next draw.
     */
    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setIsSpaceSaved(boolean spaceSaved) {
        this.spaceSaved = spaceSaved;
    }

    /**
     * The text decides whether onDraw shows the strip and which placeholder variant
     * getPlaceholderResId picks; no remeasure or redraw is requested here.
     */
    public void setFilename(String filename) {
        filenameView.setText(filename);
    }

    public void setShouldDrawSyncState(boolean shouldDrawSyncState) {
        this.shouldDrawSyncState = shouldDrawSyncState;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

}
