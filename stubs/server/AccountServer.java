// Stand-in for the maker's account servers (sign-up, emailed access codes, login, account key, userlog sync, invitation codes, family vaults, Safe Send), for tests only.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;

/**
 * Answers the account calls the app makes, on 127.0.0.1 at a port the system picks, from what it was
 * sent, and keeps everything in memory: accounts by email with a key pair made for each, the access
 * codes it "emails", each account's userlog records, the invitation codes of shared vaults. Status
 * codes follow AccountApiStatusCodes.
 */
public final class AccountServer implements AutoCloseable {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";

    /** One account, as the server keeps it. */
    public static final class Account {
        public final String email;
        public final String trackingId = UUID.randomUUID().toString();
        public final String vault;
        public final String invite;
        public String token = UUID.randomUUID().toString();
        /** The access token the install got for token and tracking id; null until then. */
        public String accessToken;
        public String appToken;
        public String publicKey;
        public String device;
        /** The account key pair: the public half is handed out, the private half decrypts what it enciphered. */
        final KeyPair keys;
        /** The userlog records sent for this account by id, and the version of each. */
        final Map<String, Map<Value, Value>> userlog = new HashMap<>();
        final Map<String, Long> userlogVersions = new HashMap<>();
        long userlogVersion;

        Account(String email, String vault, String invite) {
            this.email = email;
            this.vault = vault;
            this.invite = invite;
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    /** Access code -> email it was sent to. */
    private final Map<String, String> accessCodes = new HashMap<>();
    /** Invitation code -> vault it joins. */
    private final Map<String, String> invitations = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> tickets = new ArrayList<>();
    /** Vaults made or joined after sign-up, by id. */
    private final Map<String, Vault> vaults = new HashMap<>();
    /** Safe Send files uploaded, by path, and the sends made of them, by key. */
    private final Map<String, byte[]> safeSendFiles = new HashMap<>();
    private final Map<String, List<String>> safeSends = new HashMap<>();

    /** A family vault: its name, who made it and the emails of its members (the owner first). */
    public static final class Vault {
        public final String id = UUID.randomUUID().toString();
        public final String name;
        public final String owner;
        public final List<String> members = new ArrayList<>();

        Vault(String name, String owner) {
            this.name = name;
            this.owner = owner;
            members.add(owner);
        }
    }

    /** The tracking id of the account that made this vault (by name, or its own at sign-up without an invitation), or null. */
    public synchronized String vaultOwner(String id) {
        for (Account a : accounts.values()) {
            if (vaults.containsKey(id) ? a.email.equals(vaults.get(id).owner) : a.vault.equals(id) && (a.invite == null || a.invite.trim().isEmpty())) {
                return a.trackingId;
            }
        }
        return null;
    }

    private AccountServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static AccountServer start() throws IOException {
        return new AccountServer();
    }

    /** Base URL for the vault.*.url system properties. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The access code last emailed to this address, or null. */
    public synchronized String accessCodeFor(String email) {
        String found = null;
        for (Map.Entry<String, String> e : accessCodes.entrySet()) {
            if (e.getValue().equals(email)) {
                found = e.getKey();
            }
        }
        return found;
    }

    /** An invitation code to the vault of the account with this email, as its owner hands it out. */
    public synchronized String createInvitation(String ownerEmail) {
        String code = letters(6);
        invitations.put(code, accounts.get(ownerEmail).vault);
        return code;
    }

    /** An account made earlier, on another install. */
    public synchronized Account addAccount(String email) {
        Account account = new Account(email, UUID.randomUUID().toString(), null);
        accounts.put(email, account);
        return account;
    }

    public synchronized Account account(String email) {
        return accounts.get(email);
    }

    /** The JSON of every support ticket filed, in order. */
    public synchronized List<String> tickets() {
        return new ArrayList<>(tickets);
    }

    /** "METHOD /path?query" of every call received, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] sent = ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()).readAllBytes();
        int status;
        Object body;
        synchronized (this) {
            requests.add(method + " " + exchange.getRequestURI());
            String[] segments = path.replaceAll("^/|/$", "").split("/");
            Object[] answer;
            if (method.equals("POST") && path.equals("/account/login/")) {
                answer = requestAccessCode(query);
            } else if (method.equals("PUT") && (path.equals("/photos/login/") || path.equals("/family/login/"))) {
                answer = login(query);
            } else if (method.equals("POST") && (path.equals("/photos/signup/") || path.equals("/family/signup/")
                    || path.equals("/signup/v3.1/"))) {
                answer = signup(query);
            } else if (method.equals("POST") && segments.length == 3 && segments[1].equals("signup")
                    && (segments[0].equals("photos") || segments[0].equals("family"))) {
                answer = new Object[] {invitations.containsKey(segments[2]) ? 200 : 404, ""};
            } else if (segments.length >= 2 && (segments[0].equals("family") || segments[0].equals("photos"))
                    && (segments[1].equals("vaults") || segments[1].equals("invite"))) {
                answer = sharing(method, segments, caller(exchange), query);
            } else if (segments[0].equals("safesend") || segments[0].equals("s")) {
                answer = safeSend(method, segments, caller(exchange), query, sent);
            } else if (method.equals("POST") && path.equals("/zendesk/api/v2/tickets.json")) {
                tickets.add(new String(sent, StandardCharsets.UTF_8));
                answer = new Object[] {201, "{}"};
            } else if (path.equals("/account/auth/")) {
                answer = authenticated(method, caller(exchange), query);
            } else if (path.equals("/key/")) {
                answer = key(method, caller(exchange), sent);
            } else if (method.equals("POST") && path.equals("/userlog/")) {
                answer = userlog(caller(exchange), sent, exchange);
            } else {
                answer = new Object[] {404, ""};
            }
            status = (Integer) answer[0];
            body = answer[1];
        }
        byte[] bytes = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/octet-stream"
                : ((String) body).startsWith("{") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object[] requestAccessCode(Map<String, String> query) {
        String email = query.get("email");
        if (email == null || !EMAIL.matcher(email).matches()) {
            return new Object[] {440, ""};
        }
        if (!accounts.containsKey(email)) {
            return new Object[] {451, ""};
        }
        accessCodes.values().remove(email);
        accessCodes.put(letters(4), email);
        return new Object[] {200, ""};
    }

    private Object[] login(Map<String, String> query) {
        String code = query.get("code");
        String email = code == null ? null : accessCodes.remove(code.toUpperCase(Locale.US));
        if (email == null) {
            return new Object[] {406, ""};
        }
        Account account = accounts.get(email);
        account.token = UUID.randomUUID().toString();
        account.appToken = query.get("app");
        return new Object[] {200, "{\"token\":\"" + account.token + "\",\"tracking_id\":\"" + account.trackingId
                + "\",\"vault\":\"" + account.vault + "\",\"vaults\":[\"" + account.vault + "\"],\"first_time\":false}"};
    }

    private Object[] signup(Map<String, String> query) {
        String email = query.get("email");
        if (email == null || !EMAIL.matcher(email).matches()) {
            return new Object[] {440, ""};
        }
        if (accounts.containsKey(email)) {
            return new Object[] {441, ""};
        }
        String invite = query.get("invite");
        String vault = UUID.randomUUID().toString();
        if (invite != null && !invite.trim().isEmpty()) {
            vault = invitations.get(invite);
            if (vault == null) {
                return new Object[] {404, ""};
            }
        }
        Account account = new Account(email, vault, invite);
        if (vaults.containsKey(vault)) {
            vaults.get(vault).members.add(email);
        }
        account.appToken = query.get("app");
        account.publicKey = query.get("key");
        account.device = query.get("device");
        accounts.put(email, account);
        return new Object[] {200, "{\"token\":\"" + account.token + "\",\"tracking_id\":\"" + account.trackingId
                + "\",\"vaults\":[\"" + vault + "\"],\"vault\":\"" + vault + "\",\"retention_experiment\":null}"};
    }

    /**
     * Calls signed "token:signature" with the account's token, access token or email. POST asks
     * for an access code by email; PUT takes the tracking id (right after sign-up or login) or an
     * emailed code, and answers a new access token.
     */
    private Object[] authenticated(String method, Account account, Map<String, String> query) {
        if (account == null) {
            return new Object[] {403, ""};
        }
        if (method.equals("POST")) {
            accessCodes.values().remove(account.email);
            accessCodes.put(letters(4), account.email);
            return new Object[] {200, ""};
        }
        String code = query.get("code");
        if (code == null) {
            return new Object[] {400, ""};
        }
        if (!code.equals(account.trackingId)) {
            if (!account.email.equals(accessCodes.get(code.toUpperCase(Locale.US)))) {
                return new Object[] {406, ""};
            }
            accessCodes.remove(code.toUpperCase(Locale.US));
        }
        account.accessToken = UUID.randomUUID().toString();
        return new Object[] {200, account.accessToken};
    }

    /** The vault with this id, as the server keeps it, or null. */
    public synchronized Vault vault(String id) {
        return vaults.get(id);
    }

    /** The bytes of each file of the Safe Send behind this link, or null for an unknown link. */
    public synchronized List<byte[]> safeSendFiles(String link) {
        List<String> paths = safeSends.get(link.replaceAll(".*/s/|/$", ""));
        List<byte[]> files = paths == null ? null : new ArrayList<>();
        for (int i = 0; paths != null && i < paths.size(); i++) {
            files.add(safeSendFiles.get(paths.get(i)));
        }
        return files;
    }

    /**
     * The account key: GET answers its public key (X.509 DER); POST deciphers the data sent with the
     * private key (RSA-OAEP, as the app enciphers with the public one) and answers the plain bytes.
     */
    private Object[] key(String method, Account account, byte[] sent) {
        if (account == null) {
            return new Object[] {403, ""};
        }
        if (method.equals("GET")) {
            return new Object[] {200, account.keys.getPublic().getEncoded()};
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, account.keys.getPrivate());
            return new Object[] {200, cipher.doFinal(sent)};
        } catch (GeneralSecurityException e) {
            return new Object[] {400, ""};
        }
    }

