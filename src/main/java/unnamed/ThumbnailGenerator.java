/*
 * Produces thumbnail and preview bitmaps from plain or encrypted media files and loads files into
 * ImageViews through Glide. Images are decoded through Glide, videos through ThumbnailUtils and
 * PDFs through PdfRenderFunction, at a size derived once from the screen width. A shared set of
 * hashed path-and-variant keys keeps the same output from being generated twice at once.
 * Validation of stored thumbnails runs on a small background pool and records checked item ids in
 * validatedFiles, which cancel clears. ThumbnailRequest is a chainable builder whose into posts
 * the Glide setup to the main thread, optionally with a smaller thumbnail file shown first.
 */
package unnamed;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import rx.Scheduler;
import rx.functions.Action0;
import rx.Observable;
import rx.schedulers.Schedulers;
import timber.log.Timber;
import rx.functions.Action1;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galtetor.app.App;
import com.radaee.pdf.Document;
import com.radaee.util.PDFFileStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThumbnailGenerator {
    /**
     * With an unbounded queue the pool never grows past its two core threads; extra tasks wait in
     * the queue, and the 5 second keep-alive only affects threads beyond the core.
     */
    private static final ExecutorService executor =
            new ThreadPoolExecutor(2, 4, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("jfif-validator", 1));

    /**
     * Rx scheduler over the pool above, used by scheduleValidation to run ThumbnailValidateAction
     * off the caller's thread.
     */
    private static final Scheduler scheduler = Schedulers.from(executor);
    /**
     * Ids of items whose stored thumbnail has passed validation; a concurrent set because
     * validation threads add to it while cancel removes from it.
     */
    static final Set<String> validatedFiles = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Hash keys of generations currently running, shared by renderPdf and decodeStream across
     * threads.
     */
    private static final Set<Integer> generatingKeys = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

    private static final int thumbnailSize;
    private static final int previewSize;

    static {
        // Figure out the desired thumbnail size in order to have X amount of items per screen width
        final float desiredColumnCount = DisplayUtils.getColumnCount(App.getInstance(), 175);
        // Runs once when the class is first used and needs the App instance to be ready by then.
        final Display display = ((WindowManager)App.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        final int w = metrics.widthPixels;
        final int h = metrics.heightPixels;

        // The shorter screen side divided by the column count sets the thumbnail edge; for example
        // a 1080x1920 screen and 4 columns give 270 px, preview 540, while 2 columns give 540,
        // capped to 480, preview 960.
        final int desiredThumbnailWidth = (int)(Math.min(w, h) / desiredColumnCount);
        thumbnailSize = Math.min(desiredThumbnailWidth, 480);

        // Previews are twice the thumbnail size
        previewSize = thumbnailSize * 2;
    }

    /**
     * Only images, videos and PDFs can get generated thumbnails or previews.
     */
    public static boolean isPreviewable(String mimetype) {
        return MimeTypes.isImage(mimetype)
                || MimeTypes.isVideo(mimetype)
                || MimeTypes.isPdf(mimetype);
    }

    /**
     * Decode a file to a bitmap in the desired variant (thumbnail or preview). Optionally specify
     * an original width and height if known to optimize generation.
     *
     * This method <em>should not</em> be called on an encrypted file stream. Use
     * {@link #decodeEncryptedFile(File, int, int, MediaVariant, String)} for that.
     */
    public static Bitmap decodeFile(File srcFile, int origWidth, int origHeight, MediaVariant variant, String mimetype) {
        Bitmap outputBitmap = null;

        // A missing source yields null rather than an exception, and the generate methods then
        // write nothing.
        if (!srcFile.exists()) {
            return outputBitmap;
        }

        // Videos ignore the original width and height; the system picks the frame size from the
        // kind requested.
        if (MimeTypes.isVideo(mimetype)) {
            if (variant == MediaVariant.THUMBNAIL) {
                outputBitmap =
                        ThumbnailUtils.createVideoThumbnail(srcFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
            } else {
                outputBitmap =
                        ThumbnailUtils.createVideoThumbnail(srcFile.getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            }
        } else if (MimeTypes.isPdf(mimetype)) {
            // The stream is opened on the plain path and closed in finally whether or not
            // rendering succeeds.
            PDFFileStream pdfStream = new PDFFileStream();
            pdfStream.open(srcFile.getAbsolutePath());
            try {
                outputBitmap = renderPdf(pdfStream, variant, srcFile.getAbsolutePath());
            } finally {
                pdfStream.close();
            }
        } else {
            // Any other type is treated as an image and decoded through Glide; an I/O failure
            // leaves the result null.
            try (final FileInputStream stream = new FileInputStream(srcFile)) {
                outputBitmap = decodeStream(stream, origWidth, origHeight, variant, srcFile.getAbsolutePath());
            } catch (IOException e) {
                // This catch is just for FileNotFound, generation handles this with null output error
            }
        }

        return outputBitmap;
    }

    public static Bitmap decodeEncryptedFile(File srcFile, int origWidth, int origHeight, MediaVariant variant, String mimetype) {
        Bitmap outputBitmap = null;

        // Encrypted videos always yield null here, so no thumbnail is generated for them.
        if (MimeTypes.isVideo(mimetype)) {
            // Videos are not decoded from encrypted files
        } else if (MimeTypes.isPdf(mimetype)) {
            PdfHelper.PdfFileStream stream = null;
            try {
                // The stream constructor can throw, which is why stream may still be null when
                // finally runs.
                stream = new PdfHelper.PdfFileStream(srcFile);
                outputBitmap = renderPdf(stream, variant, srcFile.getAbsolutePath());
            } catch (IOException e) {
                Timber.d(e, "Generation failed");
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } else {
            // Decrypts on the fly so the image decoder never sees the encrypted bytes.
            try (final DecryptingInputStream stream = EncryptedFiles.openEncryptedInput(srcFile)) {
                outputBitmap = decodeStream(stream, origWidth, origHeight, variant, srcFile.getAbsolutePath());
            } catch (IOException e) {
                // This catch is just for FileNotFound, generation handles this with null output error
            }
        }

        return outputBitmap;
    }

    /**
     * Render the first page of a PDF stream to a bitmap in the desired variant (thumbnail or
     * preview) using the radaee PDF library. Generally this method should not be called directly,
     * instead use {@link #decodeEncryptedFile(File, int, int, MediaVariant, String)} or
     * {@link #decodeFile(File, int, int, MediaVariant, String)}.
     */
    public static Bitmap renderPdf(Document.PDFStream stream, MediaVariant variant, String path) {
        final Bitmap outputBitmap;
        final int key = generationKey(path, variant);
        // Unlike decodeStream, a key already in use is only logged here and rendering still goes
        // ahead.
        if (generatingKeys.contains(key)) {
            Timber.d("Prevented dupe generation request for %s (%s)", path, variant.name());
        }

        // added is false when another call holds the key, and in that case the key is left in
        // place for its owner to remove.
        boolean added = generatingKeys.add(key);
        try {
            // Blocks until the PDF has been opened and its first page rendered; a failed render
            // gives null.
            outputBitmap = (Bitmap) PdfHelper.open(stream)
                    .map(PdfRenderFunction.create(variant))
                    .toBlocking()
                    .first();
        } finally {
            if (added) {
                generatingKeys.remove(key);
            }
        }

        return outputBitmap;
    }

    /**
     * Underlying generation function, takes a stream and some metadata about what we're generating
     * and optional size inputs, and decodes the stream to a bitmap.
     */
    private static Bitmap decodeStream(InputStream stream, int origWidth, int origHeight, MediaVariant variant, String path) {
        final Bitmap outputBitmap;
        final int key = generationKey(path, variant);
        // Set.add is an atomic check-and-insert, so of two concurrent calls for the same path and
        // variant only one proceeds and the other returns null.
        if (!generatingKeys.add(key)) {
            Timber.d("Prevented dupe generation request for %s (%s)", path, variant.name());
            return null;
        }
        try {
            final int loadSize = sizeFor(variant);
            final int targetSize;
            // Known dimensions that already fit inside the variant size are kept, so small images
            // are not upscaled; for example 300x200 with a 480 limit targets 300, while 2000x1500
            // or unknown sizes (0 or negative) target 480.
            if (origWidth > 0 && origHeight > 0 && (origWidth <= loadSize && origHeight <= loadSize)) {
                targetSize = Math.max(origWidth, origHeight);
            } else {
                targetSize = loadSize;
            }

            Timber.d("Generating %s at targeted size %dpx", variant.name(), targetSize);

            // Blocks the calling thread until Glide has decoded the stream and fitted it inside a
            // targetSize square.
            outputBitmap = (Bitmap) Glide.with(App.getInstance())
                    .load(new KeyedStream(path, stream))
                    .asBitmap()
                    .fitCenter()
                    .into(targetSize, targetSize)
                    .get();
        } catch (InterruptedException | ExecutionException exception) {
            Timber.d(exception, "Exception when generating");
            return null;
        } finally {
            // Released on success and on failure so later requests for the same key are not
            // refused.
            generatingKeys.remove(key);
        }

        if (outputBitmap == null) {
            Timber.d("Generated image is null!");
        } else {
            Timber.d("Generated %d x %d %s", outputBitmap.getWidth(),
                    outputBitmap.getHeight(), variant.name());
        }

        return outputBitmap;
    }

    /**
     * Writes nothing when decoding fails, so destFile is left as it was.
     */
    public static void generateThumbnail(File srcFile, File destFile, int origWidth, int origHeight, MediaVariant variant, String mimetype) {
        Bitmap bitmap = decodeFile(srcFile, origWidth, origHeight, variant, mimetype);
        if (bitmap != null) {
            saveBitmap(bitmap, destFile);
        }
    }

    public static void generateEncryptedThumbnail(File srcFile, File destFile, int origWidth, int origHeight, MediaVariant variant, String mimetype) {
        Bitmap bitmap = decodeEncryptedFile(srcFile, origWidth, origHeight, variant, mimetype);
        if (bitmap != null) {
            saveBitmap(bitmap, destFile);
        }
    }

    /**
     * Compresses the bitmap to JPEG and writes it to destFile, trying up to three times and
     * deleting destFile if every attempt fails.
     */
    private static void saveBitmap(Bitmap bitmap, File destFile) {
        int saveAttempts = 0;
        File parent = destFile.getParentFile();
        // Returns without writing when the parent directory neither could be created nor already
        // exists.
        if (!parent.mkdirs() && !parent.isDirectory()) {
            return;
        }
        Timber.d("Saving generated image to %s", destFile.getAbsolutePath());
        boolean saved = false;
        // The post-increment makes the condition true for counts 0, 1 and 2, giving at most three
        // attempts, and the loop stops early once an attempt succeeds.
        while (saveAttempts++ < 3 && !saved) {
            // Stored variants are encrypted: Mipmap.store moves this file into place as it is.
            java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
            try {
                // An attempt counts as saved only if compression succeeds and the copy reports a
                // positive count.
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg)
                        && IoUtils.copyToFileWithDigest(new java.io.ByteArrayInputStream(jpeg.toByteArray()), destFile, null, null) > 0;
            } catch (IOException e) {
                Timber.w(e, "Couldn't write %s", destFile);
            }
        }

        if (!saved) {
            // Removes any partial output so a later check finds no file rather than a broken one.
            destFile.delete();
        }
    }

    /**
     * Path and variant name are concatenated and hashed, so PREVIEW and THUMBNAIL of one file get
     * different keys; two different pairs with equal hashes would also share a key.
     */
    private static int generationKey(String path, MediaVariant variant) {
        return (path + variant.name()).hashCode();
    }

    /**
     * Generate a {@link Rect} (always (0, 0), width, height)
     * for a given set of input dimensions / media variant. Input width and height must be positive
     * non-zero values to ensure a desired ratio.
     */
    static Rect fitRect(float width, float height, MediaVariant variant) {
        // Scales the larger side down or up to the variant size and keeps the aspect ratio; for
        // example 1200x800 at 480 gives scale 0.4 and a 480x320 rect.
        final int loadSize = sizeFor(variant);

        final float scale = Math.min((float)loadSize / width, (float)loadSize / height);
        return new Rect(0, 0, (int) (width * scale), (int) (height * scale));
    }

    /**
     * Any variant other than PREVIEW, ORIGINAL included, maps to the thumbnail size.
     */
    private static int sizeFor(MediaVariant variant) {
        final int targetSize;
        switch (variant) {
            case PREVIEW:
                targetSize = ThumbnailGenerator.previewSize;
                break;
            case THUMBNAIL:
            default:
                targetSize = ThumbnailGenerator.thumbnailSize;
                break;
        }

        return targetSize;
    }

    /**
     * Drops the item's validated mark, so its thumbnails are checked and generated again on the next
     * request.
     */
    public static void cancel(MediaItem thumb) {
        // Null is ignored; otherwise the next scheduleValidation for this item checks its
        // thumbnail file again.
        if (thumb != null) {
            validatedFiles.remove(thumb.getId());
        }
    }

    /**
     * The item is emitted on the validation pool, so the file checks and any regeneration run off
     * the caller's thread.
     */
    public static void scheduleValidation(MediaItem thumb) {
        Observable.just(thumb)
                .subscribeOn(scheduler)
                .subscribe(ThumbnailValidateAction.create(thumb));
    }

    /**
     * Create a {@link ThumbnailRequest} for a given {@link MediaItem} and
     * desired variant. If the {@link MediaItem} is null or in an unexpected
     * state, build an EmptyThumbnailRequest.
     */
    public static ThumbnailRequest request(MediaItem thumb, MediaVariant variant) {
        // The constructor throws for a null item or when the item fails to return a file, and that
        // is what sends callers to the no-op request.
        final ThumbnailRequest request;
        try {
            request = new ThumbnailRequest(thumb, variant);
        } catch (Exception e) {
            Timber.e(e, "error displaying media");
            return new EmptyThumbnailRequest();
        }

        return request;
    }

    /**
     * Create a {@link ThumbnailRequest} for a given encrypted file.
     */
    public static ThumbnailRequest forFile(File file) {
        // Passing true makes load read the file through the decrypting stream.
        return new ThumbnailRequest(file, true);
    }

    /**
     * Create a {@link ThumbnailRequest} for a given plain, unencrypted file.
     */
    public static ThumbnailRequest forStreamFile(File file) {
        // Passing false makes load read the file directly and allows result-only disk caching.
        return new ThumbnailRequest(file, false);
    }

    /**
     * Request with a null source file whose into does nothing, so callers can chain and load it
     * without a null check; resize, skipAnimation and transform keep the base behaviour and only
     * store values.
     */
    static class EmptyThumbnailRequest extends ThumbnailRequest {
        public EmptyThumbnailRequest() {
            super(null, false);
        }

        @Override
        public ThumbnailRequest placeholder(Drawable drawable) {
            return this;
        }

        @Override
        public ThumbnailRequest centerCrop() {
            return this;
        }

        @Override
        public ThumbnailRequest fitCenter() {
            return this;
        }

        @Override
        public ThumbnailRequest originalSize() {
            return this;
        }

        @Override
        public ThumbnailRequest cacheResultOnly() {
            return this;
        }

        @Override
        public ThumbnailRequest onError(Action1<Exception> listener) {
            return this;
        }

        @Override
        public ThumbnailRequest onReady(Action0 listener) {
            return this;
        }

        @Override
        public ThumbnailRequest rotate(int degrees) {
            return this;
        }

        @Override
        public ThumbnailRequest thumbnail(File thumbFile) {
            return this;
        }

        /**
         * Overridden because the base into would dereference the null source file.
         */
        @Override
        public void into(ImageView view) {

        }
    }

    /**
     * Holds the arguments and listeners for loading a file into an {@link ImageView}.
     */
    public static class ThumbnailRequest {
        private final File sourceFile;
        private final boolean useDocumentStream;

        /**
         * Drawable resource used when no placeholder drawable is given; -1 disables it.
         */
        private int placeholderRes;
        private Drawable placeholder;
        /**
         * Chooses between fitCenter and centerCrop for both the main and the thumbnail request,
         * CENTER_CROP by default.
         */
        private ScaleType scaleType;
        private boolean cacheResultOnly;
        private boolean skipAnimation;
        private Action1<Exception> errorListener;
        private Action0 readyListener;
        private boolean blurred;
        private boolean useOriginalSize;
        private int width;
        private int height;
        /**
         * Rotation in degrees, converted from an EXIF orientation code by rotate.
         */
        private int rotation;
        /**
         * Optional smaller file loaded first through Glide's thumbnail request and replaced once
         * the main image is ready.
         */
        private File thumbnailFile;
        /**
         * When set, the image goes through DocumentDetectionTransformation instead of
         * RotateTransformation.
         */
        private Quad transform;

        public ThumbnailRequest(MediaItem thumb, MediaVariant variant) {
            // Encrypted item files are always read through the decrypting stream.
            this(thumb.getFile(variant), true);
        }

        /**
         *
         * @param sourceFile         The image file, either plain or encrypted.
         * @param useDocumentStream  If true, sourceFile is read through a decrypting stream; if
         *                           false, it is read as a plain, unencrypted file.
         */
        public ThumbnailRequest(File sourceFile, boolean useDocumentStream) {
            this.sourceFile = sourceFile;
            this.useDocumentStream = useDocumentStream;

            this.transform = null;
            this.placeholder = null;
            this.placeholderRes = R.drawable.transparent;
            this.scaleType = ScaleType.CENTER_CROP;
            this.cacheResultOnly = false;
            this.skipAnimation = false;
            this.errorListener = null;
            this.readyListener = null;
            this.blurred = false;
            this.useOriginalSize = false;
            this.rotation = 0;
            // -1 marks width and height as unset, so load only overrides the size when resize
            // supplied positive values.
            this.width = -1;
            this.height = -1;
        }

        public ThumbnailRequest placeholder(Drawable drawable) {
            this.placeholder = drawable;
            return this;
        }

        public ThumbnailRequest centerCrop() {
            this.scaleType = ScaleType.CENTER_CROP;
            return this;
        }

        public ThumbnailRequest fitCenter() {
            this.scaleType = ScaleType.FIT_CENTER;
            return this;
        }

        public ThumbnailRequest resize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ThumbnailRequest originalSize() {
            useOriginalSize = true;
            return this;
        }

        public ThumbnailRequest cacheResultOnly() {
            cacheResultOnly = true;
            return this;
        }

        public ThumbnailRequest skipAnimation() {
            skipAnimation = true;
            return this;
        }

        public ThumbnailRequest transform(Quad quad) {
            transform = quad;
            return this;
        }

        public ThumbnailRequest onError(Action1<Exception> listener) {
            errorListener = listener;
            return this;
        }

        public ThumbnailRequest onReady(Action0 listener) {
            readyListener = listener;
            return this;
        }

        /**
         * Takes an EXIF orientation code rather than degrees and stores the converted angle.
         */
        public ThumbnailRequest rotate(int degrees) {
            rotation = ExifUtils.exifOrientationToDegrees(degrees);
            return this;
        }

        public ThumbnailRequest thumbnail(File thumbFile) {
            thumbnailFile = thumbFile;
            return this;
        }

        /**
         * Unwraps nested ContextWrapper base contexts until one matches FragmentActivity or Activity, and
         * returns null if none does.
         */
        private Activity findActivity(Context context) {
            // Null, or a context that wraps no activity, gives null, and load then skips the
            // activity-state check.
            if (context == null) {
                return null;
            } else if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            } else if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                return findActivity(((ContextWrapper) context).getBaseContext());
            }

            return null;
        }

        private static void closeStreams(InputStream stream, InputStream thumbStream) {
            IoUtils.closeQuietly(stream);
            // Only the thumbnail stream may be null here, because load returns before this point
            // when the main stream fails to open.
            if (thumbStream != null) {
                IoUtils.closeQuietly(thumbStream);
            }
        }

        public void into(ImageView view) {
            // A missing source file makes this a silent no-op, with no callbacks fired.
            if (sourceFile.exists()) {
                // Glide requests must be started on the main thread, so the load is posted there.
                AppExecutors.runOnMain(ImageLoadTask.create(this, view));
            }
        }

        void load(ImageView view) {
            final String thumbPath = thumbnailFile == null ? null : thumbnailFile.getAbsolutePath();
            final String path = sourceFile.getAbsolutePath();
            final InputStream stream;
            InputStream thumbStream;

            // Encrypted sources are opened through the decrypting stream; a failure to open the
            // main stream ends the load, while a failed thumbnail stream only drops the thumbnail.
            if (useDocumentStream) {
                try {
                    stream = EncryptedFiles.openEncryptedInput(sourceFile);
                } catch (IOException e) {
                    Timber.d(e, "Unable to start loading image!");
                    return;
                }

                if (thumbPath != null) {
                    try {
                        thumbStream = EncryptedFiles.openEncryptedInput(thumbnailFile);
                    } catch (IOException e) {
                        Timber.d("Unable to get stream for thumbnail");
                        thumbStream = null;
                    }
                } else {
                    thumbStream = null;
                }
            } else {
                try {
                    stream = new FileInputStream(sourceFile);
                } catch (FileNotFoundException e) {
                    Timber.d(e, "File not found!");
                    return;
                }

                if (thumbPath != null) {
                    try {
                        thumbStream = new FileInputStream(thumbnailFile);
                    } catch (IOException e) {
                        Timber.d("Unable to get stream for thumbnail");
                        thumbStream = null;
                    }
                } else {
                    thumbStream = null;
                }
            }

            final Context context = view.getContext();
            // Streams are opened before these checks, so every early return from here on closes
            // them.
            if (context == null) {
                closeStreams(stream, thumbStream);
                return;
            }

            final Activity activity = findActivity(context);
            if (activity != null) {
                boolean notValid = activity.isFinishing();
                // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    notValid |= activity.isDestroyed();
                }

                if (notValid) {
                    closeStreams(stream, thumbStream);
                    return;
                }
            }

            // Cancels any earlier request bound to this view so a slower old load cannot overwrite
            // the new image.
            Glide.clear(view);

            final DrawableTypeRequest<KeyedStream> builder;
            try {
                builder = Glide.with(context)
                        .load(new KeyedStream(path, stream));
            } catch (IllegalStateException exception) {
                // Activity destroyed, stop trying to load
                closeStreams(stream, thumbStream);
                return;
            }

            final DrawableTypeRequest<KeyedStream> thumbBuilder;
            if (thumbStream != null) {
                thumbBuilder = Glide.with(context)
                        .load(new KeyedStream(thumbPath, thumbStream));
            } else {
                thumbBuilder = null;
            }

            final DrawableRequestBuilder<KeyedStream> thumbRequest;
            final DrawableRequestBuilder<KeyedStream> request;
            // The same scale type goes to both requests so the thumbnail and the final image line
            // up.
            if (scaleType == ScaleType.FIT_CENTER) {
                request = builder.fitCenter();
                if (thumbBuilder != null) {
                    thumbRequest = thumbBuilder.fitCenter();
                } else {
                    thumbRequest = null;
                }
            } else {
                request = builder.centerCrop();
                if (thumbBuilder != null) {
                    thumbRequest = thumbBuilder.centerCrop();
                } else {
                    thumbRequest = null;
                }
            }

            // When skipAnimation is set, both requests bypass Glide's memory cache.
            request.skipMemoryCache(skipAnimation);
            if (thumbRequest != null) {
                thumbRequest.skipMemoryCache(skipAnimation);
            }

            // Encrypted sources always use DiskCacheStrategy.NONE, so their decoded output is
            // never written to Glide's disk cache; result-only caching applies only to plain
            // files.
            if (cacheResultOnly && !useDocumentStream) {
                request.diskCacheStrategy(DiskCacheStrategy.RESULT);
                if (thumbRequest != null) {
                    thumbRequest.diskCacheStrategy(DiskCacheStrategy.RESULT);
                }
            } else {
                request.diskCacheStrategy(DiskCacheStrategy.NONE);
                if (thumbRequest != null) {
                    thumbRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
                }
            }

            // A placeholder drawable takes precedence over the resource id, which defaults to a
            // transparent drawable.
            if (placeholder != null) {
                request.placeholder(placeholder);
            } else if (placeholderRes != -1) {
                request.placeholder(placeholderRes);
            }

            if (this.transform != null) {
                // The rotation is handed to this transformation, which is why the separate rotate
                // step below is skipped when a quad is set.
                request.transform(new BitmapTransformation[]{new DocumentDetectionTransformation(rotation, this.transform, view.getContext())});
            }

            if (blurred) {
                BlurTransformation blurTrans = new BlurTransformation(view.getContext(), 4, 8);
                request.transform(new BitmapTransformation[]{blurTrans});
                if (thumbRequest != null) {
                    thumbRequest.transform(new BitmapTransformation[]{blurTrans});
                }
            }

            // Only positive angles apply, and only without a quad; the same RotateTransformation
            // instance goes to the thumbnail request so both appear turned alike.
            if (rotation > 0 && transform == null) {
                RotateTransformation rotateTrans = new RotateTransformation(view.getContext(), rotation);
                request.transform(new BitmapTransformation[]{rotateTrans});
                if (thumbRequest != null) {
                    thumbRequest.transform(new BitmapTransformation[]{rotateTrans});
                }
            }

            if (useOriginalSize) {
                // Integer.MIN_VALUE is Glide's original-size marker, loading the image at full
                // resolution; this wins over any resize values.
                request.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            } else if (width > 0 && height > 0) {
                request.override(width, height);
            }

            request.dontAnimate();
            if (thumbRequest != null) {
                thumbRequest.dontAnimate();
                // The thumbnail request is shown until the full request finishes.
                request.thumbnail(thumbRequest);
            }

            // The listener closes the main stream whether loading succeeds or fails, and forwards
            // failures to the error listener.
            request.listener(new DisplayListener<KeyedStream, GlideDrawable>() {
                @Override
                public void onException(KeyedStream key, Exception e) {
                    Timber.d(e, "Display failed for %s", key.key);
                    IoUtils.closeQuietly(key.stream);

                    if (errorListener != null) {
                        errorListener.call(e);
                    }
                }

                @Override
                public void onSuccess(KeyedStream key) {
                    IoUtils.closeQuietly(key.stream);
                }
            });

            request.into(new GlideDrawableImageViewTarget(view) {
                @Override
                protected void setResource(GlideDrawable resource) {
                    // readyListener runs only after the view holds the final resource, not the
                    // thumbnail.
                    super.setResource(resource);
                    if (readyListener != null) {
                        readyListener.call();
                    }
                }
            });
        }
    }

    /**
     * How the loaded image is scaled into its view: fitted whole inside it, or cropped to fill it.
     */
    public enum ScaleType {
        FIT_CENTER, CENTER_CROP
    }
}
