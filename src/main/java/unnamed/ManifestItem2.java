package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static unnamed.Checks.checkNotNull;
import static unnamed.SyncKeys.KEY_DELETED;
import static unnamed.SyncKeys.KEY_ID;
import static unnamed.SyncKeys.KEY_UPDATED_AT;
import static unnamed.SyncKeys.STATE_NONE;
import static unnamed.SyncKeys.TYPE_BLOB;
import static unnamed.SyncKeys.TYPE_BOOLEAN;
import static unnamed.SyncKeys.TYPE_LIST;
import static unnamed.SyncKeys.TYPE_MAP;
import static unnamed.SyncKeys.TYPE_NULL;
import static unnamed.SyncKeys.TYPE_NUMBER;
import static unnamed.SyncKeys.TYPE_TEXT;

/**
 * Represents an item in a sync-API manifest.
 * @param <TItem> The item type.
 */
public abstract class ManifestItem2<TItem extends ManifestItem2<TItem>> {
    /**
     * Default for getKeys: with no keys, copyServerDataTo sends no server data unless a subclass
     * overrides getKeys.
     */
    private static final long[] EMPTY_LONGS = new long[0];
    private ItemManifest<TItem> manifest;
    private String itemId;
    private long version;
    private boolean deleted;
    private boolean modified;
    private ItemState state = ItemState.LOCAL;
    /**
     * Starts at 1 and rises with every change; applyServerMap compares it with the value the
     * server echoes. It is not packed to disk, so a reloaded item starts again at 1.
     */
    private long localVersion = 1;
    /**
     * serverData is sent to the server through copyServerDataTo; localData is only written to
     * disk.
     */
    private final Map<Long, Object> serverData = new HashMap<>();
    private final Map<Long, Object> localData = new HashMap<>();

    protected ManifestItem2(ItemManifest<TItem> manifest) {
        // New items get a random six-character id and start LOCAL, not yet synced.
        this.manifest = checkNotNull(manifest, "manifest");
        this.itemId = generateId();
    }

    protected ManifestItem2(ItemManifest<TItem> manifest, Map<Long, Object> data) {
        this.manifest = manifest;
        // applyServerMap calls setModified, which hands this item to the manifest before
        // construction finishes.
        applyServerMap(data);
    }

    /**
     * Only to be handed map data from persistence to restore
     * all permMap data without bumping local-version.
     *
     * @param manifest The parent manifest.
     * @param vals The decoded map.
     */
    protected ManifestItem2(ItemManifest<TItem> manifest, Map<Long, Object> vals, boolean fromFile) {
        this.manifest = manifest;
        // Reads the fields packInto writes, by the same keys, without going through setModified,
        // so neither localVersion nor the manifest is touched. Missing keys keep the defaults.
        if(vals.containsKey(TYPE_TEXT)){
            this.itemId = (String)vals.get(TYPE_TEXT);
        }
        if(vals.containsKey(TYPE_NUMBER)){
            this.version = (Long)vals.get(TYPE_NUMBER);
        }
        if(vals.containsKey(TYPE_BLOB)){
            this.deleted = (Boolean)vals.get(TYPE_BLOB);
        }
        if(vals.containsKey(TYPE_LIST)){
            this.modified = (Boolean)vals.get(TYPE_LIST);
        }
        if(vals.containsKey(TYPE_BOOLEAN)){
            this.serverData.putAll((Map<Long, Object>)vals.get(TYPE_BOOLEAN));
        }
        if(vals.containsKey(TYPE_NULL)){
            this.localData.putAll((Map<Long, Object>)vals.get(TYPE_NULL));
        }
        if(vals.containsKey(TYPE_MAP)){
            Long code = (Long)vals.get(TYPE_MAP);
            // An unknown state code falls back to LOCAL.
            this.state = ItemState.fromCode(code).or2(ItemState.LOCAL);
        }
    }

    /**
     * A null value removes the key. Returns true only if the stored value changed: putting "a"
     * over "a" gives false, and null over an absent key gives false.
     */
    protected static <K, V> boolean putAndCheckChanged(Map<K, V> map, K key, V value){
        V existing;
        if(value == null){
            existing = map.remove(key);
        } else {
            existing = map.put(key, value);
        }
        return value == null
                ? existing != null
                : !value.equals(existing);
    }