    /**
     * Userlog sync: the records sent (a msgpack map of id to fields) are merged into the account's
     * records, each changed one under a new version; the answer is every record (the sent ones with
     * the local version they came with) and the newest version in X-Manifest-Version. The install's
     * own local-account record (type 98) stays on the install and is not kept.
     */
    private Object[] userlog(Account account, byte[] sent, HttpExchange exchange) throws IOException {
        if (account == null) {
            return new Object[] {403, ""};
        }
        Map<String, Value> echoed = new HashMap<>();
        for (Map.Entry<Value, Value> item : MessagePack.newDefaultUnpacker(sent).unpackValue().asMapValue().map().entrySet()) {
            Map<Value, Value> fields = new HashMap<>(item.getValue().asMapValue().map());
            String id = item.getKey().asStringValue().asString();
            Value localVersion = fields.remove(ValueFactory.newInteger(0));
            fields.remove(ValueFactory.newInteger(1));
            fields.remove(ValueFactory.newInteger(2));
            if (Long.valueOf(98).equals(number(fields.get(ValueFactory.newInteger(4))))) {
                continue;
            }
            Map<Value, Value> kept = account.userlog.computeIfAbsent(id, k -> new HashMap<>());
            if (!kept.entrySet().containsAll(fields.entrySet()) || !account.userlogVersions.containsKey(id)) {
                kept.putAll(fields);
                account.userlogVersions.put(id, ++account.userlogVersion);
            }
            echoed.put(id, localVersion);
        }
        List<Value> answer = new ArrayList<>();
        for (Map.Entry<String, Map<Value, Value>> record : account.userlog.entrySet()) {
            Map<Value, Value> item = new HashMap<>(record.getValue());
            item.put(ValueFactory.newInteger(1), ValueFactory.newString(record.getKey()));
            item.put(ValueFactory.newInteger(2), ValueFactory.newInteger(account.userlogVersions.get(record.getKey())));
            if (echoed.get(record.getKey()) != null) {
                item.put(ValueFactory.newInteger(0), echoed.get(record.getKey()));
            }
            answer.add(ValueFactory.newMap(item));
        }
        exchange.getResponseHeaders().set("X-Manifest-Version", String.valueOf(account.userlogVersion));
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packValue(ValueFactory.newArray(answer));
            return new Object[] {200, packer.toByteArray()};
        }
    }

