// Stand-in for the maker's files, manifest sync, switchboard and channels servers, for tests only.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Keeps in memory what the app syncs, on 127.0.0.1 at ports the system picks: the sync events of
 * each manifest (numbered in the order they arrive, answered with the events a client has not
 * seen and an ACK for each event it sent), the records of uploaded blobs (their chunk lists),
 * chunks by SHA-1, thumbnails and previews, and serves them back. A websocket channel (RFC 6455,
 * unmasked binary frames from the server) tells every open socket when a manifest got new events,
 * as msgpack [type, manifest id]. Calls without an Authorization header are refused with 403.
 * A family vault's name record (whose id is the vault's) gets its owner from the server: the tracking id
 * of the account that made the vault, as the account server tells it, once, in an UPDATE event of key 6.
 */
public final class FilesServer implements AutoCloseable {
    private static final String WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final Pattern MANIFEST = Pattern.compile(
            "/(?:manifests/([^/]+)|account/manifest|(?:family|photos)/vaults/([^/]+))/");
    private static final Pattern SUBCHUNK = Pattern.compile("/files/chunks/([0-9a-f]+)/([0-9a-f]+)/");
    private static final Pattern FILE = Pattern.compile("/(?:files/v3\\.1/([^/]+)|account/files|(?:family|photos)/vaults/([^/]+)/files)"
            + "/([^/]+)/(?:(thumbnail|preview|verify)/|chunks/([0-9a-f]+)/)?");

    private final HttpServer http;
    private final ServerSocket channels;
    private final List<OutputStream> sockets = new CopyOnWriteArrayList<>();
    /** Manifest id -> its events, each with its server sequence number under key 3. */
    private final Map<String, List<Value>> manifests = new HashMap<>();
    private long sequence;
    /** "manifest/record" -> chunk hashes of the blob, in file order. */
    private final Map<String, List<String>> records = new HashMap<>();
    /** "manifest/record/thumbnail" or ".../preview" -> bytes. */
    private final Map<String, byte[]> variants = new HashMap<>();
    private final Map<String, byte[]> chunks = new HashMap<>();
    /** Chunk hash -> pieces received so far, for chunks sent in several pieces. */
    private final Map<String, ByteArrayOutputStream> partialChunks = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    /** Vault id -> tracking id of the account that made it (null if unknown), and the vaults given theirs. */
    private final Function<String, String> owners;
    private final Set<String> owned = new HashSet<>();

    private FilesServer(Function<String, String> owners) throws IOException {
        this.owners = owners;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        channels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptChannels, "channels-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static FilesServer start() throws IOException {
        return new FilesServer(vault -> null);
    }

    /** A server whose vault owners come from the account server (AccountServer::vaultOwner). */
    public static FilesServer start(Function<String, String> owners) throws IOException {
        return new FilesServer(owners);
    }

    /** Base URL for vault.files.url and vault.switchboard.url. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** URL for vault.channels.url. */
    public String channelsUrl() {
        return "ws://127.0.0.1:" + channels.getLocalPort() + "/rtchannel/";
    }

    /** The ids of the blob records stored for a manifest. */
    public synchronized List<String> recordIds(String manifestId) {
        List<String> ids = new ArrayList<>();
        for (String key : records.keySet()) {
            if (key.startsWith(manifestId + "/")) {
                ids.add(key.substring(manifestId.length() + 1));
            }
        }
        return ids;
    }

