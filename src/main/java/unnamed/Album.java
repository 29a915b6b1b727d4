/*
 * Wraps a folder record from a media manifest as an album that counts its photos, videos and other
 * files, picks a cover, and draws a thumbnail or preview into an ImageView. load and fromRecordId
 * call reset, which tallies the folder's contained files, while loadAll instead feeds each file
 * record's media to addMedia as it streams the whole manifest. The counts and the fallback cover
 * are mutable state kept in step by addMedia, removeMedia, onRecordAdded and reset, and
 * getCoverMedia may call reset again once the fallback cover has left the album. Lock state
 * combines a password on the record, an account feature flag and a shared set of unlocked ids, and
 * observables report file ids moving into or out of the folder.
 */
package unnamed;

import rx.Observable;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.getkeepsafe.manifests.ChangeSet;
import com.getkeepsafe.manifests.Manifest;
import com.getkeepsafe.manifests.ManifestRecord;
import com.galtetor.app.App;
import com.galtetor.core.manifests.storage.StorageManifest;
import com.galtetor.core.manifests.storage.media.MediaManifest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Album {
    /**
     * Trash status is compared first, then a sort key that is the album's order when it is zero or
     * more and its creation time otherwise; for example an album with order -1 created at 500 is
     * compared using 500, while one with order 0 is compared using 0.
     */
    static final Comparator<Album> ALBUM_ORDER = (a1, a2) -> ComparisonResult.start()
            .compareTrueFirst(a1.getSpecialType() == SystemFolder.TRASH, a2.getSpecialType() == SystemFolder.TRASH)
            .compare(a1.getOrder() >= 0 ? a1.getOrder() : a1.getCreatedTime(), a2.getOrder() >= 0 ? a2.getOrder() : a2.getCreatedTime())
            .toInt();

    private final FolderRecord record;
    /**
     * Ids of albums opened by password; unlock adds to it and isUnlocked reads it, so every Album
     * given the same set sees the same unlock state.
     */
    private final Set<String> unlockedIds;
    private final MediaManifest manifest;
    /**
     * True when the account has the folder lock feature; isLocked also needs a non-empty password
     * on the record.
     */
    private final boolean locked;
    /**
     * When false, cover icons are ignored and getCoverMedia skips the record's explicit cover,
     * relying on the fallback cover only.
     */
    private final boolean showIcon;

    /**
     * Set once by resolveName; null makes getDisplayName read the record's current name each time.
     */
    private String displayName;

    /**
     * Changed only through updateCount, which keeps each count at zero or above.
     */
    private int photoCount, videoCount, otherCount;
    /**
     * The added media with the highest order so far, used as the cover when no explicit cover
     * media resolves.
     */
    private MediaItem fallbackCover = null;
    /**
     * Last badge built by getBadge, reused while the requested drawable id stays the same.
     */
    private BadgeDrawable badgeDrawable = null;

    public Album(Context c, FolderRecord record) {
        this(c, record, App.getAccountManager(), App.getPendingKeys());
    }

    /**
     * Counts start at zero here; callers need reset or addMedia to fill them, as load and loadAll
     * do.
     */
    public Album(Context c, FolderRecord record, AccountManager2 manager, Set<String> unlockHandle) {
        this.record = record;
        this.unlockedIds = unlockHandle;

        if (!(record.manifest() instanceof MediaManifest)) {
            throw new IllegalArgumentException("Cannot create Album from deleted item " + record);
        }

        // Must run before resolveName, which branches on the special type that may be set here
        // from the record id.
        initSpecialType();
        manifest = (MediaManifest) record.manifest();
        displayName = resolveName(c);
        locked = manager.hasFeature(Feature.FOLDER_LOCK);
        showIcon = manager.hasFeature(Feature.FOLDER_ICON);
    }

    /**
     * Returns null when the id has no record; a found record is cast to FolderRecord and loaded
     * with reset.
     */
    public static Album fromRecordId(Context c, StorageManifest manifest, String recordId) {
        FolderRecord record = (FolderRecord) manifest.getRecord(recordId);

        if (record == null) {
            return null;
        } else {
            return load(c, record);
        }
    }

    /**
     * reset runs before returning so the counts and fallback cover already reflect the folder's
     * contained files.
     */
    public static Album load(Context c, FolderRecord record) {
        Album album = new Album(c, record);
        album.reset();
        return album;
    }

    /**
     * Each record is visited once and albums are keyed by folder id, so a file seen before its
     * folder record still gets counted because getOrCreate makes the album on first sight. Albums
     * built here are not reset; their counts come only from the addMedia calls below, and
     * toBlocking().first() blocks the caller until the whole stream is collected and sorted.
     */
    public static List<Album> loadAll(Context c, Manifest manifest) {
        return manifest.records().collect(HashMap<String, Album>::new, (result, r) -> {
            if (r instanceof FolderRecord) {
                getOrCreate(c, result, (FolderRecord) r);
            } else if (r instanceof FileRecord) {
                FileRecord file = (FileRecord) r;
                FolderRecord fr = file.locationRecord();

                if (fr != null) {
                    getOrCreate(c, result, fr).addMedia(file.viewableMedia());
                } else {
                    // Such files are logged and left out of every album's counts.
                    Logger.debug("file record has null location: %s", file);
                }
            }
        }).map(map -> {
            ArrayList<Album> list = new ArrayList<>(map.values());
            Collections.sort(list, ALBUM_ORDER);
            return list;
        }).toBlocking().first();
    }

    public String getId() {
        return record.id();
    }

    public String getManifestId() {
        return manifest.manifestId();
    }

    public int getTotalCount() {
        return photoCount + videoCount + otherCount;
    }

    public int getOtherCount() {
        return otherCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public boolean isNotTrash() {
        return getSpecialType() != SystemFolder.TRASH;
    }

    /**
     * Unlike isRegular, a locked album stays inaccessible here even after it has been unlocked.
     */
    public boolean isAccessible() {
        return getSpecialType() != SystemFolder.TRASH && !isLocked();
    }

    /**
     * Main and trash are excluded; a locked album passes only once its id is in the unlocked set.
     */
    public boolean isRegular() {
        return getSpecialType() != SystemFolder.MAIN
                && getSpecialType() != SystemFolder.TRASH
                && (!isLocked() || isUnlocked());
    }

    /**
     * Same test as isRegular.
     */
    public boolean isRegularUnlocked() {
        return getSpecialType() != SystemFolder.MAIN
                && getSpecialType() != SystemFolder.TRASH
                && (!isLocked() || isUnlocked());
    }

    public boolean isTrash() {
        return getSpecialType() == SystemFolder.TRASH;
    }

    public String getDisplayName() {
        return displayName != null ? displayName : record.name();
    }

    public void setName(String value) {
        record.setName(value);
    }

    public ViewType getDisplayType() {
        return record.displayType();
    }
    
    public void setDisplayType(ViewType displayType) {
        record.setDisplayType(displayType);
    }

    /**
     * All four checks must pass; the title comparisons are exact and case-sensitive, so ".photos"
     * fails on the dot while a title differing only in case passes.
     */
    public static boolean isValidName(String name) {
        return !TextUtils.isEmpty(name)
                && !name.startsWith(".")
                && !name.equals(App.getInstance().getString(SystemFolder.MAIN.title))
                && !name.equals(App.getInstance().getString(SystemFolder.TRASH.title));
    }

    public SystemFolder getSpecialType() {
        return record.specialType();
    }

    public boolean isLocked() {
        // Both parts are needed: a password set while the account lacks the lock feature leaves
        // the album unlocked.
        return !TextUtils.isEmpty(getPassword()) && locked;
    }

    public void setPassword(String value) {
        // Null is stored as an empty string, so clearing the password makes isLocked return false.
        record.setPassword(value == null ? "" : value);
    }

    /**
     * Compares with TextUtils.equals, so an album with an empty password matches empty input; a
     * match adds the id to the shared set, which then reports it unlocked to every Album sharing
     * that set.
     */
    public boolean unlock(CharSequence password) {
        boolean unlocked = TextUtils.equals(getPassword(), password);

        if (unlocked) {
            unlockedIds.add(getId());
        }

        return unlocked;
    }

    public boolean isUnlocked() {
        return unlockedIds.contains(getId());
    }

    /**
     * An icon always counts as a cover; otherwise the cover id must resolve to a FileRecord whose
     * location equals this album's id, so a cover file moved to another album makes this false.
     */
    public boolean hasCover() {
        boolean hasCover = true;

        if (getCoverIcon() == null) {
            // Without an icon, the cover must be a file that still lies in this album
            if (TextUtils.isEmpty(record.cover())) {
                hasCover = false;
            } else {
                ManifestRecord r = manifest.getRecord(record.cover());

                hasCover = r != null && r instanceof FileRecord &&
                        ((FileRecord) r).location().equals(record.id());
            }
        }

        return hasCover;
    }

    /**
     * Returns the icon key when an icon is set, else the cover file's record id, and null when
     * hasCover fails.
     */
    public String getCoverKey() {
        if (!hasCover()) {
            return null;
        }

        CoverIcon icon = getCoverIcon();
        return icon != null ? icon.key : getCoverId();
    }

    public CoverIcon getCoverIcon() {
        return record.coverIcon();
    }

    public void setCoverIcon(CoverIcon icon) {
        record.setCoverIcon(icon);
    }

    public void setCover(MediaItem item) {
        record.setCover(item == null ? null : item.getId());
    }

    public String getCoverId() {
        // Relies on the cover id resolving in the manifest, which getCoverKey has already checked
        // through hasCover.
        return manifest.getRecord(record.cover()).id();
    }

    public long getOrder() {
        return record.order();
    }

    public void setOrder(long order) {
        record.setOrder(order);
    }

    public long getCreatedTime() {
        return record.createdTime();
    }

    public boolean isSpaceSaveEnabled() {
        return record.spaceSaveContents();
    }

    public void setSpaceSaveContents(boolean enabled) {
        record.setSpaceSaveContents(enabled);
    }

    public Observable<List<MediaItem>> getContainedFiles() {
        return record.containedFiles()
                .map((m) -> m.allViewableMedia());
    }

    /**
     * Merges two sources into one stream: new file records created with this location, and
     * existing records whose location field changes to this album.
     */
    public Observable<String> observeAddedIds() {
        return manifest.recordAddedObservable().ofType(FileRecord.class)
                .filter(this::isLocatedHere).map((r) -> r.id())
                .mergeWith(manifest.recordModifiedObservable()
                        .filter(this::isMovedIn)
                        .map((c) -> c.record.id()));
    }

    Boolean isLocatedHere(FileRecord file) {
        return getId().equals(file.location());
    }

    Boolean isMovedIn(ChangeSet.RecordChanges c) {
        if (!(c.record instanceof FileRecord)) {
            return false;
        }

        // 32 is the key of the location field in the change map
        ChangeSet.Change locationChange = c.changes.get(32L);
        if (locationChange == null) {
            return false;
        }

        // True only for a move from elsewhere into this album; old "x" and new this id gives true,
        // while old and new both this id gives false.
        String prevLocation = (String) locationChange.oldValue;
        String newLocation = (String) locationChange.newValue;
        return !getId().equals(prevLocation) && getId().equals(newLocation);
    }

    /**
     * Mirror of observeAddedIds: deleted files that were located here, plus files whose location
     * changes away from this album.
     */
    public Observable<String> observeRemovedIds() {
        return manifest.recordDeletedObservable().ofType(FileRecord.class)
                .filter(this::wasLocatedHere).map(r -> r.id())
                .mergeWith(manifest.recordModifiedObservable()
                        .filter(this::isMovedOut)
                        .map(c -> c.record.id()));
    }

    Boolean wasLocatedHere(FileRecord file) {
        return getId().equals(file.location());
    }

    Boolean isMovedOut(ChangeSet.RecordChanges c) {
        if (!(c.record instanceof FileRecord)) {
            return false;
        }

        // Same location key as in isMovedIn.
        ChangeSet.Change locationChange = c.changes.get(32L);
        if (locationChange == null) {
            return false;
        }

        String prevLocation = (String) locationChange.oldValue;
        String newLocation = (String) locationChange.newValue;
        // True only for a move out; old this id and new "x" gives true, old "x" and new "y" gives
        // false.
        return getId().equals(prevLocation) && !getId().equals(newLocation);
    }

    /**
     * Emits for any modified file located here, not only the cover, so subscribers receive every
     * changed file's media.
     */
    public Observable<MediaItem> observeCoverMedia() {
        return manifest.recordModifiedObservable()
                .filter((c) -> isMediaInAlbum(c))
                .map((c) -> ((FileRecord) c.record).viewableMedia());
    }

    Boolean isMediaInAlbum(ChangeSet.RecordChanges c) {
        return (c.record instanceof FileRecord) &&
                ((FileRecord) c.record).location().equals(getId());
    }

    /**
     * Checks run in priority order: trash badge, then lock badge for a locked album not yet
     * unlocked, then the cover icon when icons are enabled and set, and only then cover media,
     * drawn as an image if previewable or as a file-type icon on the highlight color.
     */
    public void loadThumbnail(ImageView view, MediaVariant type) {
        final Context c = view.getContext();

        if (getSpecialType() == SystemFolder.TRASH) {
            view.setImageDrawable(getBadge(c, SystemFolder.TRASH.badge, SystemFolder.TRASH.scrimColor, Gravity.CENTER));
        } else if (isLocked() && !isUnlocked()) {
            view.setImageDrawable(getBadge(c, R.drawable.ic_locked, R.color.tappy_toad, Gravity.CENTER));
        } else {
            CoverIcon icon = getCoverIcon();

            MediaItem item = getCoverMedia();
            if (!showIcon || icon == null) {
                if (item != null) {
                    String mimeType = item.getMimetype();

                    if (ThumbnailGenerator.isPreviewable(mimeType)) {
                        loadImage(view, item, type);
                    } else {
                        view.setBackgroundColor(DisplayUtils.resolveAttrData(view.getContext(), R.attr.cardHighlightColor));
                        view.setImageResource(Album.getFileTypeIcon(mimeType));
                    }
                } else {
                    // This branch is only reached for a locked album that is also unlocked, since
                    // the locked-and-not-unlocked case was handled above.
                    if (isLocked()) {
                        view.setImageDrawable(getBadge(c, isUnlocked() ? R.drawable.ic_locked_open : R.drawable.ic_locked, R.color.tappy_toad, Gravity.CENTER));
                    } else {
                        view.setImageDrawable(getDefaultBadge(c, Gravity.CENTER));
                    }
                }
            } else {
                view.setImageDrawable(getBadge(c, icon.drawable, icon.color, Gravity.CENTER));
            }
        }
    }

    /**
     * The first matching test wins, so a type that counts as both document and text gets the
     * document icon.
     */
    private static int getFileTypeIcon(String mimeType) {
        if (MimeTypes.isDocument(mimeType)) {
            return R.drawable.ic_mime_doc;
        } else if (MimeTypes.isAudio(mimeType)) {
            return R.drawable.ic_mime_audio;
        } else if (MimeTypes.isPdf(mimeType)) {
            return R.drawable.ic_mime_pdf;
        } else if (MimeTypes.isText(mimeType)) {
            return R.drawable.ic_mime_text;
        } else if (MimeTypes.isVideo(mimeType)) {
            return R.drawable.ic_mime_movie;
        } else {
            return R.drawable.ic_mime_unknown;
        }
    }

    /**
     * Only the drawable id is compared, so a reused badge keeps the color and gravity it was first
     * built with.
     */
    private BadgeDrawable getBadge(Context c, int drawableId, int colorId, int gravity) {
        // Reuses the cached badge as long as it shows the same drawable
        if (badgeDrawable == null || drawableId != badgeDrawable.drawableId) {
            badgeDrawable = new BadgeDrawable(c, drawableId, DisplayUtils.getColor(c, colorId), gravity);
        }

        return badgeDrawable;
    }

    /**
     * Returns true only when a cover media image load was started; every badge path returns false,
     * and unlike loadThumbnail no lock state is checked here.
     */
    public boolean bindPreview(ImageView view) {
        boolean hasPreview = false;
        final Context c = view.getContext();

        final int margin = DisplayUtils.dpToPx(c, 8);
        final int padding = DisplayUtils.dpToPx(c, 16);

        if (getSpecialType() == SystemFolder.TRASH) {
            BadgeDrawable d = getBadge(c, SystemFolder.TRASH.badge, SystemFolder.TRASH.scrimColor, Gravity.BOTTOM | Gravity.END);
            d.setInsets(0, 0, margin, padding);
            d.setScrimAlpha(76);

            view.setImageDrawable(d);
        } else {
            CoverIcon icon = getCoverIcon();

            MediaItem item = getCoverMedia();
            if (!showIcon || icon == null) {
                if (item != null) {
                    loadImage(view, item, MediaVariant.PREVIEW);
                    hasPreview = true;
                } else {
                    BadgeDrawable d = getDefaultBadge(c, Gravity.BOTTOM | Gravity.END);
                    d.setInsets(0, 0, margin, padding);
                    d.setScrimAlpha(76);

                    view.setImageDrawable(d);
                }
            } else {
                BadgeDrawable d = getBadge(c, icon.drawable, icon.color, Gravity.BOTTOM | Gravity.END);
                d.setInsets(0, 0, margin, padding);
                d.setScrimAlpha(76);

                view.setImageDrawable(d);
            }
        }

        return hasPreview;
    }

    /**
     * Blocks while re-adding the media of each contained file that has at least one blob record
     * id; files without blobs are neither counted nor eligible as fallback cover.
     */
    public void reset() {
        photoCount = videoCount = otherCount = 0;
        fallbackCover = null;

        record.containedFiles()
                .filter((file) -> !file.getBlobRecordIds().isEmpty())
                .map((file) -> file.viewableMedia())
                .toBlocking().forEach(this::addMedia);
    }

    public void addMedia(MediaItem item) {
        updateCount(item, 1);

        // The strict comparison keeps the earlier item on equal order, so of two items with order
        // 5 the first added stays the fallback cover.
        if (fallbackCover == null || item.getOrder() > fallbackCover.getOrder()) {
            fallbackCover = item;
        }
    }

    /**
     * Ignores ids that are not file records located here; nothing stops the same id from being
     * counted twice if called again.
     */
    public void onRecordAdded(String recordId) {
        ManifestRecord r = manifest.getRecord(recordId);

        if (r instanceof FileRecord && getId().equals(((FileRecord) r).location())) {
            addMedia(((FileRecord) r).viewableMedia());
        }
    }

    /**
     * Removing the current fallback cover triggers a full recount that also picks a new one, so
     * the result depends on whether the item still lies in the folder when reset runs; any other
     * item only lowers its count.
     */
    public void removeMedia(MediaItem item) {
        if (fallbackCover != null && item.getId().equals(fallbackCover.getId())) {
            reset();
        } else {
            updateCount(item, -1);
        }
    }

    public void deleteContents() {
        record.deleteFolderContents();
    }

    /**
     * Main and trash are refused with a warning; the trash folder is created on demand before this
     * album's record is merged into it.
     */
    public void moveToTrash() {
        if (getSpecialType() == SystemFolder.MAIN || getSpecialType() == SystemFolder.TRASH) {
            Logger.warn("Tried to move permanent album to trash: %s", getSpecialType());
            return;
        }

        FolderRecord trashFolder = (FolderRecord) manifest.getRecord(SystemFolder.TRASH.id);
        if (trashFolder == null) {
            trashFolder = manifest.addSpecialAlbum(SystemFolder.TRASH);
        }

        manifest.mergeFolders(record, trashFolder, false);
    }

    private String getPassword() {
        return record.password();
    }

    /**
     * A special folder uses its own badge and scrim color; any other album uses the photos cover
     * drawable with a fixed color value.
     */
    private BadgeDrawable getDefaultBadge(Context c, int gravity) {
        SystemFolder type = getSpecialType();

        return type != null ?
                getBadge(c, type.badge, type.scrimColor, gravity) :
                getBadge(c, R.drawable.ic_album_cover_photos, 2131689579, gravity);
    }

    private void updateCount(MediaItem item, int delta) {
        // Special items count as other even when their mime type is an image; the floor keeps
        // counts from going negative, e.g. 0 plus -1 stays 0.
        if (item.isSpecial()) {
            otherCount = Math.max(0, otherCount + delta);
        } else if (MimeTypes.isImage(item.getMimetype())) {
            photoCount = Math.max(0, photoCount + delta);
        } else if (MimeTypes.isVideo(item.getMimetype())) {
            videoCount = Math.max(0, videoCount + delta);
        } else {
            otherCount = Math.max(0, otherCount + delta);
        }
    }

    /**
     * Main's key yields its localized title as the display name; a record named ".wallet" is
     * renamed on the record itself. For trash and main special types the localized title is
     * returned, while other special types only rename the record when its name is still the type
     * key and return null, so getDisplayName then reads the record name.
     */
    private String resolveName(Context c) {
        String name = null;

        if (TextUtils.equals(SystemFolder.MAIN.key, record.name())) {
            name = c.getString(SystemFolder.MAIN.title);
        } else {
            if (TextUtils.equals(".wallet", record.name())) {
                record.setName(c.getString(R.string.folder_name_documents));
            }

            SystemFolder type = getSpecialType();
            if (type != null) {
                // Make sure all our Folder records have a proper internal name.
                name = c.getString(type.title);
                if (type == SystemFolder.TRASH) {
                    return name;
                } else if (type == SystemFolder.MAIN) {
                    return name;
                }

                if (type.key.equals(record.name())) {
                    record.setName(name);
                }
            }

            name = null;
        }

        return name;
    }

    /**
     * An existing special type is kept; otherwise one is derived from the record id and stored on
     * the record when found.
     */
    private void initSpecialType() {
        SystemFolder type = getSpecialType();
        if (type == null) {
            type = SystemFolder.fromId(record.id());
            if (type != null) {
                record.setSpecialType(type);
            }
        }
    }

    /**
     * The explicit cover is tried only when icons are enabled, and a failure while resolving it is
     * logged so the fallback path still runs. The fallback is kept only while its record exists
     * and its file still lies here; otherwise it is cleared, and if any counts remain, reset picks
     * the highest-order remaining item, which may still be null when no contained file has blobs.
     */
    private MediaItem getCoverMedia() {
        ManifestRecord coverRecord = showIcon && record.cover() != null ?
                manifest.getRecord(record.cover()) :
                null;

        try {
            if (coverRecord != null) {
                if (coverRecord instanceof FileRecord) {
                    return ((FileRecord) coverRecord).viewableMedia();
                } else if (coverRecord instanceof MediaRecord) {
                    return ((MediaRecord) coverRecord).viewableMedia();
                }
            }
        } catch (Exception e) {
            Logger.error(e, "error getting cover media");
        }

        if (fallbackCover != null) {
            ManifestRecord r = manifest.getRecord(fallbackCover.getId());

            if (r == null) {
                fallbackCover = null;
            } else {
                FileRecord file = null;

                if (r instanceof FileRecord) {
                    file = (FileRecord) r;
                } else if (r instanceof MediaRecord) {
                    file = ((MediaRecord) r).fileRecord();
                }

                if (file == null || !getId().equals(file.location())) {
                    // The media changed albums, so use the next available media..
                    fallbackCover = null;
                } else {
                    return fallbackCover;
                }
            }
        }

        if (getTotalCount() > 0) {
            reset();
        }

        return fallbackCover;
    }

    /**
     * A null item leaves the view untouched; the request applies the item's EXIF orientation
     * before loading into the view.
     */
    private static void loadImage(ImageView view, MediaItem item, MediaVariant thumbnailType) {
        if (item != null) {
            ThumbnailGenerator.request(item, thumbnailType)
                    .rotate(item.getExifOrientation())
                    .into(view);
        }
    }

    /**
     * Guarantees one Album per folder id within a single loadAll pass.
     */
    private static Album getOrCreate(Context c, Map<String, Album> result, FolderRecord fr) {
        Album album = result.get(fr.id());
        if (album == null) {
            album = new Album(c, fr);
            result.put(fr.id(), album);
        }

        return album;
    }
}
