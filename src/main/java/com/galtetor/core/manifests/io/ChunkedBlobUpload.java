package com.galtetor.core.manifests.io;

import com.galtetor.core.api.NoInternetConnectionException;
import com.galtetor.core.io.InvalidFileStateException;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.HttpException;
import retrofit2.Response;
import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;
import unnamed.BlobTask;
import unnamed.ChunkBytesFunction;
import unnamed.ChunkListParser;
import unnamed.ChunkLookupFunction;
import unnamed.ChunkRangeFunction;
import unnamed.ChunkSpec;
import unnamed.ChunkUploadFunction;
import unnamed.Digests;
import unnamed.ErrorConsumer;
import unnamed.ErrorMapper;
import unnamed.FileHashSpec;
import unnamed.Logger;
import unnamed.MediaVariant;
import unnamed.Mipmap;
import unnamed.RecordListFunction;
import unnamed.RequestSigner;
import unnamed.ResponseUploadFunction;
import unnamed.SourceChunkFunction;
import unnamed.SourceChunkMapper;
import unnamed.SourceResponseFunction;
import unnamed.UploadBytesFunction;
import unnamed.UploadCallable;
import unnamed.UploadClient;
import unnamed.UploadConsumer;
import unnamed.UploadObservableMapper;
import unnamed.UploadResponseFunction;
import unnamed.UploadResponseMapper;
import unnamed.Uploadable;

/**
 * Uploads one item to the files server: its thumbnail and preview first, then its encrypted
 * original as a record listing the SHA-1 hashes of the original's chunks, then the chunks the
 * server still needs, and last a verify call that confirms the server holds the whole blob.
 * Progress is the share of chunk bytes sent.
 *
 * <p>A resumable upload (used to re-upload unverified items) sends only the chunks the server
 * names as missing in its reply to the record, each in small pieces, so an interrupted transfer
 * loses little. A plain upload sends every chunk, each in one piece.
 */
public class ChunkedBlobUpload implements BlobTask {
    /**
     * Size of the pieces a chunk is sent in when resumable.
     */
    private static final int SUBCHUNK_SIZE = 256 * 1024;
    /**
     * Failed requests are retried while the retry count is below this, unless the error is final.
     */
    private static final int MAX_RETRIES = 3;
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final Func2<Integer, Throwable, Boolean> RETRY_POLICY =
            (retries, error) -> retries < MAX_RETRIES && (Boolean) classifyError(error);

    private final Uploadable item;
    private final boolean resumable;
    private final UploadClient client;
    private final String manifestId;
    private final String recordId;
    /**
     * The chunks of the original by their offset in the file, filled when the upload starts.
     */
    private final Map<Long, Chunk> chunksByOffset = new HashMap<>();
    private volatile long bytesToSend;

    /**
     * One chunk of the encrypted original: its offset and length in the file and the hex SHA-1 of
     * its bytes, which also names it on the server.
     */
    public static final class Chunk {
        private final ChunkSpec spec;

        Chunk(ChunkSpec spec) {
            this.spec = spec;
        }

        public long offset() {
            return spec.offset();
        }

        public int length() {
            return spec.length();
        }

        public String hash() {
            return spec.hash();
        }

        @Override
        public String toString() {
            return "<Chunk offset=" + offset() + ", length=" + length() + ", hash=" + hash() + ">";
        }
    }

    public ChunkedBlobUpload(Uploadable item, boolean resumable, RequestSigner signer, String authToken) {
        this.item = item;
        this.resumable = resumable;
        this.client = new UploadClient(signer, authToken);
        this.manifestId = item.manifestId();
        this.recordId = item.id();
    }

    @Override
    public String getManifestId() {
        return this.manifestId;
    }

    @Override
    public String getRecordId() {
        return this.recordId;
    }

    /**
     * The upload covers every variant; it is queued as the original.
     */
    @Override
    public MediaVariant getResolution() {
        return MediaVariant.ORIGINAL;
    }

    @Override
    public boolean isUpload() {
        return true;
    }

    /**
     * Cancellations and a missing connection are not worth tracking.
     */
    @Override
    public boolean handleError(Throwable error) {
        return !(error instanceof CancellationException || error instanceof NoInternetConnectionException);
    }

