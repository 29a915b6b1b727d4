/*
 * Downloads a record's original file in hash-named chunks. It fetches the chunk list, then takes
 * each chunk from disk if already saved or fetches it, checking that its SHA-1 matches the name.
 * Cumulative bytes are reported as a fraction of the record size. The chunks are then
 * concatenated, the file is stored into the record's mipmap and the work directory is deleted.
 * Chunks saved under cacheDir/manifestId/recordId/original/ survive an interrupted run and are
 * reused by the next one.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;
import com.galtetor.app.App;
import com.galtetor.core.manifests.io.Response404Exception;
import com.galtetor.core.utilities.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

import retrofit2.Response;

public class ChunkedBlobDownload implements BlobTask {
    private final PreviewClient blobClient;
    private final File workDir;
    private final Uploadable task;
    private final String manifestId;
    private final String recordId;

    @Override
    public boolean handleError(Throwable e) {
        // Every error is reported, so the manager always tracks download failures in analytics.
        return true;
    }

    @Override
    public String describe() {
        return "<ChunkedBlobDownload media=" + this.task + ">";
    }

    public ChunkedBlobDownload(Uploadable task, RequestSigner signer, String userAuth, File cacheDir) {
        this.task = task;
        this.workDir = new File(cacheDir, task.manifestId() + "/" + task.id() + "/original/");
        this.blobClient = new PreviewClient(signer, userAuth);
        this.manifestId = this.task.manifestId();
        this.recordId = this.task.id();
    }

    @Override
    public String getManifestId() {
        return this.manifestId;
    }

    @Override
    public String getRecordId() {
        return this.recordId;
    }

    @Override
    public MediaVariant getResolution() {
        return MediaVariant.ORIGINAL;
    }

    @Override
    public boolean isUpload() {
        return false;
    }

    @Override
    public Observable<Float> getProgress() {
        // Each subscription runs startDownload again; doOnError adds 404 tracking on top of the
        // normal error delivery.
        return Observable.<Float>create(subscriber -> startDownload(subscriber)).doOnError(error -> onDownloadError((Throwable) error));
    }

    void startDownload(Subscriber subscriber) {
        // An existing original completes at once without emitting any progress value.
        if (this.task.mipmap().file(MediaVariant.ORIGINAL).exists()) {
            Logger.debug("File already exists. Skipping download. %s", this.task.id());
            subscriber.onCompleted();
        } else if (this.workDir.mkdirs() || this.workDir.isDirectory()) {
            // Blocks the subscribing thread, which is the io scheduler when run by the transfer
            // manager.
            Response<byte[]> fetchRecordResponse = (Response) this.blobClient.fetchRecord(this.task.manifestId(), this.task.id()).toBlocking().first();
            if (fetchRecordResponse.code() == 404) {
                // A missing record clears the item's upload state, then fails with
                // Response404Exception, which onDownloadError tracks.
                this.task.setUploadState(false, false);
                Observable.error(new Response404Exception("Blob does not exist")).unsafeSubscribe(subscriber);
                return;
            }
            if (!fetchRecordResponse.isSuccessful() || fetchRecordResponse.body() == null) {
                subscriber.onError(new RuntimeException("Record fetch failed: " + fetchRecordResponse.code()));
                return;
            }
            List<String> chunks = ChunkListParser.parse(fetchRecordResponse.body());
            // Chunk sizes are merged by flatMap, so they may arrive in any order, and scan turns
            // them into a running total that starts with an initial 0. For a 1000-byte record with
            // chunks of 400 and 600 bytes, the values are 0.0, 0.4 or 0.6, and 1.0, then assembly
            // adds another 1.0 and is retried once on failure.
            Observable.from(chunks).flatMap(this::downloadChunks).scan(0L, (total, size) -> total + size).map(bytesDownloaded -> reportProgress(bytesDownloaded)).concatWith(Observable.fromCallable(() -> assembleFile(chunks)).retry(1L)).unsafeSubscribe(subscriber);
        } else {
            subscriber.onError(new FileNotFoundException("Failed to create working directory " + this.workDir.getName()));
        }
    }

    // Uses the chunk already on disk if present, otherwise downloads it
    Observable<Long> downloadChunks(String chunkHash) {
        // first() takes the on-disk size when existingChunkSize emits one, so downloadChunk is
        // subscribed only when it completes empty.
        return Observable.concat(existingChunkSize(chunkHash), downloadChunk(chunkHash)).first();
    }

    Float reportProgress(Long bytesDownloaded) {
        // A size of zero or less gives 0 progress and avoids dividing by zero.
        if (this.task.size() <= 0) {
            return Float.valueOf(0.0f);
        }
        return Float.valueOf(((float) bytesDownloaded.longValue()) / ((float) this.task.size()));
    }

    Float assembleFile(List<String> list) throws Exception {
        concatenateChunks(list);
        return Float.valueOf(1.0f);
    }

    void onDownloadError(Throwable error) {
        if (error instanceof Response404Exception) {
            App.getAnalytics().track(AnalyticsEvents.sysFullresDownload404, "manifestId", this.manifestId, "recordId", this.recordId);
        }
    }

    private Observable<Long> existingChunkSize(String chunkHash) {
        return Observable.<Long>create(subscriber -> checkChunkExists(chunkHash, subscriber));
    }

    void checkChunkExists(String chunkHash, Subscriber subscriber) {
        File chunkFile = new File(this.workDir, chunkHash);
        // An empty or non-file entry is deleted and treated as missing; the stream always
        // completes, with or without a size.
        if (chunkFile.exists()) {
            if (!chunkFile.isFile() || chunkFile.length() <= 0) {
                chunkFile.delete();
            } else {
                subscriber.onNext(chunkFile.length());
            }
        }
        subscriber.onCompleted();
    }

    private Observable<Long> downloadChunk(String chunkHash) {
        Logger.debug("downloadChunk %s for %s", chunkHash, this.task.mipmap());
        // The body is verified before it is saved, and only its length is passed downstream.
        // Errors other than Response404Exception are retried while the attempt count given to the
        // predicate is below 2.
        return this.blobClient.fetchChunk(this.task.manifestId(), this.task.id(), chunkHash).map(response -> verifyChunk(chunkHash, (Response) response)).doOnError(error -> Logger.error((Throwable) error, "downloadChunk")).retry((retries, error) -> retries < 2 && !(error instanceof Response404Exception)).doOnNext(chunk -> saveChunk(chunkHash, (byte[]) chunk)).map(received -> (long) ((byte[]) received).length);
    }

    void saveChunk(String chunkHash, byte[] chunk) {
        writeChunk(chunkHash, chunk);
    }

    /**
     * Accepts the body only if the hex SHA-1 equals the chunk's name. A 404 raises
     * Response404Exception so the retry stops; any other failure or hash mismatch raises a plain
     * RuntimeException.
     */
    private static byte[] verifyChunk(String expectedHash, Response<byte[]> response) {
        if (response.isSuccessful()) {
            byte[] chunk = (byte[]) response.body();
            if (chunk != null) {
                if (expectedHash.equals(HexCodec.toHex(Digests.sha1(chunk)))) {
                    return chunk;
                }
            }
        }
        if (response.code() == 404) {
            throw new Response404Exception("Chunk download failed");
        }
        throw new RuntimeException("Chunk download failed: " + expectedHash);
    }

    private void writeChunk(String hash, byte[] data) {
        File chunkFile = new File(this.workDir, hash);
        // Deletes any previous file first, then tries the write up to three times before throwing.
        chunkFile.delete();
        for (int i = 0; i < 3; i++) {
            if (FileUtils.writeBytesToFile(chunkFile, data)) {
                return;
            }
        }
        throw new RuntimeException("Could not save chunk + " + hash);
    }

    private void concatenateChunks(List<String> chunks) {
        // The assembled file sits in the work directory, named by record id, and is deleted along
        // with it after storing.
        File outFile = new File(this.workDir, this.task.id());
        outFile.delete();
        FileOutputStream stream;
        try {
            stream = new FileOutputStream(outFile);
        } catch (FileNotFoundException e2) {
            throw new RuntimeException(e2);
        }
        try (FileChannel out = stream.getChannel()) {
            long expectedTotal = 0;
            for (String hash : chunks) {
                File chunk = new File(this.workDir, hash);
                if (chunk.exists()) {
                    // Chunks are appended in list order; expectedTotal sums the bytes actually
                    // copied, and a missing chunk aborts the assembly.
                    expectedTotal += copyChunk(chunk, out);
                } else {
                    throw new RuntimeException("A downloaded chunk file was not found on disk. hash=" + hash);
                }
            }
            // Forcing the channel flushes the data before the length is compared with
            // expectedTotal.
            out.force(true);
            long outLength = outFile.length();
            if (outFile.length() != expectedTotal) {
                throw new IOException("Length mismatch (expected=" + expectedTotal + ", actual=" + outLength + ")");
            }
            this.task.mipmap().store(outFile, getResolution());
            if (this.workDir.exists()) {
                FileUtils.deleteDirectory(this.workDir);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static long copyChunk(File from, FileChannel to) throws IOException {
        long length = from.length();
        // Each transferTo call moves at most 256 MB, and the loop stops when a call returns 0. A
        // 600 MB chunk copies 256, 256 and 88 MB, then gets 0.
        long maxCount = Math.min(ByteSize.ofMegabytes(256L).toBytes(), from.length());
        try (FileChannel in = new FileInputStream(from).getChannel()) {
            long bytesCopied = 0;
            long bytesTransferred;
            do {
                bytesTransferred = in.transferTo(bytesCopied, maxCount, to);
                bytesCopied += bytesTransferred;
            } while (bytesTransferred > 0);
            // A short copy throws, so a truncated chunk never passes as complete.
            if (bytesCopied != length) {
                throw new IOException("Bytes copied does not match length of file: " + length + " expected, actual = " + bytesCopied);
            }
            return bytesCopied;
        }
    }
}