    private static Long number(Value value) {
        return value != null && value.isIntegerValue() ? value.asIntegerValue().toLong() : null;
    }

    /** The account whose token, access token or email signs the call ("token:signature"), or null. */
    private Account caller(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        for (Account a : accounts.values()) {
            if (authorization != null && (authorization.startsWith(a.accessToken + ":") || authorization.startsWith(a.token + ":")
                    || authorization.startsWith(a.email + ":"))) {
                return a;
            }
        }
        return null;
    }

    /** The vault ids of an account: the one it signed up into, then those it made or joined. */
    private List<String> vaultsOf(Account account) {
        List<String> ids = new ArrayList<>(Collections.singletonList(account.vault));
        for (Vault vault : vaults.values()) {
            if (vault.members.contains(account.email) && !ids.contains(vault.id)) {
                ids.add(vault.id);
            }
        }
        return ids;
    }

    private static String json(List<String> values) {
        return values.isEmpty() ? "[]" : "[\"" + String.join("\",\"", values) + "\"]";
    }

    /**
     * Shared vaults (SharedVaultApi): list, create (answers the id), leave (answers the vaults left),
     * make an invitation code (answers it), join by code (answers the vault and all vaults).
     */
    private Object[] sharing(String method, String[] segments, Account account, Map<String, String> query) {
        if (account == null) {
            return new Object[] {403, ""};
        }
        if (segments[1].equals("invite") && segments.length == 3 && method.equals("POST")) {
            String id = invitations.get(segments[2].toUpperCase(Locale.US));
            if (id == null) {
                return new Object[] {404, ""};
            }
            if (vaults.containsKey(id) && !vaults.get(id).members.contains(account.email)) {
                vaults.get(id).members.add(account.email);
            }
            List<String> ids = vaultsOf(account);
            if (!ids.contains(id)) {
                ids.add(id);
            }
            return new Object[] {200, "{\"vault\":\"" + id + "\",\"vaults\":" + json(ids) + "}"};
        }
        if (segments.length == 2 && method.equals("GET")) {
            return new Object[] {200, json(vaultsOf(account))};
        }
        if (segments.length == 2 && method.equals("POST") && query.get("name") != null) {
            Vault vault = new Vault(query.get("name"), account.email);
            vaults.put(vault.id, vault);
            return new Object[] {200, vault.id};
        }
        if (segments.length == 3 && !vaultsOf(account).contains(segments[2])) {
            return new Object[] {404, ""};
        }
        if (segments.length == 3 && method.equals("POST")) {
            String code = letters(6);
            invitations.put(code, segments[2]);
            return new Object[] {200, code};
        }
        if (segments.length == 3 && method.equals("DELETE") && vaults.containsKey(segments[2])) {
            vaults.get(segments[2]).members.remove(account.email);
            return new Object[] {200, json(vaultsOf(account))};
        }
        return new Object[] {400, ""};
    }