    @Override
    public String describe() {
        return "<ChunkedBlobUpload media=" + this.item + ", resumable=" + this.resumable + ">";
    }

    @Override
    @SuppressWarnings("unchecked")
    public Observable<Float> getProgress() {
        return Observable.<Float>create(UploadConsumer.create(this), Emitter.BackpressureMode.LATEST)
                .doOnError(ErrorConsumer.create(this));
    }

    /**
     * Runs the upload for one subscriber. Unsubscribing cancels the request in flight.
     */
    public void emit(Emitter<Float> emitter) {
        // An item already uploaded and verified has nothing left to send.
        if (this.item.isUploaded() && this.item.isVerified()) {
            Logger.debug("Already uploaded and verified. Skipping upload. %s", this.recordId);
            emitter.onCompleted();
            return;
        }
        File original = this.item.mipmap().file(MediaVariant.ORIGINAL);
        Map<String, Long> offsetsByHash = new LinkedHashMap<>();
        byte[] record;
        try {
            if (!original.isFile() || original.length() <= 0) {
                throw new InvalidFileStateException(original, "no original to upload");
            }
            FileHashSpec spec = FileHashSpec.fromFile(original);
            List<String> hashes = new ArrayList<>(spec.chunks.size());
            synchronized (this.chunksByOffset) {
                this.chunksByOffset.clear();
                for (ChunkSpec chunkSpec : spec.chunks) {
                    this.chunksByOffset.put(chunkSpec.offset(), new Chunk(chunkSpec));
                    // Equal chunks are stored once on the server, so each hash is sent once.
                    if (!offsetsByHash.containsKey(chunkSpec.hash())) {
                        offsetsByHash.put(chunkSpec.hash(), chunkSpec.offset());
                    }
                    hashes.add(chunkSpec.hash());
                }
            }
            record = fromList(hashes);
        } catch (IOException e) {
            emitter.onError(e);
            return;
        }
        Subscription subscription = uploadVariants()
                .concatWith(uploadOriginal(offsetsByHash, record))
                .concatWith(verify())
                .subscribe(emitter::onNext, emitter::onError, emitter::onCompleted);
        emitter.setSubscription(subscription);
    }

    public void onError(Throwable error) {
        Logger.error(error, "upload failed: %s", describe());
        // The server does not know the record: it must be uploaded again in full.
        if (error instanceof Response404Exception) {
            this.item.setUploadState(false, false);
        }
    }

    // ---- thumbnail and preview

    @SuppressWarnings("unchecked")
    private Observable<Float> uploadVariants() {
        return Observable.just(MediaVariant.THUMBNAIL, MediaVariant.PREVIEW)
                .concatMap(variant -> (Observable<Boolean>) Observable.just(this.item.mipmap())
                        .filter(SourceChunkMapper.create(variant))
                        .map(SourceChunkFunction.create(variant))
                        .concatMap(ChunkBytesFunction.create(this, variant))
                        .map(SourceResponseFunction.create(variant)))
                .ignoreElements()
                .map(uploaded -> 0.0f);
    }

    /**
     * Whether the variant is stored, so there is something to upload.
     */
    public static Boolean forMipmap(MediaVariant variant, Mipmap mipmap) {
        File file = mipmap.file(variant);
        return file.isFile() && file.length() > 0;
    }

