/*
 * Syncs an ItemManifest with a server through one signed HTTP request per round. sync creates a
 * PublishSubject under the instance lock, and syncInternal2 collects local items, serializes and
 * maybe gzips them, sends them and passes the response to handleResponse through flatMap.
 * handleResponse queues a merge of the server items; if local changes remain it emits nothing and
 * onCompleted starts another round, otherwise the manifest is emitted, published on the shared
 * changeSubject and the subject completed. Callers share the subject while a round runs, and
 * takeSyncSubject lets only one path end it.
 */
package unnamed;

import android.support.v4.util.ArrayMap;

import rx.Subscriber;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.jakewharton.rxrelay.PublishRelay;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;
import timber.log.Timber;
import com.galtetor.app.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ManifestSyncManager<TItem extends ManifestItem2<TItem>> {
    final ItemManifest<TItem> manifest;
    private final String url;
    private final String authToken;
    private final RequestSigner signer;
    private final OkHttpClient httpClient;
    // Static, so every manager publishes here; onCompleted pushes its manifest after a round that
    // emitted one.
    final static PublishRelay<ItemManifest<?>> changeSubject = PublishRelay.create();

    Subscription syncSubscription;
    // Non-null only while a round is in flight; sync, invalidate and takeSyncSubject read and
    // replace it under the instance lock.
    PublishSubject<ItemManifest<TItem>> syncSubject;

    // Volatile because queueMerge and handleResponse read it without the lock; once set to true it
    // is never cleared.
    private volatile boolean invalidated;
    // Set by mergeItems when an existing item reports LOCAL_CHANGES; handleResponse reads it to
    // decide whether to emit the manifest or leave the round open.
    private boolean hasLocalChanges;

    public ManifestSyncManager(ItemManifest<TItem> manifest,
                               String url,
                               String authToken,
                               RequestSigner signer,
                               OkHttpClient httpClient) {
        invalidated = false;
        hasLocalChanges = false;
        this.manifest = Preconditions.checkNotNull(manifest, "manifest");
        this.url = Preconditions.checkNotNull(url, "url");
        this.authToken = Preconditions.checkNotNull(authToken, "authToken");
        this.signer = Preconditions.checkNotNull(signer, "signer");
        this.httpClient = Preconditions.checkNotNull(httpClient, "httpClient");
    }

    public static Observable<ItemManifest<?>> observeManifestChanges() {
        return changeSubject.onBackpressureLatest();
    }

    public ManifestSyncManager(ItemManifest<TItem> manifest,
                               String url,
                               String authToken,
                               RequestSigner signer) {
        this(manifest, url, authToken, signer, App.getHttpConfig().getClient());
    }

    // Unsubscribing cancels the in-flight call; the subject is taken and invalidated is set under
    // the lock, and the subject is completed after the lock is released, so subscriber callbacks
    // do not run while the monitor is held.
    public void invalidate() {
        PublishSubject<ItemManifest<TItem>> subject = null;
        synchronized (this) {
            if (syncSubscription != null && !syncSubscription.isUnsubscribed()) {
                syncSubscription.unsubscribe();
                syncSubscription = null;
            }
            subject = takeSyncSubject();
            invalidated = true;
        }

        // Signal end of sequence.
        if (subject != null) {
            subject.onCompleted();
        }
    }

    public void queueMerge(List<Map<Long, Object>> items, long version) {
        if (invalidated) {
            return;
        }

        manifest.runSynced(MergeTask.create(this, items, version));
    }

    // Two passes: entries without KEY_DELETED update existing items or add new ones, then deletion
    // entries are applied, so a deletion in a batch lands after every update in it.
    void mergeItems(List<Map<Long, Object>> items, long version) {    // deleted items are merged last
        List<Map<Long, Object>> delayDeleted = new LinkedList<>();
        for (Map<Long, Object> item : items) {
            if (item.containsKey(SyncKeys.KEY_DELETED)) {
                delayDeleted.add(item);
                continue;
            }

            // Entries without an id are skipped; applying server data to a known item also sets
            // its local version to 1.
            if (item.containsKey(SyncKeys.KEY_ID)) {
                String itemId = (String)item.get(SyncKeys.KEY_ID);
                TItem existing = manifest.getItem(itemId);

                if (existing != null) {
                    Timber.i("Synced item: %s", item);
                    if (existing.applyServerMap(item) == ItemSyncState.LOCAL_CHANGES) {
                        hasLocalChanges = true;
                    }

                    existing.setLocalVersion(1L);
                } else {
                    // An unknown id becomes a new item only if parseItem accepts the map, and it
                    // starts unmodified.
                    TItem n = manifest.parseItem(item);
                    if (n != null) {
                        n.applyServerMap(item);
                        n.setModified(false);
                        manifest.addItem(n);
                    }
                }
            }
        }
        for (Map<Long, Object> item : delayDeleted) {
            Object idObj = item.get(SyncKeys.KEY_ID);
            // A deletion for an id not in the manifest is ignored; only String ids are looked up.
            if (idObj instanceof String) {
                String itemId = (String) idObj;
                TItem existing = manifest.getItem(itemId);

                if (existing != null) {
                    if (existing.applyServerMap(item) == ItemSyncState.LOCAL_CHANGES) {
                        hasLocalChanges = true;
                    }
                    existing.setLocalVersion(1L);
                }
            }
        }

        // A version of 0, as when the response had no X-Manifest-Version header, leaves the
        // manifest version unchanged.
        if (version > 0) {
            manifest.setVersion(version);
        }
    }

    private Map<String, Map<Long, Object>> collectLocalChanges(AtomicBoolean hasChanges) {
        // queryItems feeds items to gatherDirtyItems in lists; the map is sized to the item count
        // so it need not grow.
        Map<String, Map<Long, Object>> local = new ArrayMap<>(manifest.getItemCount());
        manifest.queryItems(LocalChangesFunction.create(this, local, hasChanges));
        return local;
    }

    Object gatherDirtyItems(Map localItems, AtomicBoolean modifications, List partialResults) {
        List<TItem> items = (List<TItem>)partialResults;
        for (TItem item : items) {
            // isFullSync is true by default, so every syncable item is sent; a subclass returning
            // false sends only items with a version above 0 or managed items marked deleted.
            if (item.isSyncable()
                    && ((!isFullSync() && item.getVersion() > 0)
                    || (!isFullSync() && item.isManaged() && item.isDeleted())
                    || isFullSync())) {
                Map<Long, Object> itemData = item.toMap();
                localItems.put(item.getItemId(), itemData);

                // The flag, which later keeps the X-Manifest-Version header off the request, is
                // set by a deletion or once more than three items are collected; for example, the
                // fourth item makes the size 4 and sets it.
                if (itemData.containsKey(SyncKeys.KEY_DELETED) || localItems.size() > 3) {
                    modifications.set(true);
                }
            }

            // A managed item with version 0 also counts as a local change, whether or not it was
            // sent.
            if (item.isManaged() && item.getVersion() == 0) {
                modifications.set(true);
            }
        }
        return null;
    }

    private byte[] serialize(Map<String, Map<Long, Object>> syncList) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            MapSerializer.write(bout, syncList);
            return bout.toByteArray();
        } catch (IOException e) {
            // Can't happen - ByteArrayOutputStream doesn't throw IOException
            throw new AssertionError(e);
        }
    }

    // Any parse error is logged and turned into null, which handleResponse treats as nothing to
    // merge.
    List<Map<Long, Object>> deserialize(byte[] data) {
        List<Map<Long, Object>> items;
        try {
            items = MapSerializer.read(data);
        } catch (Exception e) {
            Timber.e(e, "Error deserializing data");
            items = null;
        }

        return items;
    }

    /**
     * Starts a sync with the server, or returns the subject of the sync that is
     * already in flight.
     */
    public Observable<ItemManifest<TItem>> sync() {
        synchronized (this) {
            // Concurrent callers get the same in-flight subject, so one request serves them all.
            if (syncSubject != null) {
                Timber.i("Sync in flight - returning subject");
                return syncSubject;	// Sync in flight - stuff the subject
            }
            if (invalidated) {
                Timber.i("Invalidated sync manager - not syncing");
                return Observable.empty();
            }

            // The subject is stored before syncInternal2 runs, and the lock is held throughout, so
            // a concurrent sync call waits and then joins this round.
            syncSubject = PublishSubject.create();
            hasLocalChanges = false;
            return syncInternal2();
        }
    }

    final Observable<ItemManifest<TItem>> syncInternal2() {
        Timber.i("syncInternal(): Beginning sync");

        // A fresh flag per round, separate from the hasLocalChanges field; it only decides whether
        // the version header is sent.
        AtomicBoolean hasLocalChanges = new AtomicBoolean(false);
        Map<String, Map<Long, Object>> localChanges = collectLocalChanges(hasLocalChanges);
        boolean isGzipContent = false;

        byte[] syncData = serialize(localChanges);
        // Only payloads over 512 bytes are gzipped: 600 bytes is compressed and sent with
        // Content-Encoding gzip, while 512 is sent as is.
        if (syncData.length > 512) {
            try {
                syncData = IoUtils.gzip(syncData);
                isGzipContent = true;
            } catch (IOException e) {
                Timber.e(e, "Failed to GZIP sync data");

                PublishSubject<?> subject;
                // The subject is cleared before it gets the error, so the next sync call starts a
                // new round.
                synchronized (this) {
                    subject = syncSubject;
                    syncSubject = null;
                }

                subject.onError(e);
                return Observable.error(e);
            }
        }

        SignedRequestBuilder builder = buildRequest(isGzipContent)
            .url(url)
            .method(getHttpMethod(), RequestBody.create(MediaType.parse("application/octet-stream"), syncData));

        if (!hasLocalChanges.get()) {
            builder = builder.header("X-Manifest-Version", String.valueOf(manifest.getVersion()));
        }

        final Request request = builder.build(authToken);

        //// Make the final request
        syncSubscription = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber<? super Response>) o);
            }

            public void subscribe(final Subscriber<? super Response> subscriber) {
                final Call call = httpClient.newCall(request);

                subscriber.add(Subscriptions.create(CancelHttpCall.create(call)));
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException response) {
                        subscriber.onError(response);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // handleResponse runs inside onNext through flatMap, so the body is
                            // read before the finally block closes it.
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            }
                        } catch (Throwable ex) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(ex);
                            }
                        } finally {
                            IoUtils.closeQuietly(response.body());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).flatMap(HandleResponseFunction.create(this)).subscribe(new Subscriber<ItemManifest<TItem>>() {
            // Set by onNext; false at completion means handleResponse returned an empty Observable
            // because local changes remained.
            private boolean hasEmitted;

            @Override
            public void onCompleted() {
                syncSubscription = null;

                // On the resubmit path the subject is left in place, so syncInternal2 returns the
                // same subject and callers keep waiting on it.
                if (hasEmitted) {
                    // This is what we came here to do.
                    changeSubject.call(manifest);

                    PublishSubject<ItemManifest<TItem>> subject = takeSyncSubject();
                    if (subject != null) {
                        subject.onCompleted();
                    }
                } else {
                    // We haven't completed syncing because there were local
                    // changes, so make another request in the background.
                    AppExecutors.submit(SyncInternalCallable.create(ManifestSyncManager.this));
                }
            }

            @Override
            public void onError(Throwable e) {
                syncSubscription = null;

                // Unresolvable hosts are not logged.
                if (!(e instanceof UnknownHostException)) {
                    Timber.e(e, "sync failed with an exception");
                }

                // The subject is taken so the next sync starts fresh; if invalidate already took
                // it, only the log line remains.
                PublishSubject<ItemManifest<TItem>> subject = takeSyncSubject();
                if (subject != null) {
                    subject.onError(e);
                } else {
                    Timber.e("We have no subject - why haven't we been unsubscribed?");
                }
            }

            @Override
            public void onNext(ItemManifest<TItem> newManifest) {
                yieldItem(newManifest);
            }

            public void yieldItem(ItemManifest<TItem> item) {
                hasEmitted = true;

                // Read under the lock because invalidate may clear the subject from another
                // thread.
                PublishSubject<ItemManifest<TItem>> subject = getSyncSubject();
                if (subject != null) {
                    subject.onNext(item);
                } else {
                    Timber.e("We are syncing and yielding but syncSubject is null!");
                }
            }

            private PublishSubject<ItemManifest<TItem>> getSyncSubject() {
                synchronized (ManifestSyncManager.this) {
                    return syncSubject;
                }
            }
        });

        return syncSubject;
    }

    protected SignedRequestBuilder buildRequest(boolean isGzipContent) {
        SignedRequestBuilder builder = new SignedRequestBuilder(signer)
            .header("Accept-Encoding", "gzip, deflate");

        if (isGzipContent) {
            builder = builder.header("Content-Encoding", "gzip");
        }

        return builder;
    }

    Observable<ItemManifest<TItem>> handleResponse(Response response) {
        Timber.i("Handling sync response: %d %s", response.code(), response.message());

        try {
            // After invalidate the response is ignored and the manifest is emitted unchanged,
            // which ends the round.
            if (invalidated) {
                Timber.i("SyncManger invalidated, not merging server data");
                return Observable.just(manifest);
            }

            if (response.isSuccessful()) {
                Timber.i("Request succeeded, merging server data");

                hasLocalChanges = false;
                byte[] responseData = response.body().bytes();
                long version = 0;
                String header = response.header("X-Manifest-Version");
                if (header != null) {
                    // A non-numeric header throws NumberFormatException, which is caught below and
                    // turned into an error for the round.
                    version = Long.parseLong(header);
                }

                List<Map<Long, Object>> serverItems = deserialize(responseData);

                if (serverItems == null) {
                    return Observable.just(manifest);
                }

                this.queueMerge(serverItems, version);

                // Only notify the listener if we now have up-to-date metadata
                if (!hasLocalChanges) {
                    // An emitted manifest ends the round; the empty branch makes onCompleted start
                    // another round to push the remaining local changes.
                    return Observable.just(manifest);
                } else {
                    return Observable.empty();
                }
            } else if (response.code() == 304) {
                Timber.d("Sync returned 304 Not Modified");
            } else if (response.code() >= 400 && response.code() < 500) {
                // 401 and 450 end the round silently, 451 resets the local account and redirects
                // to FrontDoorActivity, and other 4xx codes log the body.
                if (response.code() == 401 || response.code() == 450) {
                    // Ignored.
                } else if (response.code() == 451) {
                    AccountManifestManager.getInstance().redirectToFrontDoor();
                } else {
                    Timber.e("Sync failed with status code %d: %s", response.code(), response.body().string());
                }
            } else if (response.code() >= 500 && response.code() < 600) {
                // Server is messed up, just hang tight!
                Timber.w("The server is messed up - just continue as-is and hope we can sync properly soon.");
            } else {
                Timber.e("Sync failed with status-code %d: %s", response.code(), response.body().string());
            }

            // Every non-success status still emits the manifest, so the round completes rather
            // than retrying.
            return Observable.just(manifest);
        } catch (Throwable ex) {
            // Exceptions, such as a failed body read, become an Observable error and reach
            // onError.
            return Observable.error(ex);
        }
    }

    final PublishSubject<ItemManifest<TItem>> takeSyncSubject() {
        // Swapping with null under the lock means only one caller gets a given subject to complete
        // or error.
        synchronized (this) {
            PublishSubject<ItemManifest<TItem>> subject = syncSubject;
            syncSubject = null;
            return subject;
        }
    }

    // Overridable hooks: full sync by default, and POST as the HTTP method used by syncInternal2.
    protected boolean isFullSync() {
        return true;
    }

    protected String getHttpMethod() {
        return "POST";
    }
}