    /**
     * Safe Send: upload a file under a path, then make a send of paths (answers its link); the link
     * answers the paths it holds, and each path its file.
     */
    private Object[] safeSend(String method, String[] segments, Account account, Map<String, String> query, byte[] sent) {
        if (method.equals("GET") && segments.length == 2 && safeSends.containsKey(segments[1])) {
            return new Object[] {200, "{\"links\":" + json(safeSends.get(segments[1])) + "}"};
        }
        if (account == null || !method.equals("POST")) {
            return new Object[] {account == null ? 403 : 400, ""};
        }
        if (segments.length == 3 && segments[2].equals("upload") && query.get("path") != null) {
            safeSendFiles.put(query.get("path"), sent);
            return new Object[] {200, ""};
        }
        List<String> paths = new ArrayList<>();
        java.util.regex.Matcher quoted = Pattern.compile("\"([^\"]*)\"").matcher(new String(sent, StandardCharsets.UTF_8));
        while (quoted.find()) {
            if (safeSendFiles.containsKey(quoted.group(1))) {
                paths.add(quoted.group(1));
            }
        }
        if (paths.isEmpty()) {
            return new Object[] {400, ""};
        }
        String key = letters(10);
        safeSends.put(key, paths);
        return new Object[] {200, url() + "s/" + key};
    }

    private String letters(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return code.toString();
    }

    private static Map<String, String> parse(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> values = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }
}
