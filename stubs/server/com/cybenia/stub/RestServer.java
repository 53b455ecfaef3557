// Stand-in for the service company's REST server (base URL + /api_v1/), which can't be had here.
// It serves the calls of IRestAPI and UsersManagerServer on 127.0.0.1, holding its data in memory,
// loaded from a JSON data file and a folder of asset files given at start:
//   java -cp <gson>:<classes> com.cybenia.stub.RestServer PORT DATA_FILE ASSETS_DIR
// Field names and dates take the app's form: lower case with underscores, timestamps in seconds.
package com.cybenia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Every request goes through handle, which locks this instance just as table() does, so each call
 * is answered before the next one starts and a test calling table() waits for a running request.
 * Rows are the parsed JsonObjects themselves: answers rendered with row -> row send them as
 * stored, while device, request and user first make deep copies before adding fields.
 */
public class RestServer {
    private static final String API = "/api_v1/";
    /**
     * Only these top-level arrays of the data file are loaded. Each gets a table even when the
     * file lacks it, so table() never gives null for these names. URL names with hyphens map to
     * these names with underscores.
     */
    private static final String[] COLLECTIONS = {"users", "workers", "companies", "contacts", "locations",
            "devices", "device_counters", "assets", "device_statuses", "contract_types", "defect_types",
            "counter_types", "works", "requests", "request_works", "request_defects", "messages"};

    /**
     * Maps a table name, then a row id, to the row. Each table is a TreeMap, so ids stay
     * ascending, which fixes the order of list results and therefore of pages.
     */
    private final Map<String, Map<Long, JsonObject>> data = new HashMap<>();
    /**
     * Maps an access token to a user id. Login fills it, and it is kept only in memory; stop and
     * start on the same object keep it, so a client signed in before a restart stays signed in.
     */
    private final Map<String, Long> tokens = new HashMap<>();
    private final File assetsDir;
    private JsonObject settings = new JsonObject();
    private HttpServer server;

    public RestServer(Reader dataFile, File assetsDir) throws IOException {
        // uploads and thumbnails are written to a copy, so the given folder stays as it is
        this.assetsDir = Files.createTempDirectory("rest-stub-assets").toFile();
        copyFolder(assetsDir, this.assetsDir);
        // The data file must hold a JSON object; a top-level array fails in getAsJsonObject.
        JsonObject root = JsonParser.parseReader(dataFile).getAsJsonObject();
        long now = now();
        for (String name : COLLECTIONS) {
            Map<Long, JsonObject> rows = new TreeMap<>();
            if (root.has(name)) {
                for (JsonElement e : root.getAsJsonArray(name)) {
                    JsonObject row = e.getAsJsonObject();
                    if (!row.has("update_time")) row.addProperty("update_time", now);
                    // messages are kept for 8 days by the app, so the sample's are sent now
                    if (name.equals("messages") && !row.has("created")) row.addProperty("created", now);
                    // Every row needs an id readable as a long; when an id repeats, the row read
                    // last is kept.
                    rows.put(row.get("id").getAsLong(), row);
                }
            }
            data.put(name, rows);
        }
        if (root.has("settings")) settings = root.getAsJsonObject("settings");
    }

