package unnamed;

import android.net.Uri;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A small HTTP server on 127.0.0.1 that serves the decrypted content of one encrypted media file,
 * so a player that only takes a URI (VideoView) can play it without a plaintext copy on disk.
 * GET and HEAD are answered, with single byte ranges ("Range: bytes=a-b", "bytes=a-", "bytes=-n")
 * so the player can seek. Each connection gets its own thread and its own decrypting reader.
 * When the encrypted file cannot be opened, message -1 is sent to the handler (once).
 */
public class StreamProxyServer {
    private static final Charset ASCII = Charset.forName("US-ASCII");
    private static final int BUFFER_SIZE = 64 * 1024;
    private static final int MAX_HEADER_BYTES = 16 * 1024;

    private final File file;
    private final String mimeType;
    private final Handler handler;
    private final ServerSocket serverSocket;
    private final Thread acceptThread;
    private final Set<Socket> clients = new HashSet<>();
    private volatile boolean running = true;
    private boolean failureReported;

    public StreamProxyServer(File file, String mimeType, Handler handler) throws IOException {
        this.file = file;
        this.mimeType = mimeType != null ? mimeType : "application/octet-stream";
        this.handler = handler;
        // Port 0: the system picks a free port; only local connections can reach the loopback address.
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "StreamProxyServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public Uri getUri() {
        return Uri.parse("http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + Uri.encode(file.getName()));
    }

    /**
     * Closes the listening socket and every open connection; their threads end on the resulting
     * socket errors.
     */
    public void stop() {
        running = false;
        StreamUtils.closeQuietly(serverSocket);
        synchronized (clients) {
            for (Socket client : clients) {
                closeQuietly(client);
            }
            clients.clear();
        }
    }

    private void acceptLoop() {
        while (running) {
            final Socket client;
            try {
                client = serverSocket.accept();
            } catch (IOException e) {
                if (running) {
                    Logger.error(e, "Proxy server stopped accepting connections");
                }
                return;
            }
            synchronized (clients) {
                if (!running) {
                    closeQuietly(client);
                    return;
                }
                clients.add(client);
            }
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        serve(client);
                    } catch (SocketException e) {
                        // The player closes connections it no longer needs, e.g. on seeking.
                        Logger.debug("Proxy connection closed: %s", e.getMessage());
                    } catch (IOException e) {
                        Logger.error(e, "Proxy connection failed");
                    } finally {
                        synchronized (clients) {
                            clients.remove(client);
                        }
                        closeQuietly(client);
                    }
                }
            }, "StreamProxyServer-client");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void serve(Socket client) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        OutputStream out = new BufferedOutputStream(client.getOutputStream(), BUFFER_SIZE);

        String requestLine = readLine(in);
        if (requestLine == null || requestLine.isEmpty()) {
            return;
        }
        String range = null;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                range = line.substring(colon + 1).trim();
            }
        }

        String[] parts = requestLine.split(" ");
        String method = parts[0].toUpperCase(Locale.US);
        boolean head = method.equals("HEAD");
        if (!head && !method.equals("GET")) {
            writeHeaders(out, "405 Method Not Allowed", "Allow: GET, HEAD\r\nContent-Length: 0\r\n");
            out.flush();
            return;
        }

        SeekableInput source;
        try {
            source = EncryptedFiles.openRandomAccess(file);
        } catch (IOException e) {
            Logger.error(e, "Could not open %s for streaming", file);
            reportFailure();
            writeHeaders(out, "500 Internal Server Error", "Content-Length: 0\r\n");
            out.flush();
            return;
        }

        try {
            long length = source.length();
            long start = 0;
            long end = length - 1;
            boolean partial = false;
            if (range != null && range.toLowerCase(Locale.US).startsWith("bytes=") && range.indexOf(',') < 0) {
                String spec = range.substring("bytes=".length()).trim();
                int dash = spec.indexOf('-');
                try {
                    if (dash == 0) {
                        long suffix = Long.parseLong(spec.substring(1).trim());
                        start = Math.max(0, length - suffix);
                    } else if (dash > 0) {
                        start = Long.parseLong(spec.substring(0, dash).trim());
                        String last = spec.substring(dash + 1).trim();
                        if (!last.isEmpty()) {
                            end = Math.min(end, Long.parseLong(last));
                        }
                    }
                    partial = dash >= 0;
                } catch (NumberFormatException e) {
                    // A malformed range is ignored and the whole content is sent.
                    start = 0;
                    end = length - 1;
                }
                if (partial && (start >= length || start > end)) {
                    writeHeaders(out, "416 Range Not Satisfiable",
                            "Content-Range: bytes */" + length + "\r\nContent-Length: 0\r\n");
                    out.flush();
                    return;
                }
            }

            long count = Math.max(0, end - start + 1);
            StringBuilder headers = new StringBuilder()
                    .append("Content-Type: ").append(mimeType).append("\r\n")
                    .append("Accept-Ranges: bytes\r\n")
                    .append("Content-Length: ").append(count).append("\r\n");
            if (partial) {
                headers.append("Content-Range: bytes ").append(start).append('-').append(end)
                        .append('/').append(length).append("\r\n");
            }
            writeHeaders(out, partial ? "206 Partial Content" : "200 OK", headers.toString());
            if (!head && count > 0) {
                source.seek(start);
                byte[] buffer = new byte[BUFFER_SIZE];
                long remaining = count;
                while (remaining > 0 && running) {
                    int n = source.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                    if (n < 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    remaining -= n;
                }
            }
            out.flush();
        } finally {
            StreamUtils.closeQuietly(source);
        }
    }

    private synchronized void reportFailure() {
        if (!failureReported && handler != null) {
            failureReported = true;
            handler.sendEmptyMessage(-1);
        }
    }

    private static void writeHeaders(OutputStream out, String status, String headers) throws IOException {
        String response = "HTTP/1.1 " + status + "\r\n" + headers + "Connection: close\r\n\r\n";
        out.write(response.getBytes(ASCII));
    }

    /**
     * One header line without its line end, or null at the end of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
            if (line.size() > MAX_HEADER_BYTES) {
                throw new IOException("Request header too long");
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), ASCII);
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