    /**
     * Gets a reference to the manifest that owns the item.
     * @return The owning manifest.
     */
    protected ItemManifest<TItem> getManifest(){
        return manifest;
    }

    /**
     * Gets the item ID.
     * @return The item's ID.
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * Gets the version of the manifest item,
     * from the last time it was synced with the
     * server.
     */
    public long getVersion() {
        return version;
    }

    /**
     * Gets the version of the manifest
     * items contents.
     */
    public long getLocalVersion(){
        return localVersion;
    }

    /**
     * Indicates if the item is marked as deleted.
     * @return {@code True} if deleted, otherwise {@code false}.
     */
    public boolean isDeleted() {
        return deleted;
    }

    public boolean isModified(){
        return modified;
    }

    /**
     * Indicates whether the item is managed - that is, it has
     * been synced with the server at least one time.
     */
    public boolean isManaged() {
        return state == ItemState.MANAGED;
    }

    public Map<Long, Object> getServerData(){
        return serverData;
    }

    public Map<Long, Object> getLocalData(){
        return localData;
    }

    /**
     * Sets the local version.
     * @param localVersion The local-version.
     */
    void setLocalVersion(long localVersion){
        this.localVersion = localVersion;
    }

    /**
     * Bumps the local-item-version and hands the item to the manifest;
     * the modified state is only kept for managed items.
     * @param isModified The new modified state.
     */
    public void setModified(boolean isModified){
        // localVersion is bumped at once, outside the lock. The modified flag is set later, in the
        // locked callback, and only for managed items, since buildMap sends an unmanaged item's
        // server data anyway.
        localVersion++;

        ((ItemManifest) manifest).storeItem((ManifestItem2) this, isModified, new Runnable() {
            @Override public void run() {
                if(isManaged()) {
                    modified = isModified;
                }
            }
        });
    }

    private void bumpLocalVersion(){
        ((ItemManifest) manifest).saveItemThen((ManifestItem2) this, new Runnable() {
            @Override public void run() {
                localVersion++;
            }
        });
    }

    /**
     * Marks the item as deleted.
     */
    public boolean markDeleted(){
        // Returns false and changes nothing if the item is already deleted.
        if(!isDeleted()){
            deleted = true;
            setModified(true);
            return true;
        }
        return false;
    }

    /**
     * Called to generate a new ID for the item.
     */
    protected String generateId(){
        // Six characters from a 63-character alphabet: 63^6, about 6.25e10, possible ids.
        return randomId(6);
    }

    /**
     * Indicates whether the particular manifest item is
     * supports syncing.  For manifests that are not
     * expected to be synced, this should be overridden
     * to return {@code false}.
     *
     * The default implementation returns {@code true}.
     */
    protected boolean isSyncable(){
        return true;
    }

    /**
     * Sets or remove a value that is received from or will eventually be
     * sent to the server according to the value's internal state.
     *
     * @param key The key.
     * @param value The value.
     */
    public boolean setServerData(long key, Object value){
        return setServerEntry(key, value, true);
    }

    /**
     * Sets or remove a value that is received from or will eventually be
     * sent to the server according to the value's internal state.
     *
     * @param key The key.
     * @param value The value.
     * @param notifyModified {@code True} to mark the item as modified.
     */
    public boolean setServerEntry(long key, Object value, boolean notifyModified){
        Object existing = serverData.get(key);
        if(value == null && existing != null){
            serverData.remove(key);
            if(notifyModified){
                setModified(true);
            }
            return true;
        } else
        if(existing == null ? value == null : existing.equals(value)){
            return false;
        } else {
            serverData.put(key, value);
            if(notifyModified){
                setModified(true);
            }
            return true;
        }
    }

    /**
     * Sets or remove a value that is only used locally and will never
     * be send to the server regardless of its internal state.
     *
     * @param key The key.
     * @param value The value.
     */
    public boolean setLocalData(long key, Object value){
        return setLocalEntry(key, value, true);
    }

    /**
     * Sets or remove a value that is only used locally and will never
     * be send to the server regardless of its internal state.
     *
     * @param key The key.
     * @param value The value.
     */
    public boolean setLocalEntry(long key, Object value, boolean notifyModified){
        if(!putAndCheckChanged(localData, key, value)){
            return false;
        }

        // Local changes bump localVersion instead of calling setModified, so they never flag the
        // item as modified.
        if(notifyModified) {
            bumpLocalVersion();
        }
        return true;
    }