    private static void copyFolder(File from, File to) throws IOException {
        File[] files = from.listFiles();
        for (File file : files == null ? new File[0] : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                target.mkdirs();
                copyFolder(file, target);
            } else {
                Files.copy(file.toPath(), target.toPath());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        try (Reader reader = Files.newBufferedReader(new File(args[1]).toPath(), StandardCharsets.UTF_8)) {
            new RestServer(reader, new File(args[2])).start(Integer.parseInt(args[0]));
        }
        System.out.println("REST stand-in on http://127.0.0.1:" + args[0]);
    }

    public void start(int port) throws IOException {
        // Bound to the loopback address only; a backlog of 0 lets the system pick its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Settings of the data file, such as "upgrade_required" (426 on every call) and "page_size". */
    public JsonObject settings() {
        // Callers get the live object, so a property they add or change applies from the next
        // request on, as the tests do with upgrade_required.
        return settings;
    }

    public synchronized Map<Long, JsonObject> table(String name) {
        return data.get(name);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Any exception from a call, including a lookup of an unknown id, ends as a 500 whose body is
     * the exception's text.
     */
    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API)) {
                // Repeated and trailing slashes are dropped, so /api_v1/devices//2/ becomes
                // devices/2.
                api(ex, path.substring(API.length()).replaceAll("/+", "/").replaceAll("/$", ""));
            } else {
                file(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        // Login and the widget pages need no token and ignore upgrade_required, because both are
        // handled before those checks. Every other call must pass the token check first, so an
        // unknown token gets 401 even while 426 is switched on.
        if (path.equals("auth") && method.equals("POST")) {
            login(ex, form(body(ex)));
            return;
        }
        if (path.startsWith("widgets/")) {
            statistics(ex, path);
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // The Bearer prefix is stripped when present, so a bare token is accepted too.
        Long userId = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
        if (userId == null) {
            json(ex, 401, errors("token", "Unauthorized"));
            return;
        }
        if (settings.has("upgrade_required") && settings.get("upgrade_required").getAsBoolean()) {
            json(ex, 426, errors("version", "Upgrade required"));
            return;
        }
        JsonObject user = table("users").get(userId);
        String[] parts = path.split("/");
        String name = parts[0];
        // A second segment counts as an id only when it is all digits, so devices/abc gives the
        // same list as devices.
        Long id = parts.length > 1 && parts[1].matches("\\d+") ? Long.valueOf(parts[1]) : null;
        long since = Long.parseLong(query.getOrDefault("from_update_timestamp", "0"));
        // The test is "at least", so a row stamped in the same second as from_update_timestamp is
        // sent again. Without that parameter, since is 0 and every row passes.
        Predicate<JsonObject> changed = row -> row.get("update_time").getAsLong() >= since;
        // Users of role 2 see only the rows of their own company and never rows without
        // company_id; other roles see every row.
        Predicate<JsonObject> own = row -> !isClient(user) || row.has("company_id")
                && row.get("company_id").getAsLong() == user.get("company_id").getAsLong();
        String expand = query.getOrDefault("expand", "");
        switch (method + " " + name) {
            case "GET info":
                // The answer is the server time in seconds, as a bare JSON number.
                json(ex, 200, new JsonPrimitive(now()));
                return;
            case "GET devices":
                if (id != null) {
                    // A single device is sent without paging; an unknown id fails inside device()
                    // and becomes a 500.
                    json(ex, 200, device(table("devices").get(id), expand));
                } else {
                    page(ex, query, list("devices", changed.and(own)), row -> device(row, expand));
                }
                return;
            case "GET requests":
                if (id != null) {
                    json(ex, 200, request(table("requests").get(id), expand));
                } else {
                    page(ex, query, list("requests", changed.and(own)), row -> request(row, expand));
                }
                return;
            case "GET companies":
                Predicate<JsonObject> company = row -> !isClient(user)
                        || row.get("id").getAsLong() == user.get("company_id").getAsLong();
                page(ex, query, list("companies", changed.and(company)), row -> {
                    JsonObject c = row.deepCopy();
                    // Contacts are matched by JsonElement equality, so a company_id written as a
                    // JSON string would not match a numeric id.
                    c.add("contacts", array(list("contacts", ct -> ct.get("company_id").equals(row.get("id")))));
                    return c;
                });
                return;
            case "GET users":
                page(ex, query, list("users", changed), this::user);
                return;
            case "GET locations":
                // A location passes when it has changed and either belongs to the caller's company
                // (always true for non-clients) or belongs to a base company.
                page(ex, query, list("locations", changed.and(own.or(row -> isBaseCompany(row)))), row -> row);
                return;
            case "GET messages":
                long created = Long.parseLong(query.getOrDefault("from_create_timestamp", "0"));
                // Messages ignore update_time: only the caller's own messages created at or after
                // from_create_timestamp are sent.
                page(ex, query, list("messages", row -> row.get("user_id").getAsLong() == userId
                        && row.get("created").getAsLong() >= created), row -> row);
                return;
            case "GET workers": case "GET works": case "GET device-statuses": case "GET defect-types":
            case "GET contract-types": case "GET counter-types":
                // The URL name maps to its table by swapping hyphens for underscores, so
                // device-statuses becomes device_statuses.
                page(ex, query, list(name.replace('-', '_'), changed), row -> row);
                return;
            case "PATCH devices":
                JsonObject device = table("devices").get(id);
                // Every field of the body is written onto the stored row except id and the two
                // times. update_time is then bumped, so any later list call with an earlier
                // from_update_timestamp returns the device.
                copy(JsonParser.parseString(body(ex)).getAsJsonObject(), device, "id", "update_time", "deleted_time");
                touch(device);
                json(ex, 200, device);
                return;
            case "POST device-counters":
                JsonObject counters = JsonParser.parseString(body(ex)).getAsJsonObject();
                // Each entry of devicecounters names its device, its counter type under key, and
                // its value; the body is echoed back.
                for (JsonElement e : counters.getAsJsonArray("devicecounters")) {
                    setCounter(e.getAsJsonObject());
                }
                json(ex, 200, counters);
                return;
            case "POST requests":
                json(ex, 200, newRequest(ex, user));
                return;
            case "PATCH requests":
                json(ex, 200, updateRequest(table("requests").get(id), JsonParser.parseString(body(ex)).getAsJsonObject(), expand));
                return;
            case "DELETE request-works":
                JsonObject work = table("request_works").remove(id);
                // Removing a work bumps its request's update_time so incremental lists include the
                // request again; an unknown id fails and gives a 500.
                touch(table("requests").get(work.get("request_id").getAsLong()));
                json(ex, 200, new JsonPrimitive("ok"));
                return;
            case "PATCH messages":
                JsonObject message = table("messages").get(id);
                // is_viewed arrives form-encoded and is stored as a number; the message's
                // update_time is left as it is.
                message.addProperty("is_viewed", Integer.valueOf(form(body(ex)).get("is_viewed")));
                json(ex, 200, message);
                return;
            case "POST actions":
                // Any POST to actions stores the form's token field as the caller's push_token.
                user.addProperty("push_token", form(body(ex)).get("token"));
                json(ex, 200, new JsonPrimitive("ok"));
                return;
            default:
                json(ex, 404, errors("path", "Not found: " + path));
        }
    }

    private void login(HttpExchange ex, Map<String, String> form) throws IOException {
        // The first user whose login and password both match is taken. A locked account is refused
        // with 423 only after its password has matched, and each login makes a new token while
        // older tokens stay valid.
        for (JsonObject user : table("users").values()) {
            if (user.has("login") && user.get("login").getAsString().equals(form.get("username"))
                    && user.get("password").getAsString().equals(form.get("password"))) {
                if (user.has("locked") && user.get("locked").getAsBoolean()) {
                    json(ex, 423, errors("username", "Locked"));
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, user.get("id").getAsLong());
                // When the token form field is missing, Gson stores it as JSON null.
                user.addProperty("push_token", form.get("token"));
                JsonObject answer = new JsonObject();
                answer.add("user_id", user.get("id"));
                answer.addProperty("user_name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
                answer.addProperty("worker_id", user.has("worker_id") ? user.get("worker_id").getAsLong() : 0);
                answer.addProperty("access_token", token);
                answer.add("user_role", user.get("role"));
                // Company id and name are sent only for users with a company_id, and that
                // company's row must exist.
                if (user.has("company_id")) {
                    JsonObject company = table("companies").get(user.get("company_id").getAsLong());
                    answer.add("company_id", company.get("id"));
                    answer.add("company_name", company.get("name"));
                }
                json(ex, 200, answer);
                return;
            }
        }
        // No match at all, whether from an unknown login or a wrong password, gives 422.
        json(ex, 422, errors("password", "Неверный логин или пароль"));
    }

    private static boolean isClient(JsonObject user) {
        return user.get("role").getAsInt() == 2;
    }

    private boolean isBaseCompany(JsonObject row) {
        // True only when the row has a company_id, that company exists and its is_base_company
        // flag is true.
        JsonObject company = row.has("company_id") ? table("companies").get(row.get("company_id").getAsLong()) : null;
        return company != null && company.has("is_base_company") && company.get("is_base_company").getAsBoolean();
    }

    /**
     * The result holds the stored rows, not copies, in ascending id order.
     */
    private List<JsonObject> list(String name, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(name).values()) {
            if (filter.test(row)) rows.add(row);
        }
        return rows;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) array.add(row);
        return array;
    }

    private interface Render {
        JsonObject apply(JsonObject row);
    }

    /**
     * Serves one page of the filtered rows. With page_size 1 and 2 rows, pages is (2 + 1 - 1) / 1
     * = 2, and page 2 sends only the second row. With the default of 20, 5 rows give (5 + 19) / 20
     * = 1 page and no rows give 0. A page past the last sends an empty array; page 0 or below
     * reads a negative index and ends as a 500.
     */
    private void page(HttpExchange ex, Map<String, String> query, List<JsonObject> rows, Render render) throws IOException {
        int size = settings.has("page_size") ? settings.get("page_size").getAsInt() : 20;
        int pages = (rows.size() + size - 1) / size;
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            answer.add(render.apply(rows.get(i)));
        }
        ex.getResponseHeaders().add("X-Pagination-Page-Count", String.valueOf(pages));
        ex.getResponseHeaders().add("X-Pagination-Current-Page", String.valueOf(page));
        ex.getResponseHeaders().add("X-Pagination-Total-Count", String.valueOf(rows.size()));
        json(ex, 200, answer);
    }

    private JsonObject user(JsonObject row) {
        JsonObject user = row.deepCopy();
        // Login data, role and push token are stripped from every user row sent, since GET users
        // and the expanded request users all go through here.
        for (String secret : new String[]{"login", "password", "role", "locked", "push_token"}) user.remove(secret);
        // the server sends the phone list as a JSON text
        if (row.has("phone")) user.addProperty("phone", row.get("phone").toString());
        return user;
    }

    /**
     * The expand test is a substring match, so any expand text that contains counters or assets
     * adds that part.
     */
    private JsonObject device(JsonObject row, String expand) {
        JsonObject device = row.deepCopy();
        JsonElement id = row.get("id");
        if (expand.contains("counters")) {
            JsonArray counters = new JsonArray();
            for (JsonObject counter : list("device_counters", c -> c.get("device_id").equals(id))) {
                JsonObject c = counter.deepCopy();
                // Each counter takes its name from counter_types by type_id; a type missing there
                // fails the call with a 500.
                c.add("name", table("counter_types").get(counter.get("type_id").getAsLong()).get("name"));
                counters.add(c);
            }
            device.add("counters", counters);
        }
        if (expand.contains("assets")) {
            // The comparison is called on the device id, so assets without a device_id simply
            // don't match.
            device.add("assets", array(list("assets", a -> id.equals(a.get("device_id")))));
        }
        return device;
    }

    private JsonObject request(JsonObject row, String expand) {
        JsonObject request = row.deepCopy();
        JsonElement id = row.get("id");
        // Unlike device(), parts must match exactly after splitting on commas; unknown parts and
        // an empty expand add nothing.
        for (String part : expand.split(",")) {
            switch (part) {
                case "createdUser": addUser(request, "created_user", row.get("created_user_id")); break;
                case "supervisor": addUser(request, "supervisor", row.get("supervisor_user_id")); break;
                case "assignedUser":
                    JsonObject worker = ref("workers", row.get("worker_id"));
                    // The assigned user is found through the worker row's user_id, so a request
                    // without a worker gets no assigned_user field.
                    addUser(request, "assigned_user", worker == null ? null : worker.get("user_id"));
                    break;
                case "contact": addRef(request, "contact", "contacts", row.get("contact_id")); break;
                case "location": addRef(request, "location", "locations", row.get("location_id")); break;
                case "worker": addRef(request, "worker", "workers", row.get("worker_id")); break;
                case "works": request.add("works", array(list("request_works", w -> w.get("request_id").equals(id)))); break;
                case "defects": request.add("defects", array(list("request_defects", d -> d.get("request_id").equals(id)))); break;
                case "assets": request.add("assets", array(list("assets", a -> id.equals(a.get("request_id"))))); break;
                default:
            }
        }
        return request;
    }

    private JsonObject ref(String table, JsonElement id) {
        // A missing or JSON null id, or an id with no row, gives null, which addRef and addUser
        // turn into an absent field.
        return id == null || id.isJsonNull() ? null : table(table).get(id.getAsLong());
    }

    private void addRef(JsonObject target, String field, String table, JsonElement id) {
        JsonObject row = ref(table, id);
        if (row != null) target.add(field, row);
    }

    private void addUser(JsonObject target, String field, JsonElement id) {
        JsonObject row = ref("users", id);
        if (row != null) target.add(field, user(row));
    }

    /**
     * A shallow copy that overwrites fields already on the target.
     */
    private static void copy(JsonObject from, JsonObject to, String... skip) {
        List<String> skipped = java.util.Arrays.asList(skip);
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            if (!skipped.contains(e.getKey())) to.add(e.getKey(), e.getValue());
        }
    }

