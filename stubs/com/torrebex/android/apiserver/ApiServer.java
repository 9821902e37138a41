/*
 * Stands in for the app's API server (the hosts PEARAPIManager names, and the upload bucket),
 * which can't be had here. A small working replacement over HTTP on loopback (the JDK's
 * HttpServer): accounts, boot, library, plans, workouts, purchase, search, suggest/history,
 * schedule, results, uploads, connections, trainer clients, in-app messages and app events. It keeps
 * its state in memory and answers each request from that state; its content comes from
 * catalog.json beside this file. Tests and runs start it with ApiServer.start(port) and point the
 * app at getBaseUrl() through the TestAPIServer setting. addRoutes() lists the paths it serves.
 */
package com.torrebex.android.apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer {

    /** Classpath name of the catalog, and its path from the project root. */
    public static final String CATALOG_RESOURCE = "catalog.json";
    public static final String CATALOG_PATH = "stubs/com/torrebex/android/apiserver/catalog.json";

    private static final long DAY = 24L * 3600 * 1000;

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final JSONObject catalog;
    private final Map<String, JSONObject> plans = new LinkedHashMap<>();
    private final Map<String, JSONObject> workouts = new LinkedHashMap<>();
    private final Set<String> files = new HashSet<>();
    private final List<Route> routes = new ArrayList<>();
    private final Set<String> held = new HashSet<>();

    private final Object lock = new Object();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> magicCodes = new HashMap<>();
    private final List<JSONObject> outbox = new ArrayList<>();
    private final List<JSONObject> appEvents = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();
    private int nextId = 1;

    /** One account and everything the server keeps for it. */
    private static final class User {
        JSONObject account;
        String password;
        JSONObject authTokens = new JSONObject();
        String externalId;
        int runThreshold = 160;
        int bikeThreshold = 150;
        String runRange = "default";
        String bikeRange = "default";
        final Map<String, JSONObject> library = new LinkedHashMap<>();
        final Map<String, JSONObject> planSchedules = new LinkedHashMap<>();
        final List<JSONObject> scheduled = new ArrayList<>();
        final List<JSONObject> results = new ArrayList<>();
        final List<JSONObject> subscriptions = new ArrayList<>();
        final Set<String> grantedPurchases = new HashSet<>();
        final Set<String> readMessages = new HashSet<>();
        final List<JSONObject> trainerRecords = new ArrayList<>();
        JSONObject connections;
        JSONObject gymData;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    private interface Handler {
        Object handle(Request r) throws Exception;
    }

    private static final class Request {
        String method;
        Matcher match;
        Map<String, String> query = new HashMap<>();
        Map<String, List<String>> headers;
        byte[] body;
        JSONObject json;

        /** Routes match the raw path, so an escaped "/" stays inside its segment; groups are decoded. */
        String group(int i) {
            String value = match.group(i);
            try {
                return value == null ? null : URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A refused request: answered with its status and {"errors": {key: [message]}}. */
    private static final class HttpError extends RuntimeException {
        final int status;
        final String key;

        HttpError(int status, String key, String message) {
            super(message);
            this.status = status;
            this.key = key;
        }
    }

    /** Raw bytes with their content type (files and uploads). */
    private static final class Bytes {
        final byte[] data;
        final String type;

        Bytes(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private ApiServer(int port) throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        String text = readCatalog().replace("{base}", baseUrl);
        catalog = new JSONObject(text);
        Matcher m = Pattern.compile(Pattern.quote(baseUrl) + "(/files/[^\"\\\\]+)").matcher(text);
        while (m.find()) {
            files.add(m.group(1));
        }
        for (JSONObject p : objects(catalog.optJSONArray("plans"))) {
            plans.put(p.getString("sku"), p);
        }
        for (JSONObject w : objects(catalog.optJSONArray("workouts"))) {
            workouts.put(w.getString("id"), w);
        }
        for (JSONObject u : objects(catalog.optJSONArray("users"))) {
            seedUser(u);
        }
        addRoutes();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ApiServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 picks a free one) with the catalog file. */
    public static ApiServer start(int port) throws IOException {
        try {
            return new ApiServer(port);
        } catch (JSONException e) {
            throw new IOException("Bad catalog: " + e.getMessage(), e);
        }
    }

    /** For example "http://127.0.0.1:40123"; the value runs and tests put in TestAPIServer. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The e-mails the server has "sent" to this address (magic links, password resets), oldest first. */
    public List<JSONObject> getMail(String email) {
        synchronized (lock) {
            List<JSONObject> rv = new ArrayList<>();
            for (JSONObject mail : outbox) {
                if (mail.optString("to").equalsIgnoreCase(email)) {
                    rv.add(copy(mail));
                }
            }
            return rv;
        }
    }

    /** The code of the newest magic link sent to this address, or null. */
    public String getMagicCode(String email) {
        List<JSONObject> mail = getMail(email);
        for (int i = mail.size() - 1; i >= 0; i--) {
            if ("magic_link".equals(mail.get(i).optString("kind"))) {
                return mail.get(i).optString("code");
            }
        }
        return null;
    }

    /** Records that this account paid for the SKU elsewhere; only a test's own call does this. */
    public void grantPurchase(String email, String sku) {
        synchronized (lock) {
            User u = users.get(email.toLowerCase(Locale.US));
            if (u == null) {
                throw new IllegalArgumentException("No account " + email);
            }
            u.grantedPurchases.add(sku);
        }
    }

    /** A slow network, by a test's own call: the answers for these paths wait until release(). */
    public void hold(String... paths) {
        synchronized (held) {
            held.addAll(java.util.Arrays.asList(paths));
        }
    }

    public void release() {
        synchronized (held) {
            held.clear();
            held.notifyAll();
        }
    }

    /** Standalone run: java ... ApiServer [port]; prints the base URL and the mail it sends. */
    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API server at " + server.getBaseUrl());
        int seen = 0;
        while (true) {
            Thread.sleep(1000);
            synchronized (server.lock) {
                for (; seen < server.outbox.size(); seen++) {
                    System.out.println("mail: " + server.outbox.get(seen));
                }
            }
        }
    }

    private static String readCatalog() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(CATALOG_RESOURCE)) {
            if (in != null) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        }
        // Walk up from the working directory, so runs from the project or a module folder find it
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, CATALOG_PATH);
            if (f.isFile()) {
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        throw new IOException("catalog.json not found on the classpath or at " + CATALOG_PATH);
    }

    // ---------------------------------------------------------------------------------------
    // HTTP plumbing

    private void addRoutes() {
        route("POST", "/join", this::join);
        route("GET", "/sign-in", this::signIn);
        route("GET", "/sign-in/([a-z]+)-connect", this::signInProvider);
        route("POST", "/sign-in/external/([^/]+)", this::signInExternal);
        route("POST", "/sign-in/magic/login/([^/]+)", this::sendMagicLink);
        route("GET", "/sign-in/magic/([^/]+)", this::signInMagic);
        route("GET", "/password/reset/([^/]+)", this::passwordReset);
        route("GET", "/account", r -> accountJson(user(r)));
        route("PUT", "/account", this::updateAccount);
        route("GET", "/account/zone_profiles", r -> zonesJson(user(r)));
        route("POST", "/account/zone_profiles", this::updateZones);
        route("GET", "/boot", this::boot);
        // The developer screen's list of API servers: this one.
        route("GET", "/api-svcs/gcp", r -> new JSONArray().put(new JSONObject().put("name", "Test API server").put("url", baseUrl)));
        route("GET", "/app_data/dashboard", r -> appData(r, "dashboard"));
        route("GET", "/app_data/channels", r -> appData(r, "channels"));
        route("GET", "/app_data/hardware", r -> appData(r, "hardware"));
        route("GET", "/coaches", r -> appData(r, "coaches"));
        route("GET", "/library", this::library);
        route("POST", "/library/fulfill(?:/([^/]+))?", this::fulfill);
        route("GET", "/library/workouts/([^/]+)", this::workout);
        route("PUT", "/library/([^/]+)/reload", r -> libraryItem(user(r), r.group(1)));
        route("GET", "/library/([^/]+)", r -> libraryItem(user(r), r.group(1)));
        route("PUT", "/library/([^/]+)", this::updateLibraryItem);
        route("DELETE", "/library/([^/]+)", this::deleteLibraryItem);
        route("GET", "/plan/([^/]+)", this::storePlan);
        route("POST", "/purchase/([^/]+)", this::purchase);
        route("POST", "/subscribe/([^/]+)/start/(.+)", this::subscribe);
        route("GET", "/subscriptions", r -> subscriptionsJson(user(r)));
        route("GET", "/search", this::search);
        route("GET", "/suggest/history", this::suggestHistory);
        route("GET", "/schedule", r -> scheduleJson(user(r)));
        route("GET", "/schedule/sessions(?:/([^/]+)/([^/]+))?", this::sessions);
        route("PUT", "/schedule/workouts/([^/]+)", this::updateScheduledWorkout);
        route("DELETE", "/schedule/workouts/([^/]+)", this::deleteScheduledWorkout);
        route("PUT", "/schedule/([^/]+)", this::createSchedule);
        route("GET", "/results(?:/([^/]+))?", this::results);
        route("POST", "/results", this::createResult);
        route("DELETE", "/results/([^/]+)", this::deleteResult);
        route("GET", "/connections", r -> connectionsJson(user(r)));
        route("PUT", "/connections/([^/]+)/toggle", this::toggleConnection);
        route("GET", "/trainer/clients/invited(?:/([^/]+))?", this::invitedClients);
        route("PUT", "/trainer/clients/accept/([^/]+)", this::acceptInvite);
        route("DELETE", "/trainer/clients/([^/]+)", this::removeTrainer);
        route("GET", "/in_app_msg", this::inAppMessages);
        route("PUT", "/in_app_msg/([^/]+)/([^/]+)", this::readInAppMessage);
        route("POST", "/app_events/([^/]+)/([^/]+)", this::appEvent);
        route("POST", "/uploads/?", this::uploadForm);
        route("PUT", "/uploads/(.+)", this::uploadPut);
        route("GET", "/uploads/(.+)", this::download);
        route("GET", "(/files/.+)", this::file);
    }

    private void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod().toUpperCase(Locale.US);
            r.headers = ex.getRequestHeaders();
            r.body = readAll(ex.getRequestBody());
            parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            String path = ex.getRequestURI().getRawPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            synchronized (held) {
                while (held.contains(path)) {
                    held.wait();
                }
            }
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (r.body.length > 0 && (ctype == null || ctype.contains("json"))) {
                try {
                    r.json = new JSONObject(new String(r.body, StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    throw new HttpError(400, "body", "is not a JSON object");
                }
            }
            if (r.json == null) {
                r.json = new JSONObject();
            }
            out = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!m.matches()) {
                    continue;
                }
                pathKnown = true;
                if (route.method.equals(r.method)) {
                    r.match = m;
                    synchronized (lock) {
                        out = route.handler.handle(r);
                    }
                    break;
                }
            }
            if (r.match == null) {
                throw pathKnown ? new HttpError(405, "method", "is not allowed")
                        : new HttpError(404, "path", "not found: " + path);
            }
        } catch (HttpError e) {
            status = e.status;
            out = errors(e.key, e.getMessage());
        } catch (Exception e) {
            status = 500;
            out = errors("server", String.valueOf(e));
        }
        if (out == null) {
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        }
        byte[] data;
        String type;
        if (out instanceof Bytes) {
            data = ((Bytes) out).data;
            type = ((Bytes) out).type;
        } else {
            data = out.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // State changes with every call, so neither Volley's disk cache nor HttpResponseCache may keep answers
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static JSONObject errors(String key, String message) {
        try {
            return new JSONObject().put("errors", new JSONObject().put(key, new JSONArray().put(message)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) throws IOException {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** The two halves of a "Basic" Authorization header, or null when there is none. */
    private static String[] basicAuth(Request r) {
        List<String> values = r.headers.get("Authorization");
        if (values == null || values.isEmpty() || !values.get(0).startsWith("Basic ")) {
            return null;
        }
        String decoded;
        try {
            decoded = new String(Base64.getMimeDecoder().decode(values.get(0).substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        return colon < 0 ? new String[]{decoded, ""} : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
    }

    /** The signed-in account: the access token is the Basic user name. */
    private User user(Request r) {
        String[] auth = basicAuth(r);
        User u = auth != null ? tokens.get(auth[0]) : null;
        if (u == null) {
            throw new HttpError(401, "token", "is missing or invalid");
        }
        return u;
    }

    // ---------------------------------------------------------------------------------------
    // Accounts

    private User seedUser(JSONObject seed) throws JSONException {
        String email = seed.getString("email").toLowerCase(Locale.US);
        User u = new User();
        u.password = seed.optString("password");
        u.externalId = seed.optString("external_id", null);
        u.account = new JSONObject();
        u.account.put("object", "Account");
        u.account.put("id", "u-" + (nextId++));
        u.account.put("email", email);
        u.account.put("username", email);
        u.account.put("first_name", seed.optString("first_name"));
        u.account.put("last_name", seed.optString("last_name"));
        u.account.put("avatar_url", JSONObject.NULL);
        u.account.put("created_at", iso(new Date()));
        u.account.put("profile", seed.has("profile") ? copy(seed.getJSONObject("profile")) : new JSONObject());
        // The app reads the names from the account's profile, and each chosen activity as a flag there
        JSONObject profile = u.account.getJSONObject("profile").put("first_name", seed.optString("first_name")).put("last_name", seed.optString("last_name"));
        JSONArray chosen = profile.optJSONArray("activities");
        for (int i = 0; chosen != null && i < chosen.length(); i++) {
            profile.put(chosen.getString(i), true);
        }
        // the app reads the body data at the account's top level (UserProfile)
        for (String k : new String[]{"gender", "dob", "weight", "height", "metric"}) {
            if (u.account.getJSONObject("profile").has(k)) {
                u.account.put(k, u.account.getJSONObject("profile").get(k));
            }
        }
        u.account.put("settings", new JSONObject());
        if (seed.has("physmodo")) {
            // the movement assessment's scores and step videos come with the account
            u.account.put("physmodo", copy(seed.getJSONObject("physmodo")));
        } else {
            // a new account's assessment: its own QR code to scan, no scores until a scan
            String qr = "/files/img/assessment-qr-" + u.account.getString("id") + ".png";
            files.add(qr);
            u.account.put("physmodo", new JSONObject().put("name", baseUrl + qr).put("groups", new JSONArray()));
        }
        if (seed.has("fitness")) {
            // the fitness number and its history, newest first
            u.account.put("fitness", copy(seed.getJSONObject("fitness")));
        }
        if (seed.has("auth_token")) {
            u.authTokens = copy(seed.getJSONObject("auth_token"));
        }
        JSONArray library = seed.optJSONArray("library");
        if (library != null) {
            for (int i = 0; i < library.length(); i++) {
                addToLibrary(u, library.getString(i));
            }
        } else {
            for (JSONObject p : plans.values()) {
                if (p.optBoolean("starter")) {
                    addToLibrary(u, p.getString("sku"));
                }
            }
        }
        JSONArray invites = seed.optJSONArray("trainer_invites");
        for (int i = 0; invites != null && i < invites.length(); i++) {
            inviteRecord(u, invites.getString(i));
        }
        u.connections = seed.has("connections") ? copy(seed.getJSONObject("connections")) : new JSONObject();
        u.connections.put("object", "Connections");
        for (String k : new String[]{"gyms", "members", "pending_requests", "pending_invites"}) {
            if (!u.connections.has(k)) {
                u.connections.put(k, new JSONArray());
            }
        }
        u.gymData = seed.has("gym_data") ? copy(seed.getJSONObject("gym_data")) : null;
        users.put(email, u);
        return u;
    }

    private JSONObject signedIn(User u) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return accountJson(u).put("token", token);
    }

    private Object join(Request r) throws JSONException {
        JSONObject b = r.json;
        String email = b.optString("email", "").trim().toLowerCase(Locale.US);
        if (email.isEmpty()) {
            throw new HttpError(422, "email", "can't be blank");
        }
        // A provider's sign-up (its auth token along) comes with the provider's login id as e-mail
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && b.optJSONObject("auth_token") == null) {
            throw new HttpError(422, "email", "is invalid");
        }
        if (b.optString("password", "").length() < 4) {
            throw new HttpError(422, "password", "is too short (minimum is 4 characters)");
        }
        if (users.containsKey(email)) {
            throw new HttpError(422, "email", "is already taken");
        }
        JSONObject seed = new JSONObject();
        seed.put("email", email);
        seed.put("password", b.getString("password"));
        // the names come inside the profile, where the app keeps them
        JSONObject named = b.optJSONObject("profile") != null ? b.getJSONObject("profile") : b;
        seed.put("first_name", named.isNull("first_name") ? "" : named.optString("first_name"));
        seed.put("last_name", named.isNull("last_name") ? "" : named.optString("last_name"));
        if (b.optJSONObject("auth_token") != null) {
            seed.put("auth_token", b.getJSONObject("auth_token"));
        }
        User u = seedUser(seed);
        // Anything else sent (affiliate params, reminders, client guid ...) is kept on the account
        for (Iterator<String> it = b.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!u.account.has(k) && !k.equals("password") && !k.equals("auth_token")) {
                u.account.put(k, b.get(k));
            }
        }
        return signedIn(u);
    }

    private Object signIn(Request r) throws JSONException {
        String[] auth = basicAuth(r);
        User u = auth != null ? users.get(auth[0].trim().toLowerCase(Locale.US)) : null;
        if (u == null || !u.password.equals(auth[1])) {
            throw new HttpError(401, "credentials", "e-mail or password is incorrect");
        }
        return signedIn(u);
    }

    /** Basic login_id:token, matched against the auth_token the account joined with. */
    private Object signInProvider(Request r) throws JSONException {
        String provider = r.group(1);
        String[] auth = basicAuth(r);
        if (auth != null) {
            for (User u : users.values()) {
                for (Iterator<String> it = u.authTokens.keys(); it.hasNext(); ) {
                    String name = it.next();
                    JSONObject cred = u.authTokens.optJSONObject(name);
                    if (cred != null && name.toLowerCase(Locale.US).startsWith(provider)
                            && auth[0].equals(cred.optString("login_id")) && auth[1].equals(cred.optString("token"))) {
                        return signedIn(u);
                    }
                }
            }
        }
        throw new HttpError(401, provider, "credentials are not linked to an account");
    }

    private Object signInExternal(Request r) throws JSONException {
        String id;
        try {
            id = new String(Base64.getMimeDecoder().decode(r.group(1)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "external_id", "is not Base64");
        }
        for (User u : users.values()) {
            if (u.externalId != null && (id.equals(u.externalId) || id.startsWith(u.externalId + ":"))) {
                return signedIn(u);
            }
        }
        throw new HttpError(401, "external_id", "is unknown");
    }

    private User byEmail(String email) {
        User u = users.get(email.trim().toLowerCase(Locale.US));
        if (u == null) {
            throw new HttpError(404, "email", "has no account");
        }
        return u;
    }

    private JSONObject mail(String to, String kind, String code) throws JSONException {
        // The sign-in link opens the app, which reads the code from its "pml" parameter and
        // then signs in with GET /sign-in/magic/{code}.
        JSONObject m = new JSONObject().put("to", to).put("kind", kind).put("code", code)
                .put("link", "acme-app://sign-in?pml=" + code).put("sent_at", iso(new Date()));
        outbox.add(m);
        return m;
    }

    private Object sendMagicLink(Request r) throws JSONException {
        User u = byEmail(r.group(1));
        String code = String.format(Locale.US, "%06d", (int) (Math.random() * 1000000));
        magicCodes.put(code, u);
        mail(u.account.getString("email"), "magic_link", code);
        return new JSONObject().put("object", "MagicLink").put("email", u.account.getString("email")).put("sent", true);
    }

    private Object signInMagic(Request r) throws JSONException {
        User u = magicCodes.remove(r.group(1));
        if (u == null) {
            throw new HttpError(401, "code", "is invalid or used");
        }
        return signedIn(u);
    }

    private Object passwordReset(Request r) throws JSONException {
        User u = byEmail(r.group(1));
        mail(u.account.getString("email"), "password_reset", UUID.randomUUID().toString());
        return new JSONObject().put("object", "PasswordReset").put("email", u.account.getString("email")).put("sent", true);
    }

    private JSONObject accountJson(User u) throws JSONException {
        return copy(u.account);
    }

    private Object updateAccount(Request r) throws JSONException {
        User u = user(r);
        JSONObject b = r.json;
        if (b.has("password")) {
            if (b.optString("password").length() < 4) {
                throw new HttpError(422, "password", "is too short (minimum is 4 characters)");
            }
            u.password = b.getString("password");
        }
        if (b.has("email")) {
            String email = b.optString("email").trim().toLowerCase(Locale.US);
            if (!email.equals(u.account.getString("email"))) {
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new HttpError(422, "email", "is invalid");
                }
                if (users.containsKey(email)) {
                    throw new HttpError(422, "email", "is already taken");
                }
                users.remove(u.account.getString("email"));
                users.put(email, u);
                u.account.put("email", email).put("username", email);
            }
        }
        for (Iterator<String> it = b.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("password") && !k.equals("email") && !k.equals("id") && !k.equals("object") && !k.equals("token")) {
                merge(u.account, k, b.get(k));
            }
        }
        u.account.put("updated_at", iso(new Date()));
        return accountJson(u);
    }

    /** Nested objects merge key by key; anything else replaces. */
    private static void merge(JSONObject into, String key, Object value) throws JSONException {
        JSONObject old = into.optJSONObject(key);
        if (old != null && value instanceof JSONObject) {
            JSONObject v = (JSONObject) value;
            for (Iterator<String> it = v.keys(); it.hasNext(); ) {
                String k = it.next();
                merge(old, k, v.get(k));
            }
        } else {
            into.put(key, value);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Zones: five heart-rate zones as shares of the lactate threshold, per activity

    private static final double[][] ZONE_SHARES = {{0.65, 0.85}, {0.85, 0.89}, {0.90, 0.94}, {0.95, 0.99}, {1.00, 1.06}};

    private static JSONArray zones(int threshold) throws JSONException {
        JSONArray rv = new JSONArray();
        for (int i = 0; i < ZONE_SHARES.length; i++) {
            rv.put(new JSONObject().put("id", i + 1)
                    .put("low", (int) Math.round(threshold * ZONE_SHARES[i][0]))
                    .put("high", (int) Math.round(threshold * ZONE_SHARES[i][1])));
        }
        return rv;
    }

    private JSONObject zonesJson(User u) throws JSONException {
        JSONObject z = new JSONObject();
        z.put("object", "ZoneProfiles");
        z.put("zone_type", "heart_rate");
        z.put("thresholds", new JSONObject().put("run", u.runThreshold).put("bike", u.bikeThreshold));
        z.put("ranges", new JSONObject().put("run", u.runRange).put("bike", u.bikeRange));
        z.put("run_zones", zones(u.runThreshold));
        z.put("bike_zones", zones(u.bikeThreshold));
        z.put("zones", zones(u.runThreshold));
        // The app's threshold settings screen reads the running ("auto") and cycling ("band")
        // settings and zones under these names; type is the mode: default, assessment, threshold.
        z.put("auto", new JSONObject().put("threshold", u.runThreshold).put("type", u.runRange));
        z.put("band", new JSONObject().put("threshold", u.bikeThreshold).put("type", u.bikeRange));
        z.put("auto_zones", zones(u.runThreshold));
        z.put("band_zones", zones(u.bikeThreshold));
        return z;
    }

    /** The lactate threshold of the newest completed calibration result of the activity, or -1. */
    private int latestAssessment(User u, boolean bike) {
        for (JSONObject res : newestResults(u)) {
            boolean calibration = res.optBoolean("isCalibration") || res.optBoolean("calibration");
            int lt = (int) res.optDouble("lt_hr", 0);
            if (calibration && lt >= 80 && lt <= 230 && bike == "bike".equalsIgnoreCase(res.optString("result_type"))) {
                return lt;
            }
        }
        return -1;
    }

    private Object updateZones(Request r) throws JSONException {
        User u = user(r);
        JSONObject b = r.json;
        String mode = b.optString("type", "");
        if (mode.equals("default") || mode.equals("assessment") || mode.equals("threshold")) {
            // The settings screen's form: the mode, the custom threshold for "threshold", and the
            // activity (running unless "bike", or range "band" = the cycling settings).
            boolean bikeMode = b.optString("activity", "run").toLowerCase(Locale.US).startsWith("bike")
                    || "band".equals(b.optString("range"));
            int lt = mode.equals("default") ? (bikeMode ? 150 : 160)
                    : mode.equals("assessment") ? latestAssessment(u, bikeMode) : b.optInt("threshold", -1);
            if (lt < 0 && mode.equals("assessment")) {
                throw new HttpError(422, "assessment", "no completed calibration");
            }
            if (lt < 80 || lt > 230) {
                throw new HttpError(422, "threshold", "must be between 80 and 230");
            }
            if (bikeMode) {
                u.bikeThreshold = lt;
                u.bikeRange = mode;
            } else {
                u.runThreshold = lt;
                u.runRange = mode;
            }
            return zonesJson(u);
        }
        boolean bike = b.optString("type", b.optString("activity", "run")).toLowerCase(Locale.US).startsWith("bike");
        String range = b.optString("range", b.optString("mode", "custom"));
        int runLt = b.optInt("run_threshold", bike ? -1 : b.optInt("threshold", b.optInt("lt_hr", -1)));
        int bikeLt = b.optInt("bike_threshold", bike ? b.optInt("threshold", b.optInt("lt_hr", -1)) : -1);
        if (runLt < 0 && bikeLt < 0) {
            throw new HttpError(422, "threshold", "can't be blank");
        }
        for (int v : new int[]{runLt, bikeLt}) {
            if (v >= 0 && (v < 80 || v > 230)) {
                throw new HttpError(422, "threshold", "must be between 80 and 230");
            }
        }
        if (runLt >= 0) {
            u.runThreshold = runLt;
            u.runRange = range;
        }
        if (bikeLt >= 0) {
            u.bikeThreshold = bikeLt;
            u.bikeRange = range;
        }
        return zonesJson(u);
    }

    // ---------------------------------------------------------------------------------------
    // Boot and app data

    private Object boot(Request r) throws Exception {
        User u = user(r);
        JSONObject b = new JSONObject();
        b.put("object", "Boot");
        b.put("account", accountJson(u));
        b.put("zones", zonesJson(u));
        b.put("activity", activityJson(u));
        b.put("library", libraryJson(u, 999, 0));
        b.put("dashboard_md5", md5(appData(r, "dashboard")));
        b.put("channels_md5", md5(appData(r, "channels")));
        b.put("coaches_md5", md5(appData(r, "coaches")));
        b.put("hardware_md5", md5(appData(r, "hardware")));
        if (catalog.has("dashboard_messages")) {
            b.put("dashboard_messages", copy(catalog.getJSONObject("dashboard_messages")));
        }
        if (u.gymData != null) {
            b.put("gym_data", copy(u.gymData));
        }
        b.put("subscriptions", subscriptionsJson(u));
        return b;
    }

    private JSONObject appData(Request r, String part) throws JSONException {
        if (part.equals("dashboard")) {
            JSONObject d = copy(catalog.optJSONObject("dashboard") != null ? catalog.getJSONObject("dashboard") : new JSONObject());
            return d.put("object", "Dashboard");
        }
        JSONArray data = new JSONArray();
        for (JSONObject item : objects(catalog.optJSONArray(part))) {
            JSONObject c = copy(item);
            JSONArray skus = c.optJSONArray("items");
            if (part.equals("channels") && skus != null) {
                JSONArray items = new JSONArray();
                for (int i = 0; i < skus.length(); i++) {
                    JSONObject p = plans.get(skus.optString(i));
                    if (p != null) {
                        // a channel row names its coach (DiscoverDetailFragment reads "coach")
                        items.put(storeView(p, null, true).put("coach", p.optString("author", null)));
                    }
                }
                c.put("items", items);
            }
            data.put(c);
        }
        String object = part.substring(0, 1).toUpperCase(Locale.US) + part.substring(1, part.length() - 1) + "List";
        return new JSONObject().put("object", object).put("count", data.length()).put("data", data);
    }

    private static String md5(JSONObject o) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(o.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte x : d) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------------------------------
    // Catalog, library, purchase

    private JSONObject plan(String sku) {
        JSONObject p = plans.get(sku);
        if (p == null) {
            throw new HttpError(404, "sku", "not found: " + sku);
        }
        return p;
    }

    private boolean isFree(JSONObject plan) {
        return plan.optDouble("price", 0) <= 0;
    }

    private boolean isSubscribed(User u) {
        long now = System.currentTimeMillis();
        for (JSONObject s : u.subscriptions) {
            if (s.optLong("expiry_ms") > now) {
                return true;
            }
        }
        return false;
    }

    private boolean isEntitled(User u, JSONObject plan) {
        String sku = plan.optString("sku");
        return isFree(plan) || u.grantedPurchases.contains(sku)
                || (isSubscribed(u) && plan.optBoolean("included_in_subscription"));
    }

    /** A plan workout as listed in a plan: the summary of the catalog workout. */
    private JSONObject workoutSummary(String sku, String workoutId) throws JSONException {
        JSONObject w = workouts.get(workoutId);
        JSONObject s = new JSONObject();
        s.put("object", "PlanWorkout");
        s.put("id", workoutId);
        s.put("plan_workout_id", workoutId);
        s.put("sku", sku);
        if (w != null) {
            for (String k : new String[]{"title", "description_short", "description_html", "workout_type", "result_type", "activity", "coach_id",
                    "duration", "calibration", "free_format", "exercise", "coach_assisted", "gps_required",
                    "requires_heart_rate", "requires_location", "outdoor", "exercise_groups"}) {
                if (w.has(k)) {
                    s.put(k, w.get(k));
                }
            }
        }
        return s;
    }

    /** The store's view of a plan; partial views (search hits) leave out the workouts. */
    private JSONObject storeView(JSONObject plan, User u, boolean partial) throws JSONException {
        JSONObject v = copy(plan);
        String sku = plan.getString("sku");
        v.remove("starter");
        v.put("object", "StorePlan");
        v.put("id", sku);
        v.put("free", isFree(plan));
        v.put("partial", partial);
        JSONArray ids = plan.optJSONArray("workouts");
        v.put("workout_count", ids != null ? ids.length() : 0);
        if (partial) {
            v.remove("workouts");
            v.remove("items");
        } else {
            JSONArray list = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                list.put(workoutSummary(sku, ids.getString(i)));
            }
            v.put("workouts", list);
            JSONArray items = plan.optJSONArray("items");
            if (items != null) {
                JSONArray full = new JSONArray();
                for (int i = 0; i < items.length(); i++) {
                    full.put(storeView(plan(items.getString(i)), u, true));
                }
                v.put("items", full);
            }
        }
        if (u != null) {
            v.put("owned", u.library.containsKey(sku));
            v.put("entitled", isEntitled(u, plan));
        }
        return v;
    }

    private JSONObject addToLibrary(User u, String sku) throws JSONException {
        JSONObject plan = plan(sku);
        JSONArray items = plan.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            addToLibrary(u, items.getString(i));
        }
        JSONObject item = u.library.get(sku);
        if (item == null) {
            item = storeView(plan, null, false);
            item.put("object", "UserPlan");
            item.put("added_at", iso(new Date()));
            JSONArray ws = item.getJSONArray("workouts");
            item.put("workout_id", ws.length() > 0 ? ws.getJSONObject(0).getString("plan_workout_id") : JSONObject.NULL);
            u.library.put(sku, item);
        }
        return item;
    }

    /** A library item with its current schedule folded in. */
    private JSONObject libraryView(User u, JSONObject item) throws JSONException {
        JSONObject v = copy(item);
        String sku = item.getString("sku");
        JSONArray scheduled = new JSONArray();
        for (JSONObject s : sortedSchedule(u)) {
            if (sku.equals(s.optString("sku"))) {
                scheduled.put(scheduledView(u, s));
            }
        }
        v.put("scheduled", scheduled);
        // Locked once nothing entitles the account to it any more (a lapsed subscription)
        v.put("locked", !isEntitled(u, plan(sku)));
        JSONObject sched = u.planSchedules.get(sku);
        v.put("is_scheduled", scheduled.length() > 0);
        if (sched != null) {
            v.put("schedule", copy(sched));
            v.put("schedule_days", sched.optJSONArray("days"));
            // The app reads a plan's scheduled date as its last workout's date.
            v.put("scheduled_date", sched.isNull("end_date") ? sched.opt("start_date") : sched.opt("end_date"));
            v.put("scheduled_by", sched.opt("scheduled_by"));
        }
        return v;
    }

    private JSONObject libraryJson(User u, int count, int offset) throws JSONException {
        JSONArray data = new JSONArray();
        int i = 0;
        for (JSONObject item : u.library.values()) {
            if (i++ >= offset && data.length() < count) {
                data.put(libraryView(u, item));
            }
        }
        return new JSONObject().put("object", "UserLibrary").put("count", data.length())
                .put("total", u.library.size()).put("data", data);
    }

    private Object library(Request r) throws JSONException {
        return libraryJson(user(r), intParam(r, "count", 999), intParam(r, "offset", 0));
    }

    private JSONObject libraryItem(User u, String id) throws JSONException {
        JSONObject item = u.library.get(id);
        if (item == null) {
            throw new HttpError(404, "library", "has no item " + id);
        }
        return libraryView(u, item);
    }

    private Object updateLibraryItem(Request r) throws JSONException {
        User u = user(r);
        JSONObject item = u.library.get(r.group(1));
        if (item == null) {
            throw new HttpError(404, "library", "has no item " + r.group(1));
        }
        for (Iterator<String> it = r.json.keys(); it.hasNext(); ) {
            String k = it.next();
            // What the store decides stays the store's
            if (!k.equals("sku") && !k.equals("id") && !k.equals("price") && !k.equals("workouts") && !k.equals("object")) {
                merge(item, k, r.json.get(k));
            }
        }
        return libraryView(u, item);
    }

    private Object deleteLibraryItem(Request r) throws JSONException {
        User u = user(r);
        JSONObject item = u.library.remove(r.group(1));
        if (item == null) {
            throw new HttpError(404, "library", "has no item " + r.group(1));
        }
        unschedule(u, item.getString("sku"));
        return copy(item).put("deleted", true);
    }

    private Object fulfill(Request r) throws JSONException {
        User u = user(r);
        JSONArray data = new JSONArray();
        if (r.group(1) != null) {
            JSONObject plan = plan(r.group(1));
            if (!isFree(plan)) {
                throw new HttpError(402, "sku", "is not free");
            }
            data.put(libraryView(u, addToLibrary(u, plan.getString("sku"))));
        } else {
            for (JSONObject plan : plans.values()) {
                if (isFree(plan) && !u.library.containsKey(plan.getString("sku"))) {
                    data.put(libraryView(u, addToLibrary(u, plan.getString("sku"))));
                }
            }
        }
        return new JSONObject().put("object", "UserPlanList").put("count", data.length()).put("data", data);
    }

    private Object purchase(Request r) throws JSONException {
        User u = user(r);
        JSONObject plan = plan(r.group(1));
        if (!isEntitled(u, plan)) {
            throw new HttpError(402, "purchase", "payment required for " + plan.getString("sku"));
        }
        JSONObject item = addToLibrary(u, plan.getString("sku"));
        return new JSONObject().put("object", "UserPlanList").put("count", 1)
                .put("data", new JSONArray().put(libraryView(u, item)));
    }

    private Object storePlan(Request r) throws JSONException {
        String[] auth = basicAuth(r);
        User u = auth != null ? tokens.get(auth[0]) : null;
        return storeView(plan(r.group(1)), u, false);
    }

    /** A workout of a plan in the account's library, or of a free plan. */
    private Object workout(Request r) throws JSONException {
        User u = user(r);
        String id = r.group(1);
        JSONObject w = workouts.get(id);
        if (w == null) {
            throw new HttpError(404, "workout", "not found: " + id);
        }
        for (JSONObject plan : plans.values()) {
            JSONArray ids = plan.optJSONArray("workouts");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (id.equals(ids.getString(i)) && (u.library.containsKey(plan.getString("sku")) && isEntitled(u, plan) || isFree(plan))) {
                    return copy(w).put("object", "Workout").put("sku", plan.getString("sku"));
                }
            }
        }
        throw new HttpError(403, "workout", "is not in the library or no longer paid for");
    }

    // ---------------------------------------------------------------------------------------
    // Subscriptions

    private Object subscribe(Request r) throws JSONException {
        User u = user(r);
        String product = r.group(1);
        Date start = parseDate(r.group(2));
        if (start == null) {
            throw new HttpError(422, "start", "is not a date");
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(start);
        String p = product.toLowerCase(Locale.US);
        if (p.contains("trial")) {
            c.add(Calendar.DAY_OF_MONTH, 7);
        } else if (p.contains("year") || p.contains("annual") || p.contains("12m")) {
            c.add(Calendar.YEAR, 1);
        } else {
            c.add(Calendar.MONTH, 1);
        }
        JSONObject s = new JSONObject().put("object", "Subscription").put("id", "sub-" + (nextId++))
                .put("product_id", product).put("start_date", iso(start)).put("expiry_date", iso(c.getTime()))
                .put("expiry_ms", c.getTimeInMillis()).put("trial", p.contains("trial"));
        u.subscriptions.add(s);
        return copy(s).put("active", c.getTimeInMillis() > System.currentTimeMillis());
    }

    private JSONObject subscriptionsJson(User u) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject s : u.subscriptions) {
            data.put(copy(s).put("active", s.optLong("expiry_ms") > System.currentTimeMillis()));
        }
        return new JSONObject().put("object", "SubscriptionList").put("active", isSubscribed(u))
                .put("count", data.length()).put("data", data).put("entitlements", new JSONArray(u.grantedPurchases));
    }

    // ---------------------------------------------------------------------------------------
    // Search and suggestions

    private Object search(Request r) throws JSONException {
        Map<String, String> q = r.query;
        String[] auth = basicAuth(r);
        User u = auth != null ? tokens.get(auth[0]) : null;
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject p : plans.values()) {
            if (matches(p, q)) {
                hits.add(p);
            }
        }
        int offset = intParam(r, "offset", 0);
        int count = intParam(r, "count", 20);
        JSONArray out = new JSONArray();
        for (int i = offset; i < hits.size() && out.length() < count; i++) {
            JSONObject p = hits.get(i);
            out.put(new JSONObject().put("id", p.getString("sku")).put("fields", storeView(p, u, true)));
        }
        return new JSONObject().put("object", "SearchResult").put("count", out.length())
                .put("total", hits.size()).put("offset", offset).put("hits", out);
    }

    private static boolean matches(JSONObject p, Map<String, String> q) {
        String type = q.get("type");
        boolean single = "WORKOUT".equalsIgnoreCase(p.optString("type"));
        if ("plans".equals(type) && single || "workouts".equals(type) && !single) {
            return false;
        }
        if (!listHas(p.optJSONArray("goals"), q.get("goal")) || !listHas(p.optJSONArray("events"), q.get("event"))) {
            return false;
        }
        String activity = q.get("activity");
        if (activity != null && !activity.isEmpty()) {
            boolean any = false;
            for (String a : activity.split(",")) {
                any |= !a.trim().isEmpty() && p.optString("activity").toLowerCase(Locale.US).contains(a.trim().toLowerCase(Locale.US));
            }
            if (!any) {
                return false;
            }
        }
        String duration = q.get("duration");
        if (duration != null && duration.contains("..")) {
            String[] range = duration.split("\\.\\.", 2);
            int d = p.optInt("duration");
            if (!range[0].isEmpty() && !range[0].equals("*") && d < Integer.parseInt(range[0])) {
                return false;
            }
            if (!range[1].isEmpty() && !range[1].equals("*") && d > Integer.parseInt(range[1])) {
                return false;
            }
        }
        for (String key : new String[]{"difficulty", "location", "coach_id"}) {
            String v = q.get(key);
            if (v != null && !v.isEmpty() && !p.optString(key).equalsIgnoreCase(v)) {
                return false;
            }
        }
        String keyword = q.get("keyword");
        if (keyword != null && !keyword.isEmpty()) {
            String text = (p.optString("title") + " " + p.optString("subtitle") + " " + p.optString("description_short")
                    + " " + p.optString("author")).toLowerCase(Locale.US);
            for (String word : keyword.toLowerCase(Locale.US).split("\\s+")) {
                if (!text.contains(word)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean listHas(JSONArray list, String value) {
        if (value == null || value.isEmpty()) {
            return true;
        }
        for (int i = 0; list != null && i < list.length(); i++) {
            if (value.equalsIgnoreCase(list.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** The plans of the account's recent results, newest first, each once. */
    private Object suggestHistory(Request r) throws JSONException {
        User u = user(r);
        int count = intParam(r, "count", 10);
        JSONArray data = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (JSONObject res : newestResults(u)) {
            String sku = res.optString("sku");
            JSONObject p = plans.get(sku);
            if (p != null && seen.add(sku) && data.length() < count) {
                data.put(storeView(p, u, false).put("last_result_id", res.getString("id")).put("last_result_at", res.opt("result_at")));
            }
        }
        return new JSONObject().put("object", "SuggestHistory").put("count", data.length()).put("data", data);
    }

    // ---------------------------------------------------------------------------------------
    // Schedule

    private List<JSONObject> sortedSchedule(User u) {
        List<JSONObject> list = new ArrayList<>(u.scheduled);
        Collections.sort(list, (a, b) -> Long.compare(a.optLong("date_ms"), b.optLong("date_ms")));
        return list;
    }

    private JSONObject scheduledView(User u, JSONObject s) throws JSONException {
        JSONObject v = copy(s);
        JSONObject plan = plans.get(s.optString("sku"));
        v.put("locked", plan != null && !isEntitled(u, plan));
        v.remove("date_ms");
        return v;
    }

    /** Every scheduled workout, by date, and the plan schedules they come from. */
    private JSONObject scheduleJson(User u) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject s : sortedSchedule(u)) {
            data.put(scheduledView(u, s));
        }
        JSONArray planList = new JSONArray();
        for (String sku : u.planSchedules.keySet()) {
            if (u.library.containsKey(sku)) {
                planList.put(libraryView(u, u.library.get(sku)));
            }
        }
        return new JSONObject().put("object", "Schedule").put("count", data.length()).put("data", data).put("plans", planList);
    }

    private void unschedule(User u, String sku) {
        u.planSchedules.remove(sku);
        for (Iterator<JSONObject> it = u.scheduled.iterator(); it.hasNext(); ) {
            JSONObject s = it.next();
            if (sku.equals(s.optString("sku")) && !s.optBoolean("completed")) {
                it.remove();
            }
        }
    }

    private JSONObject newScheduled(String sku, String workoutId, Date date, boolean notify, boolean manual) throws JSONException {
        JSONObject s = workoutSummary(sku, workoutId);
        s.put("object", "ScheduledWorkout");
        s.put("id", "sw-" + (nextId++));
        s.put("scheduled_date", iso(date));
        s.put("date_ms", date.getTime());
        s.put("notify", notify);
        s.put("completed", false);
        s.put("manual_entry", manual);
        return s;
    }

    /**
     * PUT /schedule/{sku}. Body: start_date (or date), optional plan_workout_id (that workout only),
     * days (weekdays in UTC, 0 = Sunday ... 6 = Saturday, as SchedulePlanViewModel sends them), end_date, repeat,
     * notify. Without days the plan's workouts go on consecutive days. With end_date but no start
     * date (the app's plan schedule) the start is found by walking back from end_date over the
     * plan's workouts on the chosen days. Without a date, or with "unschedule": true, the plan's
     * open schedule is removed.
     */
    private Object createSchedule(Request r) throws JSONException {
        User u = user(r);
        String sku = r.group(1);
        JSONObject b = r.json;
        if (!u.library.containsKey(sku)) {
            throw new HttpError(404, "sku", "is not in the library: " + sku);
        }
        Object rawStart = b.has("start_date") ? b.opt("start_date") : b.has("date") ? b.opt("date") : b.opt("scheduled_date");
        boolean fromEnd = (rawStart == null || rawStart == JSONObject.NULL) && b.has("end_date") && !b.isNull("end_date");
        if (b.optBoolean("unschedule") || ((rawStart == null || rawStart == JSONObject.NULL) && !fromEnd)) {
            unschedule(u, sku);
            return scheduleJson(u);
        }
        Date end = b.has("end_date") && !b.isNull("end_date") ? parseDate(b.optString("end_date")) : null;
        Date start = fromEnd ? end : parseDate(String.valueOf(rawStart));
        if (start == null || (b.has("end_date") && !b.isNull("end_date") && end == null)) {
            throw new HttpError(422, "start_date", "is not a date");
        }
        // Bit n of the mask stands for UTC weekday n (0 = Sunday).
        int mask = 0;
        JSONArray dayList = b.optJSONArray("days");
        for (int i = 0; dayList != null && i < dayList.length(); i++) {
            mask |= 1 << Math.floorMod(dayList.optInt(i), 7);
        }
        boolean repeat = b.optBoolean("repeat", false);
        boolean notify = b.optBoolean("notify", true);
        JSONArray ids = plan(sku).optJSONArray("workouts");
        List<String> toPlace = new ArrayList<>();
        if (b.has("plan_workout_id")) {
            toPlace.add(b.getString("plan_workout_id"));
            if (!workouts.containsKey(toPlace.get(0))) {
                throw new HttpError(404, "plan_workout_id", "not found");
            }
        } else {
            for (int i = 0; ids != null && i < ids.length(); i++) {
                toPlace.add(ids.getString(i));
            }
        }
        if (!b.has("plan_workout_id")) {
            unschedule(u, sku);
        }
        if (fromEnd) {
            Calendar back = Calendar.getInstance();
            back.setTime(end);
            int found = 0;
            for (int n = 0; n < 732; n++, back.add(Calendar.DAY_OF_MONTH, -1)) {
                int bit = utcWeekdayBit(back.getTime());
                if (mask == 0 || (mask & bit) != 0) {
                    found++;
                    if (found >= Math.max(1, toPlace.size())) {
                        break;
                    }
                }
            }
            start = back.getTime();
        }
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        int placed = 0;
        for (int n = 0; n < 732 && !toPlace.isEmpty(); n++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            if (end != null && day.getTimeInMillis() > end.getTime()) {
                break;
            }
            int bit = utcWeekdayBit(day.getTime());
            if (mask != 0 && (mask & bit) == 0) {
                continue;
            }
            u.scheduled.add(newScheduled(sku, toPlace.get(placed % toPlace.size()), day.getTime(), notify, false));
            placed++;
            if (placed >= toPlace.size() && !(repeat && end != null)) {
                break;
            }
        }
        if (!b.has("plan_workout_id")) {
            JSONArray days = new JSONArray();
            for (int i = 0; i < 7; i++) {
                if ((mask & (1 << i)) != 0) {
                    days.put(i);
                }
            }
            u.planSchedules.put(sku, new JSONObject().put("sku", sku).put("start_date", iso(start))
                    .put("end_date", end != null ? iso(end) : JSONObject.NULL).put("days", days)
                    .put("repeat", repeat).put("notify", notify).put("scheduled_by", b.optString("scheduled_by", "user")));
        }
        return scheduleJson(u);
    }

    /** The mask bit of the date's weekday in UTC (Calendar: SUNDAY=1 ... SATURDAY=7). */
    private static int utcWeekdayBit(Date date) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTime(date);
        return 1 << (utc.get(Calendar.DAY_OF_WEEK) - 1);
    }

    private JSONObject scheduled(User u, String id) {
        for (JSONObject s : u.scheduled) {
            if (id.equals(s.optString("id"))) {
                return s;
            }
        }
        throw new HttpError(404, "scheduled_workout", "not found: " + id);
    }

    private Object updateScheduledWorkout(Request r) throws JSONException {
        User u = user(r);
        JSONObject s = scheduled(u, r.group(1));
        JSONObject b = r.json;
        Object rawDate = b.has("scheduled_date") ? b.opt("scheduled_date") : b.opt("date");
        if (rawDate != null && rawDate != JSONObject.NULL) {
            Date d = parseDate(String.valueOf(rawDate));
            if (d == null) {
                throw new HttpError(422, "scheduled_date", "is not a date");
            }
            s.put("scheduled_date", iso(d)).put("date_ms", d.getTime());
        }
        if (b.has("completed")) {
            s.put("completed", b.optBoolean("completed"));
            s.put("completed_at", b.optBoolean("completed") ? iso(new Date()) : JSONObject.NULL);
        }
        if (b.has("notify")) {
            s.put("notify", b.optBoolean("notify"));
        }
        if (b.has("result_id")) {
            s.put("result_id", b.opt("result_id"));
        }
        return scheduleJson(u);
    }

    private Object deleteScheduledWorkout(Request r) throws JSONException {
        User u = user(r);
        u.scheduled.remove(scheduled(u, r.group(1)));
        return scheduleJson(u);
    }

    /** Trainer sessions of accepted trainers (weekly, from the catalog) and scheduled workouts in the range. */
    private Object sessions(Request r) throws JSONException {
        User u = user(r);
        Date from = r.group(1) != null ? parseDate(r.group(1)) : new Date();
        Date to = r.group(2) != null ? parseDate(r.group(2)) : new Date(System.currentTimeMillis() + 28 * DAY);
        if (from == null || to == null) {
            throw new HttpError(422, "range", "is not a pair of dates");
        }
        JSONArray data = new JSONArray();
        for (JSONObject rec : u.trainerRecords) {
            if (!"accepted".equals(rec.optString("status"))) {
                continue;
            }
            JSONObject trainer = trainer(rec.optString("invite_token"));
            JSONObject profile = trainer.getJSONObject("profile");
            for (JSONObject sess : objects(trainer.optJSONArray("sessions"))) {
                Calendar c = Calendar.getInstance();
                c.setTime(from);
                String[] hm = sess.optString("time", "09:00").split(":");
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                for (; c.getTimeInMillis() <= to.getTime(); c.add(Calendar.DAY_OF_MONTH, 1)) {
                    // weekday: Monday=1 ... Sunday=7
                    if (c.getTimeInMillis() < from.getTime() || (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1 != sess.optInt("weekday")) {
                        continue;
                    }
                    Date st = c.getTime();
                    data.put(new JSONObject().put("object", "Session")
                            .put("id", profile.optString("id") + "-" + st.getTime() / 1000)
                            .put("start_date", iso(st)).put("end_date", iso(new Date(st.getTime() + sess.optInt("minutes", 60) * 60000L)))
                            .put("trainer_id", profile.optString("id"))
                            .put("trainer_name", profile.optString("first_name") + " " + profile.optString("last_name"))
                            .put("location", sess.optString("location")).put("notes", sess.optString("notes")));
                }
            }
        }
        JSONArray ws = new JSONArray();
        for (JSONObject s : sortedSchedule(u)) {
            if (s.optLong("date_ms") >= from.getTime() && s.optLong("date_ms") <= to.getTime()) {
                ws.put(scheduledView(u, s));
            }
        }
        return new JSONObject().put("object", "SessionList").put("start_date", iso(from)).put("end_date", iso(to))
                .put("count", data.length()).put("data", data).put("workouts", ws);
    }

    // ---------------------------------------------------------------------------------------
    // Results and activity

    private List<JSONObject> newestResults(User u) {
        List<JSONObject> list = new ArrayList<>(u.results);
        Collections.sort(list, (a, b) -> Long.compare(b.optLong("result_ms"), a.optLong("result_ms")));
        return list;
    }

    private static JSONObject resultView(JSONObject res) throws JSONException {
        JSONObject v = copy(res);
        v.remove("result_ms");
        return v;
    }

    private Object results(Request r) throws JSONException {
        User u = user(r);
        if (r.group(1) != null) {
            for (JSONObject res : u.results) {
                if (r.group(1).equals(res.optString("id"))) {
                    return resultView(res);
                }
            }
            throw new HttpError(404, "result", "not found: " + r.group(1));
        }
        List<JSONObject> list = newestResults(u);
        String sku = r.query.get("sku");
        Date since = r.query.containsKey("since") ? parseDate(r.query.get("since")) : null;
        int offset = intParam(r, "offset", 0);
        int count = intParam(r, "count", 50);
        JSONArray data = new JSONArray();
        int total = 0;
        for (JSONObject res : list) {
            if ((sku != null && !sku.equals(res.optString("sku"))) || (since != null && res.optLong("result_ms") < since.getTime())) {
                continue;
            }
            if (total++ >= offset && data.length() < count) {
                data.put(resultView(res));
            }
        }
        return new JSONObject().put("object", "ResultList").put("count", data.length()).put("total", total)
                .put("offset", offset).put("data", data);
    }

    /**
     * Stores the posted result under a new id. A result naming a scheduled workout
     * (user_workout_id) completes it; a completed calibration with lt_hr sets the threshold of its
     * activity.
     */
    private Object createResult(Request r) throws JSONException {
        User u = user(r);
        JSONObject res = copy(r.json);
        if (res.length() == 0) {
            throw new HttpError(422, "result", "can't be blank");
        }
        res.put("object", "Result");
        res.put("id", "r-" + (nextId++));
        Date at = res.has("result_at") ? parseDate(res.optString("result_at")) : null;
        if (at == null) {
            at = new Date();
        }
        res.put("result_at", iso(at));
        res.put("result_ms", at.getTime());
        res.put("created_at", iso(new Date()));
        u.results.add(res);
        String uwid = res.optString("user_workout_id", null);
        for (JSONObject s : u.scheduled) {
            if (uwid != null && uwid.equals(s.optString("id"))) {
                s.put("completed", true).put("completed_at", iso(at)).put("result_id", res.getString("id"));
            }
        }
        int lt = (int) res.optDouble("lt_hr", 0);
        boolean calibration = res.optBoolean("isCalibration") || res.optBoolean("calibration");
        if (calibration && lt >= 80 && lt <= 230) {
            if ("bike".equalsIgnoreCase(res.optString("result_type"))) {
                u.bikeThreshold = lt;
                u.bikeRange = "assessment";
            } else {
                u.runThreshold = lt;
                u.runRange = "assessment";
            }
        }
        return resultView(res);
    }

    private Object deleteResult(Request r) throws JSONException {
        User u = user(r);
        for (Iterator<JSONObject> it = u.results.iterator(); it.hasNext(); ) {
            JSONObject res = it.next();
            if (r.group(1).equals(res.optString("id"))) {
                it.remove();
                return new JSONObject().put("object", "Result").put("id", r.group(1)).put("deleted", true);
            }
        }
        throw new HttpError(404, "result", "not found: " + r.group(1));
    }

    /** Totals of the account's results for the day, week, month and year so far. */
    private JSONObject activityJson(User u) throws JSONException {
        JSONObject stats = new JSONObject();
        int[] fields = {Calendar.DAY_OF_YEAR, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
        String[] names = {"day", "week", "month", "year"};
        for (int i = 0; i < fields.length; i++) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            if (fields[i] == Calendar.WEEK_OF_YEAR) {
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
            } else if (fields[i] == Calendar.MONTH) {
                c.set(Calendar.DAY_OF_MONTH, 1);
            } else if (fields[i] == Calendar.YEAR) {
                c.set(Calendar.DAY_OF_YEAR, 1);
            }
            int n = 0;
            double duration = 0, calories = 0, distance = 0;
            for (JSONObject res : u.results) {
                if (res.optLong("result_ms") >= c.getTimeInMillis()) {
                    n++;
                    duration += res.optDouble("duration", 0);
                    calories += res.optDouble("calories", 0);
                    distance += res.optDouble("distance", 0);
                }
            }
            // "seconds" and "meters" are the names the app's history totals read.
            stats.put(names[i], new JSONObject().put("workouts", n).put("duration", duration)
                    .put("calories", calories).put("distance", distance)
                    .put("seconds", duration).put("meters", distance));
        }
        return new JSONObject().put("object", "Activity").put("workouts", u.results.size()).put("stats", stats);
    }

    // ---------------------------------------------------------------------------------------
    // Connections, trainer, in-app messages, app events

    private JSONObject connectionsJson(User u) {
        return copy(u.connections);
    }

    private Object toggleConnection(Request r) throws JSONException {
        User u = user(r);
        String id = r.group(1);
        for (String list : new String[]{"gyms", "members"}) {
            for (JSONObject c : objects(u.connections.optJSONArray(list))) {
                if (id.equals(c.optString("id")) || id.equals(c.optString("gym_id"))) {
                    c.put("active", !c.optBoolean("active"));
                    return connectionsJson(u);
                }
            }
        }
        throw new HttpError(404, "connection", "not found: " + id);
    }

    private JSONObject trainer(String inviteToken) {
        for (JSONObject t : objects(catalog.optJSONArray("trainers"))) {
            if (t.optString("invite_token").equals(inviteToken)) {
                return t;
            }
        }
        throw new HttpError(404, "invite_token", "is unknown");
    }

    private JSONObject inviteRecord(User u, String token) throws JSONException {
        for (JSONObject rec : u.trainerRecords) {
            if (token.equals(rec.optString("invite_token"))) {
                return rec;
            }
        }
        JSONObject rec = new JSONObject().put("invite_token", token).put("status", "pending")
                .put("invited_at", iso(new Date())).put("profile", copy(trainer(token).getJSONObject("profile")));
        u.trainerRecords.add(rec);
        return rec;
    }

    private JSONObject trainerJson(User u) throws JSONException {
        JSONArray records = new JSONArray();
        boolean active = false;
        for (JSONObject rec : u.trainerRecords) {
            records.put(copy(rec));
            active |= "accepted".equals(rec.optString("status"));
        }
        return new JSONObject().put("object", "TrainerAccount").put("active", active).put("records", records);
    }

    private Object invitedClients(Request r) throws JSONException {
        User u = user(r);
        if (r.group(1) != null) {
            inviteRecord(u, r.group(1));
        }
        return trainerJson(u);
    }

    private Object acceptInvite(Request r) throws JSONException {
        User u = user(r);
        inviteRecord(u, r.group(1)).put("status", "accepted").put("accepted_at", iso(new Date()));
        return trainerJson(u);
    }

    private Object removeTrainer(Request r) throws JSONException {
        User u = user(r);
        for (Iterator<JSONObject> it = u.trainerRecords.iterator(); it.hasNext(); ) {
            JSONObject rec = it.next();
            if (r.group(1).equals(rec.optString("invite_token")) || r.group(1).equals(rec.getJSONObject("profile").optString("id"))) {
                it.remove();
                return trainerJson(u);
            }
        }
        throw new HttpError(404, "client", "not found: " + r.group(1));
    }

    private Object inAppMessages(Request r) throws JSONException {
        User u = user(r);
        JSONArray data = new JSONArray();
        for (JSONObject m : objects(catalog.optJSONArray("in_app_messages"))) {
            if (!u.readMessages.contains(m.optString("id"))) {
                data.put(copy(m).put("object", "InAppMessage"));
            }
        }
        return new JSONObject().put("object", "InAppMessageList").put("count", data.length()).put("data", data);
    }

    private Object readInAppMessage(Request r) throws JSONException {
        User u = user(r);
        for (JSONObject m : objects(catalog.optJSONArray("in_app_messages"))) {
            if (r.group(1).equals(m.optString("id"))) {
                u.readMessages.add(r.group(1));
                return copy(m).put("object", "InAppMessage").put("read", true).put("action", r.group(2));
            }
        }
        throw new HttpError(404, "message", "not found: " + r.group(1));
    }

    private Object appEvent(Request r) throws JSONException {
        user(r);
        JSONObject e = new JSONObject().put("object", "AppEvent").put("client_guid", r.group(1))
                .put("event", r.group(2)).put("params", copy(r.json)).put("received_at", iso(new Date()));
        appEvents.add(e);
        long same = appEvents.stream().filter(x -> x.optString("event").equals(r.group(2))).count();
        return copy(e).put("count", same);
    }

    // ---------------------------------------------------------------------------------------
    // Uploads (the bucket) and content files

    /** A multipart form as a browser or S3 client posts it: the "key" field names the file. */
    private Object uploadForm(Request r) throws JSONException {
        String ctype = r.headers.containsKey("Content-type") ? r.headers.get("Content-type").get(0) : "";
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
        if (!bm.find()) {
            throw new HttpError(400, "upload", "is not multipart/form-data");
        }
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        String key = null;
        String fileName = null;
        String fileType = "application/octet-stream";
        byte[] data = null;
        for (String part : text.split("--" + Pattern.quote(bm.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (file.find()) {
                fileName = file.group(1);
                data = value.getBytes(StandardCharsets.ISO_8859_1);
                if (type.find()) {
                    fileType = type.group(1);
                }
            } else if (name.find() && name.group(1).equals("key")) {
                // S3's form upload ignores any field that comes after the file field, but this
                // loop reads the key field wherever it stands in the form.
                key = value.trim();
            }
        }
        if (data == null) {
            throw new HttpError(400, "file", "is missing");
        }
        // S3's form upload puts the uploaded file's name in place of ${filename} inside the key
        // field. This stub stores the key exactly as sent, so such a key is kept with the
        // placeholder as written.
        String stored = key != null && !key.isEmpty() ? key : fileName;
        uploads.put(stored, data);
        uploadTypes.put(stored, fileType);
        // This answers 200 with a JSON body. S3's form upload answers 204 with an empty body
        // unless success_action_status asks for 200 or 201.
        return new JSONObject().put("object", "Upload").put("key", stored).put("size", data.length)
                .put("fileURL", baseUrl + "/uploads/" + stored);
    }

    private Object uploadPut(Request r) throws JSONException {
        List<String> type = r.headers.get("Content-type");
        uploads.put(r.group(1), r.body);
        uploadTypes.put(r.group(1), type != null ? type.get(0) : "application/octet-stream");
        // S3's object PUT answers 200 with an empty body and the ETag in a header. This stub
        // answers with a JSON description of the upload instead.
        return new JSONObject().put("object", "Upload").put("key", r.group(1)).put("size", r.body.length)
                .put("fileURL", baseUrl + "/uploads/" + r.group(1));
    }

    private Object download(Request r) {
        byte[] data = uploads.get(r.group(1));
        if (data == null) {
            // A missing key gives the JSON errors body here, where S3 answers 404 with an XML
            // NoSuchKey error.
            throw new HttpError(404, "upload", "not found: " + r.group(1));
        }
        return new Bytes(data, uploadTypes.get(r.group(1)));
    }

    /**
     * Files the catalog names: prompts are short silent MP3s, a workout's audio zip holds its
     * prompts, images are a 1x1 PNG.
     */
    private Object file(Request r) throws IOException, JSONException {
        String path = r.group(1);
        if (!files.contains(path)) {
            throw new HttpError(404, "file", "not found: " + path);
        }
        if (path.endsWith(".mp3")) {
            return new Bytes(silentMp3(), "audio/mpeg");
        }
        if (path.endsWith(".png")) {
            return new Bytes(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="), "image/png");
        }
        if (path.endsWith(".zip")) {
            for (JSONObject w : workouts.values()) {
                if ((baseUrl + path).equals(w.optString("zipped_audios_url"))) {
                    return new Bytes(audioZip(w), "application/zip");
                }
            }
        }
        if (path.endsWith(".html")) {
            return new Bytes(("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html");
        }
        return new Bytes(new byte[0], "application/octet-stream");
    }

    /** The MP3 prompts a workout names, zipped under their file names. */
    private byte[] audioZip(JSONObject w) throws IOException {
        Set<String> names = new java.util.TreeSet<>();
        Matcher m = Pattern.compile("/files/prompts/[^\"]*?([^/\"]+\\.mp3)").matcher(w.toString().replace("\\/", "/"));
        while (m.find()) {
            names.add(m.group(1));
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(silentMp3());
                zip.closeEntry();
            }
        }
        return bos.toByteArray();
    }

    /** Ten MPEG-1 layer III frames (128 kbit/s, 44.1 kHz) whose empty side info decodes as silence. */
    private static byte[] silentMp3() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        byte[] out = new byte[frame.length * 10];
        for (int i = 0; i < 10; i++) {
            System.arraycopy(frame, 0, out, i * frame.length, frame.length);
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------
    // Small helpers

    private static int intParam(Request r, String key, int def) {
        try {
            return r.query.containsKey(key) ? Integer.parseInt(r.query.get(key)) : def;
        } catch (NumberFormatException e) {
            throw new HttpError(422, key, "is not a number");
        }
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> rv = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) {
                rv.add(a.optJSONObject(i));
            }
        }
        return rv;
    }

    /** Dates go out as ISO 8601 in UTC, e.g. "2024-05-01T09:00:00Z". */
    static String iso(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mmZ", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * Reads ISO 8601 forms (with "Z", "+0100" or "+01:00", or none, meaning local time), a plain
     * date, or epoch seconds or milliseconds. Returns null for anything else.
     */
    static Date parseDate(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        if (s.matches("\\d{9,13}")) {
            long v = Long.parseLong(s);
            return new Date(s.length() > 10 ? v : v * 1000);
        }
        String norm = s;
        if (s.indexOf('T') > 0 || s.indexOf(' ') > 0) {
            norm = s.replaceAll("Z$", "+0000").replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2").replaceAll("([+-]\\d\\d)$", "$100");
        }
        for (String p : DATE_PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(norm, pos);
            if (d != null && pos.getIndex() == norm.length()) {
                return d;
            }
        }
        return null;
    }
}