    public boolean removeServerData(long key){
        return removeServerEntry(key, true);
    }

    public boolean removeServerEntry(long key, boolean notifyModified){
        if(serverData.remove(key) != null){
            if(notifyModified){
                setModified(true);
            }

            return true;
        }
        return false;
    }

    public boolean removeLocalData(long key){
        if(localData.remove(key) != null){
            // Unlike setLocalEntry, removal goes through setModified(true).
            setModified(true);
            return true;
        }
        return false;
    }

    public Map<Long, Object> toMap(){
        return buildMap(false);
    }

    public Map<Long, Object> buildMap(boolean withoutModified){
        Map<Long, Object> map = new HashMap<>();

        // localVersion, id and version are always sent. A deleted item sends only the deleted flag
        // besides. Otherwise server data goes out when forced, modified or never synced, so a
        // managed unmodified item sends the header fields alone.
        map.put(STATE_NONE, getLocalVersion());
        map.put(KEY_ID, getItemId());
        map.put(KEY_UPDATED_AT, getVersion());

        if(isDeleted()){
            map.put(KEY_DELETED, true);
        } else if(withoutModified || isModified() || !isManaged()){
            copyServerDataTo(map);
        }

        return map;
    }

    protected void copyServerDataTo(Map<Long, Object> map){
        // Only keys from getKeys with non-null values are copied.
        for(long key : getKeys()){
            Object value = this.serverData.get(key);
            if(value != null){
                map.put(key, value);
            }
        }
    }

    /**
     * Applies changes from an API/server map.
     *
     * @param map The new data.
     * @return The sync-state.
     */
    protected ItemSyncState applyServerMap(Map<Long, Object> map) {
        // The server echoes the localVersion it was sent. A nonzero echo that differs from the
        // current value means the item changed after sending, e.g. sent at 3, edited to 4. In that
        // case local data is kept and only the version is taken.
        if(map.get(STATE_NONE) instanceof Long) {
            long localVersion = (Long)map.get(STATE_NONE);
            if(localVersion != 0 && localVersion!= this.localVersion){
                Logger.trace("Item %s has local changes.  (srv=%d, loc=%d)", itemId, localVersion, this.localVersion);
                if(map.containsKey(KEY_UPDATED_AT)) {
                    this.version = (Long) map.get(KEY_UPDATED_AT);
                }
                return ItemSyncState.LOCAL_CHANGES;
            }
        }

        // setModified also increments localVersion and hands the item to the manifest.
        setModified(false);

        ItemSyncState syncState;
        if(map.containsKey(KEY_UPDATED_AT)) {
            long version = (Long) map.get(KEY_UPDATED_AT);

            // The item may be marked as deleted.
            if (map.containsKey(KEY_DELETED)) {
                markDeleted();

                // This should actually be a new item!
                state = ItemState.LOCAL;
                setModified(true);

                syncState = ItemSyncState.MODIFIED;
            }

            // The item is either new or is existing and has been modified.
            else {
                deleted = false;
                state = ItemState.MANAGED;

                // A matching nonzero version means nothing changed, and entries are not applied.
                // Version 0 always counts as changed.
                if (getVersion() == version && version > 0) {
                    syncState = ItemSyncState.NOT_MODIFIED;
                    state = ItemState.MANAGED; // As managed, we have already been synced at least one time.
                } else {
                    this.version = version;
                    if (version > 0) {
                        state = ItemState.MANAGED;
                    }
                    if(map.containsKey(KEY_ID)) {
                        this.itemId = (String) map.get(KEY_ID);
                    }

                    if (!isManaged() && getVersion() > 1) {
                        // Item is not yet managed, but the version is greater than 1,
                        // so it has been synced before.
                        state = ItemState.MANAGED;
                    }

                    applyEntries(map);
                    syncState = ItemSyncState.MODIFIED;
                }
            }
        }
        // Not enough data received to make a decision - use whatever we have...
        else {
            // Without KEY_UPDATED_AT nothing is applied, though setModified(false) has already
            // run.
            syncState = ItemSyncState.NOT_MODIFIED;
        }

        return syncState;
    }

