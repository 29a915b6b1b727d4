// Stand-in for the maker's account servers (sign-up, emailed access codes, login, invitation codes), for tests only.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Answers the account calls the app makes, on 127.0.0.1 at a port the system picks, from what it was
 * sent, and keeps everything in memory: accounts by email, the access codes it "emails", the
 * invitation codes of shared vaults. Status codes follow AccountApiStatusCodes.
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

        Account(String email, String vault, String invite) {
            this.email = email;
            this.vault = vault;
            this.invite = invite;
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
        exchange.getRequestBody().readAllBytes();
        int status;
        String body = "";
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
            } else if (path.equals("/account/auth/")) {
                answer = authenticated(method, exchange.getRequestHeaders().getFirst("Authorization"), query);
            } else {
                answer = new Object[] {404, ""};
            }
            status = (Integer) answer[0];
            body = (String) answer[1];
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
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
        account.appToken = query.get("app");
        account.publicKey = query.get("key");
        account.device = query.get("device");
        accounts.put(email, account);
        return new Object[] {200, "{\"token\":\"" + account.token + "\",\"tracking_id\":\"" + account.trackingId
                + "\",\"vaults\":[\"" + vault + "\"],\"vault\":\"" + vault + "\",\"retention_experiment\":null}"};
    }

    /**
     * Calls signed "token:signature" with the account's token (or later its access token). POST asks
     * for an access code by email; PUT takes the tracking id (right after sign-up or login) or an
     * emailed code, and answers a new access token.
     */
    private Object[] authenticated(String method, String authorization, Map<String, String> query) {
        Account account = null;
        for (Account a : accounts.values()) {
            if (authorization != null && (authorization.startsWith(a.token + ":")
                    || authorization.startsWith(a.accessToken + ":") || authorization.startsWith(a.email + ":"))) {
                account = a;
            }
        }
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