    private static void touch(JsonObject row) {
        row.addProperty("update_time", now());
    }

    /**
     * Returns the largest id plus one, or 1 for an empty table. After removing the top id, say 5
     * of ids 1 to 5, the next insert gets 5 again.
     */
    private long nextId(String table) {
        long id = 0;
        for (long key : table(table).keySet()) id = Math.max(id, key);
        return id + 1;
    }

    private JsonObject insert(String table, JsonObject row) {
        row.addProperty("id", nextId(table));
        touch(row);
        table(table).put(row.get("id").getAsLong(), row);
        return row;
    }

    private void setCounter(JsonObject counter) {
        long deviceId = counter.get("device_id").getAsLong();
        JsonElement type = counter.get("key");
        // There is one counter row per device and type, with types compared as JSON values. A row
        // that is found is updated in place and not inserted again.
        List<JsonObject> old = list("device_counters", c -> c.get("device_id").getAsLong() == deviceId && c.get("type_id").equals(type));
        JsonObject row = old.isEmpty() ? new JsonObject() : old.get(0);
        row.addProperty("device_id", deviceId);
        row.add("type_id", type);
        row.add("value", counter.get("value"));
        row.addProperty("created_time", now());
        if (old.isEmpty()) insert("device_counters", row);
        // The device is bumped so its counters come back in the next incremental list of devices.
        touch(table("devices").get(deviceId));
    }