    /**
     * Applies non-standard entries from an API/server map.
     */
    protected boolean applyEntries(Map<Long, Object> map){
        // Header keys are handled by applyServerMap and skipped here. Returns true if any other
        // entry changed serverData.
        boolean dirty = false;
        for(Map.Entry<Long, Object> entry : map.entrySet()){
            final Long key = entry.getKey();
            final Object value = entry.getValue();

            // Check for entries that wont be handled by this method.
            // Those that are handled elsewhere need to be ignored
            // and skipped, then only save the rest..

            if(key.equals(STATE_NONE)
                    || key.equals(KEY_ID)
                    || key.equals(KEY_UPDATED_AT)
                    || key.equals(KEY_DELETED)){
                continue;
            }

            dirty = applyEntry(key, value) ? true : dirty;
        }
        return dirty;
    }

    /**
     * Applies a single non-standard entry from an API/server map.
     */
    protected boolean applyEntry(long key, Object value){
        return setServerEntry(key, value, false);
    }

    protected long[] getKeys(){
        return EMPTY_LONGS;
    }

    protected void packInto(Map<Long, Object> map){
        // Keys must match the fromFile constructor. The maps are stored by reference. State is
        // written as 0 or 1, the ItemState codes of LOCAL and MANAGED; localVersion is not
        // written.
        map.put(TYPE_TEXT, itemId);
        map.put(TYPE_NUMBER, version);
        map.put(TYPE_BOOLEAN, serverData);
        map.put(TYPE_NULL, localData);
        map.put(TYPE_BLOB, deleted);
        map.put(TYPE_LIST, modified);
        map.put(TYPE_MAP, !isManaged() ? 0 : 1);
    }

    protected String getServerString(long key){
        return getServerStringOr(key, "");
    }

    protected String getServerStringOr(long key, String d){
        Object v = getServerData().get(key);
        return v instanceof String ? (String)v : d;
    }

    protected int getServerInt(long key) {
        // Default -1. The int cast keeps the low 32 bits: 4294967297L reads as 1.
        return getServerIntOr(key, -1);
    }

    protected int getServerIntOr(long key, int defaultValue) {
        return (int)getServerLongOr(key, defaultValue);
    }

    protected long getServerLong(long key) {
        return getServerLongOr(key, -1);
    }

    protected long getServerLongOr(long key, long d) {
        return toLongOr(getServerData().get(key), d);
    }

    protected boolean getServerBool(long key){
        return getServerBoolOr(key, false);
    }

    protected boolean getServerBoolOr(long key, boolean d){
        Object v = getServerData().get(key);
        return v instanceof Boolean ? (boolean)v : d;
    }

    protected String getLocalString(long key){
        return getLocalStringOr(key, "");
    }

    protected String getLocalStringOr(long key, String d){
        Object v = localData.get(key);
        return v instanceof String ? (String)v : d;
    }

    protected int getLocalIntOr(long key, int d){
        return (int)getLocalLongOr(key, d);
    }

    protected long getLocalLongOr(long key, long d){
        return toLongOr(localData.get(key), d);
    }

    protected boolean getLocalBool(long key){
        return getLocalBoolOr(key, false);
    }

    protected boolean getLocalBoolOr(long key, boolean d){
        Object v = getLocalData().get(key);
        return v instanceof Boolean ? (boolean)v : d;
    }

    private static long toLongOr(Object value, long d){
        // Any Number is accepted; fractions are truncated, so 2.9 gives 2.
        return value instanceof Number ? ((Number) value).longValue() : d;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the concrete class and the id match. removeItem's indexOf depends on this,
        // and hashCode agrees with it.
        if(o == null || !this.getClass().equals(o.getClass())){
            return false;
        }

        //noinspection unchecked
        ManifestItem2<TItem> other = (ManifestItem2<TItem>)o;
        return itemId.equals(other.itemId);
    }

    @Override
    public int hashCode() {
        return itemId.hashCode();
    }

    @Override
    public String toString() {
        return "AbstractManifestItem{" +
                "mId='" + itemId + '\'' +
                ", mVersion=" + version +
                ", mDeleted=" + deleted +
                ", mModified=" + modified +
                ", mItemState=" + state +
                ", manifest=" + manifest +
                ", mLocalVersion=" + localVersion +
                ", mServerData=" + serverData +
                ", mLocalData=" + localData +
                '}';
    }

    private static String randomId(int length){
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890!";
        StringBuilder result = new StringBuilder(length);
        Random rnd = new Random();
        for(int i = 0, l = chars.length(); i < length; i++){
            result.append(chars.charAt(rnd.nextInt(l)));
        }
        return result.toString();
    }
}