    /** The whole blob of a record, its chunks joined, or null while a chunk is missing. */
    public synchronized byte[] blob(String manifestId, String recordId) {
        List<String> hashes = records.get(manifestId + "/" + recordId);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String hash : hashes == null ? new ArrayList<String>() : hashes) {
            if (!chunks.containsKey(hash)) {
                return null;
            }
            out.write(chunks.get(hash), 0, chunks.get(hash).length);
        }
        return hashes == null ? null : out.toByteArray();
    }

    /** How many sync events a manifest holds. */
    public synchronized int eventCount(String manifestId) {
        List<Value> events = manifests.get(manifestId);
        return events == null ? 0 : events.size();
    }

    /** How many channel sockets are open. */
    public int openChannels() {
        return sockets.size();
    }

    /** "METHOD /path?query" of every call received, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() {
        http.stop(0);
        try {
            channels.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        byte[] body = in.readAllBytes();
        int status = 404;
        byte[] answer = new byte[0];
        String notify = null;
        synchronized (this) {
            requests.add(method + " " + exchange.getRequestURI());
            Matcher manifest = MANIFEST.matcher(path);
            Matcher subchunk = SUBCHUNK.matcher(path);
            Matcher file = FILE.matcher(path);
            if (path.equals("/switchboard/android/user.php")) {
                status = 200;
                answer = "{}".getBytes(StandardCharsets.UTF_8);
            } else if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                status = 403;
            } else if (method.equals("PUT") && manifest.matches()) {
                String id = manifest.group(1) != null ? manifest.group(1) : manifest.group(2) != null ? manifest.group(2) : "account";
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                answer = sync(id, Long.parseLong(query.get("ts")), body, manifest.group(2) != null ? owners.apply(id) : null);
                exchange.getResponseHeaders().set("X-Timestamp-Range", query.get("range"));
                exchange.getResponseHeaders().set("X-Server-Time1", String.valueOf(System.currentTimeMillis()));
                exchange.getResponseHeaders().set("X-Server-Time2", String.valueOf(System.currentTimeMillis()));
                status = 200;
                if (MessagePack.newDefaultUnpacker(body).unpackArrayHeader() > 0) {
                    notify = manifest.group(2) != null ? "6:" + id : manifest.group(1) != null ? "3:" : "2:";
                }
            } else if (method.equals("PUT") && subchunk.matches()) {
                status = storePiece(subchunk.group(1), subchunk.group(2), body);
            } else if (file.matches()) {
                String key = (file.group(1) != null ? file.group(1) : file.group(2) != null ? file.group(2) : "account") + "/" + file.group(3);
                Object[] result = file(method, key, file.group(4), file.group(5), body);
                status = (Integer) result[0];
                answer = (byte[]) result[1];
            }
        }
        if (notify != null) {
            broadcast(notify);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * Stores the events sent; answers those after ts that the client did not send, then an ACK for each it sent,
     * then the owner of a vault whose name record has just come.
     */
    private byte[] sync(String manifestId, long ts, byte[] body, String owner) throws IOException {
        List<Value> log = manifests.computeIfAbsent(manifestId, id -> new ArrayList<>());
        List<Value> answer = new ArrayList<>();
        for (Value event : log) {
            if (sequenceOf(event) > ts) {
                answer.add(event);
            }
        }
        for (Value sent : MessagePack.newDefaultUnpacker(body).unpackValue().asArrayValue()) {
            long number = ++sequence;
            Map<Value, Value> event = new HashMap<>(sent.asMapValue().map());
            event.put(ValueFactory.newInteger(3), ValueFactory.newInteger(number));
            log.add(ValueFactory.newMap(event));
            answer.add(ValueFactory.newMap(ValueFactory.newInteger(1), event.get(ValueFactory.newInteger(1)),
                    ValueFactory.newInteger(2), ValueFactory.newInteger(0), ValueFactory.newInteger(3), ValueFactory.newInteger(number)));
        }
        Value vault = ValueFactory.newString(manifestId);
        if (owner != null && !owned.contains(manifestId)
                && log.stream().anyMatch(e -> vault.equals(e.asMapValue().map().get(ValueFactory.newInteger(10))))) {
            owned.add(manifestId);
            Value update = ValueFactory.newMap(ValueFactory.newInteger(1), ValueFactory.newString(UUID.randomUUID().toString()),
                    ValueFactory.newInteger(2), ValueFactory.newInteger(3), ValueFactory.newInteger(3), ValueFactory.newInteger(++sequence),
                    ValueFactory.newInteger(10), vault,
                    ValueFactory.newInteger(11), ValueFactory.newMap(ValueFactory.newInteger(6), ValueFactory.newString(owner)));
            log.add(update);
            answer.add(update);
        }
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packValue(ValueFactory.newArray(answer));
            return packer.toByteArray();
        }
    }

    private static long sequenceOf(Value event) {
        return event.asMapValue().map().get(ValueFactory.newInteger(3)).asIntegerValue().toLong();
    }

    /** One piece of a chunk: kept until the pieces make up the chunk's hash. */
    private int storePiece(String chunkHash, String pieceHash, byte[] piece) {
        if (!pieceHash.equals(sha1(piece))) {
            return 400;
        }
        ByteArrayOutputStream sofar = partialChunks.computeIfAbsent(chunkHash, h -> new ByteArrayOutputStream());
        sofar.write(piece, 0, piece.length);
        if (chunkHash.equals(sha1(sofar.toByteArray()))) {
            chunks.put(chunkHash, sofar.toByteArray());
            partialChunks.remove(chunkHash);
        }
        return 200;
    }

    private Object[] file(String method, String key, String part, String chunk, byte[] body) throws IOException {
        if (method.equals("PUT") && part == null && chunk == null) {
            List<String> hashes = new ArrayList<>();
            List<Value> missing = new ArrayList<>();
            for (Value hash : MessagePack.newDefaultUnpacker(body).unpackValue().asArrayValue()) {
                hashes.add(hash.asStringValue().asString());
                if (!chunks.containsKey(hash.asStringValue().asString())) {
                    missing.add(hash);
                }
            }
            records.put(key, hashes);
            try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
                packer.packValue(ValueFactory.newArray(missing));
                return new Object[] {200, packer.toByteArray()};
            }
        } else if (method.equals("PUT") && part != null && !part.equals("verify")) {
            variants.put(key + "/" + part, body);
            return new Object[] {200, new byte[0]};
        } else if (method.equals("GET") && "verify".equals(part)) {
            String[] ids = key.split("/");
            return new Object[] {blob(ids[0], ids[1]) != null ? 200 : 404, new byte[0]};
        } else if (method.equals("GET") && part != null) {
            byte[] data = variants.get(key + "/" + part);
            return new Object[] {data != null ? 200 : 404, data != null ? data : new byte[0]};
        } else if (method.equals("GET") && chunk != null) {
            boolean known = records.containsKey(key) && records.get(key).contains(chunk) && chunks.containsKey(chunk);
            return new Object[] {known ? 200 : 404, known ? chunks.get(chunk) : new byte[0]};
        } else if (method.equals("GET") && records.containsKey(key)) {
            List<Value> hashes = new ArrayList<>();
            for (String hash : records.get(key)) {
                hashes.add(ValueFactory.newString(hash));
            }
            try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
                packer.packValue(ValueFactory.newArray(hashes));
                return new Object[] {200, packer.toByteArray()};
            }
        }
        return new Object[] {404, new byte[0]};
    }

    // ---- channels websocket

    private void acceptChannels() {
        while (!channels.isClosed()) {
            try {
                Socket socket = channels.accept();
                Thread reader = new Thread(() -> serveChannel(socket), "channels-socket");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The opening handshake, then reads the client's frames until it closes. */
    private void serveChannel(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String key = null;
            boolean signed = false;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                String lower = line.toLowerCase();
                if (lower.startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
                signed |= lower.startsWith("authorization:");
            }
            if (key == null || !signed) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + WEBSOCKET_GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            sockets.add(out);
            try {
                while (true) {
                    int head = in.read();
                    int second = in.read();
                    if (head < 0 || second < 0) {
                        return;
                    }
                    long length = second & 0x7f;
                    if (length == 126) {
                        length = (in.read() << 8) | in.read();
                    } else if (length == 127) {
                        length = 0;
                        for (int i = 0; i < 8; i++) {
                            length = (length << 8) | in.read();
                        }
                    }
                    byte[] mask = (second & 0x80) != 0 ? in.readNBytes(4) : new byte[4];
                    byte[] payload = in.readNBytes((int) length);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    int opcode = head & 0x0f;
                    if (opcode == 8) {
                        send(out, 0x88, payload);
                        return;
                    } else if (opcode == 9) {
                        send(out, 0x8a, payload);
                    }
                }
            } finally {
                sockets.remove(out);
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            // the client went away
        }
    }

    /** Sends "type:manifest id" to every open socket as the msgpack array the app reads. */
    private void broadcast(String message) {
        String[] parts = message.split(":", 2);
        byte[] payload;
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packArrayHeader(parts[1].isEmpty() ? 1 : 2);
            packer.packLong(Long.parseLong(parts[0]));
            if (!parts[1].isEmpty()) {
                packer.packString(parts[1]);
            }
            payload = packer.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (OutputStream out : sockets) {
            try {
                send(out, 0x82, payload);
            } catch (IOException e) {
                sockets.remove(out);
            }
        }
    }

    private static void send(OutputStream out, int head, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(head);
            if (payload.length < 126) {
                out.write(payload.length);
            } else {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xff);
            }
            out.write(payload);
            out.flush();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            values.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return values;
    }
}