    private JsonObject newRequest(HttpExchange ex, JsonObject user) throws IOException {
        Map<String, byte[]> parts = multipart(ex);
        // A device_id part sent as a quoted JSON string, such as "7" with its quotes, is read as
        // 7.
        long deviceId = Long.parseLong(text(parts.get("device_id")).replace("\"", "").trim());
        JsonObject device = table("devices").get(deviceId);
        JsonObject request = new JsonObject();
        request.addProperty("device_id", deviceId);
        request.add("company_id", device.get("company_id"));
        request.add("location_id", device.get("location_id"));
        request.add("created_user_id", user.get("id"));
        // A new request always starts in status 1, stamped with the server time, and takes its
        // company and location from the device.
        request.addProperty("status_id", 1);
        request.addProperty("created", now());
        if (parts.containsKey("description")) {
            // The description part is parsed as JSON, so text must arrive as a quoted JSON string.
            request.add("description", JsonParser.parseString(text(parts.get("description"))));
        }
        insert("requests", request);
        JsonElement requestId = request.get("id");
        if (parts.containsKey("defects")) {
            for (JsonElement e : JsonParser.parseString(text(parts.get("defects"))).getAsJsonArray()) {
                JsonObject defect = e.getAsJsonObject();
                defect.add("request_id", requestId);
                insert("request_defects", defect);
            }
        }
        byte[] file = parts.get("UploadForm");
        if (file != null && file.length > 0) {
            // A file that ImageIO can decode is kept as a photo (.jpg, type 1); anything else is
            // saved as .mp4 with type 2.
            boolean photo = ImageIO.read(new java.io.ByteArrayInputStream(file)) != null;
            String url = "/uploads/request" + requestId + (photo ? ".jpg" : ".mp4");
            // The leading slash of url still resolves inside the asset copy, so file() serves the
            // upload under the same path, such as /uploads/request12.jpg.
            File target = new File(assetsDir, url);
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), file);
            JsonObject asset = new JsonObject();
            asset.addProperty("url", url);
            asset.addProperty("type", photo ? 1 : 2);
            asset.add("request_id", requestId);
            asset.addProperty("device_id", deviceId);
            insert("assets", asset);
        }
        return request;
    }

    private JsonObject updateRequest(JsonObject request, JsonObject body, String expand) {
        // Pairs of body field and stored field: status goes to status_id, interface_step to step,
        // and the two in_fact timestamps to in_fact_start and in_fact_finish. Body fields not
        // listed here are ignored, apart from works.
        String[][] names = {{"status", "status_id"}, {"interface_step", "step"}, {"location_id", "location_id"},
                {"in_fact_start_timestamp", "in_fact_start"}, {"in_fact_finish_timestamp", "in_fact_finish"},
                {"customer_rate", "customer_rate"}, {"customer_description", "customer_description"}};
        for (String[] name : names) {
            if (body.has(name[0])) request.add(name[1], body.get(name[0]));
        }
        // This is checked after the body's own status is applied, so a rating moves status 4 to 5
        // even when that 4 came in the same body.
        if (body.has("customer_rate") && request.get("status_id").getAsInt() == 4) {
            request.addProperty("status_id", 5);
        }
        if (body.has("works")) {
            // Works in the body are added as new rows; the request's existing works stay.
            for (JsonElement e : body.getAsJsonArray("works")) {
                JsonObject work = e.getAsJsonObject();
                work.add("request_id", request.get("id"));
                insert("request_works", work);
            }
        }
        touch(request);
        // The answer is an expanded copy built by request(), as for GET.
        return request(request, expand);
    }

    private void statistics(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        // The path is widgets, then the kind, then the id: widgets/company-statistic/3 reports on
        // company 3, and any other kind is treated as a device.
        JsonElement id = new JsonPrimitive(Long.valueOf(parts[2]));
        boolean company = parts[1].equals("company-statistic");
        StringBuilder html = new StringBuilder("<html><body><h3>");
        if (company) {
            html.append(table("companies").get(id.getAsLong()).get("name").getAsString()).append("</h3>");
            Map<String, Integer> byStatus = new TreeMap<>();
            // Devices are counted by status name; devices without a known status count under "-".
            for (JsonObject device : list("devices", d -> d.get("company_id").equals(id))) {
                JsonObject status = ref("device_statuses", device.get("status_id"));
                byStatus.merge(status == null ? "-" : status.get("name").getAsString(), 1, Integer::sum);
            }
            table(html, "Устройства", byStatus);
        } else {
            html.append(table("devices").get(id.getAsLong()).get("model_name").getAsString()).append("</h3>");
        }
        Map<String, Integer> byStatus = new TreeMap<>();
        // Requests are matched on company_id or device_id by JSON equality with the numeric id,
        // then counted per status number.
        for (JsonObject request : list("requests", r -> r.get(company ? "company_id" : "device_id").equals(id))) {
            byStatus.merge("Статус " + request.get("status_id").getAsInt(), 1, Integer::sum);
        }
        table(html, "Заявки", byStatus);
        send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Rows follow the map's key order and end with a total, so counts of 2 and 1 give a last row
     * of 3.
     */
    private static void table(StringBuilder html, String title, Map<String, Integer> counts) {
        int total = 0;
        html.append("<table><tr><th>").append(title).append("</th><th></th></tr>");
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            html.append("<tr><td>").append(e.getKey()).append("</td><td>").append(e.getValue()).append("</td></tr>");
            total += e.getValue();
        }
        html.append("<tr><td>Всего</td><td>").append(total).append("</td></tr></table>");
    }

    /** Asset files, and their -200x200 thumbnails made from the image on first request. */
    private void file(HttpExchange ex, String path) throws IOException {
        File file = new File(assetsDir, path);
        // A path whose canonical form lies outside the asset copy, such as one that climbs with
        // "..", answers 404.
        if (!file.getCanonicalPath().startsWith(assetsDir.getCanonicalPath())) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        if (!file.exists() && path.contains("-200x200.")) {
            // The thumbnail's source is the same name without -200x200, so /a/p-200x200.jpg reads
            // /a/p.jpg.
            File original = new File(assetsDir, path.replace("-200x200.", "."));
            BufferedImage image = original.exists() ? ImageIO.read(original) : null;
            if (image != null) {
                BufferedImage small = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
                // The image is stretched to 200 by 200 without keeping its proportions. The result
                // is written to disk, so later requests serve the file directly.
                small.createGraphics().drawImage(image, 0, 0, 200, 200, null);
                ImageIO.write(small, path.endsWith(".png") ? "png" : "jpg", file);
            }
        }
        if (file.isFile()) {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else {
            // A missing file, or a thumbnail whose source is missing or is not an image, gives an
            // empty 404.
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static JsonArray errors(String field, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("field", field);
        error.addProperty("message", message);
        JsonArray array = new JsonArray();
        array.add(error);
        return array;
    }

    private static String body(HttpExchange ex) throws IOException {
        return text(read(ex.getRequestBody()));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1; read returns 0 only for an empty buffer, so the loop stops
        // at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        // Null or empty input gives an empty map. A pair without = maps to an empty value, and a
        // repeated name keeps its last value, so a=1&b gives a=1 and b empty.
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** The parts of a multipart/form-data body by their names. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // The boundary is all the text after boundary= in Content-Type, encoded as single bytes so
        // it matches the body byte for byte.
        byte[] delimiter = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = read(ex.getRequestBody());
        byte[] all = new byte[body.length + 2];
        // A CRLF is put in front so the first boundary matches the same CRLF--boundary delimiter
        // as every later one.
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        Map<String, byte[]> parts = new HashMap<>();
        int start = indexOf(all, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(all, delimiter, headersStart);
            // The closing --boundary-- has no delimiter after it, so the loop ends there.
            if (next < 0) break;
            int headersEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(all, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            // The content runs from after the blank line to the CRLF before the next delimiter;
            // when a name repeats, the last part is kept.
            parts.put(name, java.util.Arrays.copyOfRange(all, headersEnd + 4, next));
            start = next;
        }
        return parts;
    }

    /**
     * A plain byte-by-byte search starting at from; it gives -1 when the pattern does not occur or
     * would not fit.
     */
    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // sendResponseHeaders takes -1 for no body and 0 for chunked, so an empty body is sent as
        // -1 and any other body with its exact length.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