    /**
     * The stored (encrypted) bytes of the variant.
     */
    public static byte[] withMipmap(MediaVariant variant, Mipmap mipmap) {
        File file = mipmap.file(variant);
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int count = in.read(data, read, data.length - read);
                if (count < 0) {
                    throw new InvalidFileStateException(file, "shorter than its length");
                }
                read += count;
            }
            return data;
        } catch (IOException e) {
            throw new RuntimeException("Could not read " + variant + " of " + file.getParent(), e);
        }
    }

    public Observable<Response<byte[]>> uploadVariantBytes(MediaVariant variant, byte[] data) {
        return retrying(this.client.uploadPreview(this.manifestId, this.recordId,
                variant == MediaVariant.THUMBNAIL, Digests.sha1Hex(data), data));
    }

    public static Boolean handleVariantResponse(MediaVariant variant, Response response) {
        checkResponse(response);
        Logger.debug("uploaded %s", variant);
        return Boolean.TRUE;
    }

    // ---- the original

    @SuppressWarnings("unchecked")
    private Observable<Float> uploadOriginal(Map<String, Long> offsetsByHash, byte[] record) {
        return retrying(this.client.uploadRecord(this.manifestId, this.recordId, record))
                .map(ResponseUploadFunction.create(this, offsetsByHash, record, this.resumable))
                .concatMap(offsets -> Observable.from((List<Long>) offsets))
                .map(ChunkLookupFunction.create(this))
                .concatMap(ChunkUploadFunction.create(this))
                .scan(0L, ChunkRangeFunction.getInstance())
                .map(sent -> progress((Long) sent));
    }

    /**
     * Handles the server's reply to the record and returns the offsets of the chunks to send: for
     * a resumable upload those the reply names as missing, otherwise all of them.
     */
    @SuppressWarnings("unchecked")
    public List<Long> handleUploadResponse(Map offsetsByHash, byte[] record, boolean resumable, Response response) {
        checkResponse(response);
        List<Long> offsets;
        if (resumable) {
            List<String> missing = ChunkListParser.parse((byte[]) response.body());
            offsets = (List<Long>) RecordListFunction.create(offsetsByHash).call(missing);
        } else {
            offsets = new ArrayList<>((Collection<Long>) offsetsByHash.values());
        }
        long total = 0;
        for (Long offset : offsets) {
            total += chunkAt(offset).length();
        }
        this.bytesToSend = total;
        Logger.debug("record %s stored (%s bytes): sending %s of %s chunks, %s bytes", this.recordId,
                record.length, offsets.size(), offsetsByHash.size(), total);
        return offsets;
    }

    /**
     * The offsets of the chunks with the given hashes.
     */
    public static List<Long> collectFromMap(Map offsetsByHash, List hashes) {
        List<Long> offsets = new ArrayList<>(hashes.size());
        for (Object hash : hashes) {
            Long offset = (Long) offsetsByHash.get(hash);
            if (offset == null) {
                throw new IllegalStateException("Server asked for a chunk not in this blob: " + hash);
            }
            offsets.add(offset);
        }
        return offsets;
    }

    public Chunk chunkAt(Long offset) {
        Chunk chunk;
        synchronized (this.chunksByOffset) {
            chunk = this.chunksByOffset.get(offset);
        }
        if (chunk == null) {
            throw new IllegalStateException("No chunk at offset " + offset);
        }
        return chunk;
    }

    /**
     * Reads the chunk and sends it; emits the length of each piece sent.
     */
    @SuppressWarnings("unchecked")
    public static Observable<Integer> processChunk(ChunkedBlobUpload upload, Chunk chunk) {
        return Observable.fromCallable((java.util.concurrent.Callable<byte[]>) UploadCallable.create(upload, chunk))
                .concatMap(data -> upload.sendChunk(chunk, data));
    }

    /**
     * The chunk's bytes from the original, checked against the hash taken when the upload began.
     */
    public byte[] prepareChunk(Chunk chunk) throws IOException {
        File original = this.item.mipmap().file(MediaVariant.ORIGINAL);
        byte[] data = new byte[chunk.length()];
        try (RandomAccessFile file = new RandomAccessFile(original, "r")) {
            file.seek(chunk.offset());
            file.readFully(data);
        }
        if (!chunk.hash().equals(Digests.sha1Hex(data))) {
            throw new InvalidFileStateException(original, "changed during upload at offset " + chunk.offset());
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    private Observable<Integer> sendChunk(Chunk chunk, byte[] data) {
        List<ChunkSpec> pieces;
        if (this.resumable) {
            try {
                pieces = FileHashSpec.fromStream(new ByteArrayInputStream(data), SUBCHUNK_SIZE).chunks;
            } catch (IOException e) {
                return Observable.error(e);
            }
        } else {
            pieces = Collections.singletonList(ChunkSpec.create(0, data.length, chunk.hash()));
        }
        // Each piece is paired with the chunk's bytes it is cut from.
        return Observable.zip(Observable.just(data).repeat(pieces.size()), Observable.from(pieces),
                        UploadBytesFunction.create(this, chunk))
                .concatMap(UploadObservableMapper.getInstance());
    }

    /**
     * Sends one piece of the chunk; emits the piece's length once the server took it.
     */
    @SuppressWarnings("unchecked")
    public Observable<Integer> uploadChunkBytes(Chunk chunk, byte[] data, ChunkSpec piece) {
        RequestBody body = RequestBody.create(OCTET_STREAM, data, (int) piece.offset(), piece.length());
        return this.client.uploadSubchunk(chunk.hash(), piece.hash(), body)
                .onErrorResumeNext(ErrorMapper.getInstance())
                .map(UploadResponseFunction.create(this, chunk))
                .retry(RETRY_POLICY)
                .map(response -> piece.length());
    }

    public Response handleChunkResponse(Chunk chunk, Response response) {
        if (!response.isSuccessful()) {
            Logger.warn("chunk %s of %s refused: %s", chunk.hash(), this.recordId, response.code());
        }
        return checkResponse(response);
    }

    /**
     * The end of a range: bytes sent so far plus the piece just sent.
     */
    public static Long chunkRange(Long sent, Integer length) {
        return sent + length;
    }

    private Float progress(long sent) {
        long total = this.bytesToSend;
        if (total <= 0) {
            return 1.0f;
        }
        return Math.min(1.0f, ((float) sent) / ((float) total));
    }

    /**
     * The chunk hashes as the record body: a msgpack array of strings.
     */
    public static byte[] fromList(List hashes) {
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packArrayHeader(hashes.size());
            for (Object hash : hashes) {
                packer.packString((String) hash);
            }
            return packer.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Could not write chunk list", e);
        }
    }

    // ---- verification

    @SuppressWarnings("unchecked")
    private Observable<Float> verify() {
        return retrying(this.client.verifyRecord(this.manifestId, this.recordId))
                .map(UploadResponseMapper.create(this));
    }

    /**
     * The verify reply: success marks the item uploaded and verified; otherwise it stays
     * unverified and the error is thrown.
     */
    public Float handleResponse(Response response) {
        if (response.isSuccessful()) {
            this.item.setUploadState(true, true);
            return 1.0f;
        }
        this.item.setUploadState(true, false);
        checkResponse(response);
        return 1.0f;
    }

    // ---- responses and errors

    /**
     * Returns a successful response and throws for any other: a 404 as Response404Exception, a
     * 402 as OverQuotaException, the rest as HttpException.
     */
    public static Response checkResponse(Response response) {
        if (response.isSuccessful()) {
            return response;
        }
        switch (response.code()) {
            case 404:
                throw new Response404Exception("Not found: " + response.message());
            case 402:
                throw new OverQuotaException(response.message());
            default:
                throw new HttpException(response);
        }
    }

    /**
     * Failures to reach the server become NoInternetConnectionException; others pass unchanged.
     */
    public static Observable mapError(Throwable error) {
        if (error instanceof UnknownHostException || error instanceof ConnectException) {
            return Observable.error(new NoInternetConnectionException());
        }
        return Observable.error(error);
    }

    /**
     * Whether a failed request is worth retrying: network errors and server errors are, a missing
     * record, an exhausted quota, a missing connection, a bad file and client errors are not.
     */
    public static Boolean classifyError(Throwable error) {
        if (error instanceof Response404Exception || error instanceof OverQuotaException
                || error instanceof NoInternetConnectionException || error instanceof InvalidFileStateException) {
            return false;
        }
        if (error instanceof HttpException) {
            int code = ((HttpException) error).code();
            return code >= 500 || code == 408 || code == 429;
        }
        return error instanceof IOException;
    }

    public static Observable flatten(Observable observable) {
        return observable;
    }

    @SuppressWarnings("unchecked")
    private static <T> Observable<T> retrying(Observable<T> request) {
        return request.onErrorResumeNext(ErrorMapper.getInstance()).retry(RETRY_POLICY);
    }
}
