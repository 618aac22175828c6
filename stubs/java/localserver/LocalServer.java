/*
 * Local server: the stand-in, on this machine, for the app's content server (every path of
 * Service_Home and Service_System) and for the ad SDK's server (policy and reports), which can't
 * be reached here. The app is pointed at it with the serverAddress system property. Each answer
 * is computed from the data file stubs/data/server.json and the request: paging, sizes,
 * categories, shuffle, per-user collections and likes, login, upgrade and ad policy; feedback,
 * logs, uploads and reports are kept in memory for the run. It also serves the media files that
 * the data names (made when it starts) and the H5 pages the app opens. Start it alone with
 * main(port); tests use start(0).
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalServer {
    private static final String DATA = "stubs/data/server.json";
    private static final String LOGIN = "/ttldx/api/login/login";
    private static final String POLICY = "/adsdk/api/control/ads";
    /** The ad SDK's report paths and what the server keeps their bodies as. */
    private static final Map<String, String> AD_REPORTS = new HashMap<>();
    private static final Map<String, LocalServer> RUNNING = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    static {
        AD_REPORTS.put("/sdkdata/api/event/up", "adEvent");
        AD_REPORTS.put("/adsdk/api/data/up/ad", "adClick");
        AD_REPORTS.put("/adsdk/api/crash/post", "crash");
    }

    private final JsonObject data;
    private final Map<String, byte[]> media = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, User> usersByGuid = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, List<JsonObject>> kept = new HashMap<>();
    /** Downloads of each media path; a ring's listen count grows with its audio's. */
    private final Map<String, Integer> plays = new HashMap<>();
    private final ExecutorService executor;
    private final HttpServer http;
    private long sequence;

    /** Starts the server alone on the port given (8080 if none) and keeps it running. */
    public static void main(String[] args) throws IOException {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Local server at " + base + " (start the app with -DserverAddress=" + base + ")");
    }

    /** Starts a server with fresh state on the port (0: any free one) and returns its base URL. */
    public static String start(int port) throws IOException {
        LocalServer server = new LocalServer(port);
        String base = "http://127.0.0.1:" + server.http.getAddress().getPort();
        RUNNING.put(base, server);
        return base;
    }

    /** The running server that start() returned this base URL for. */
    public static LocalServer of(String baseUrl) {
        return RUNNING.get(baseUrl);
    }

    public void stop() {
        RUNNING.values().remove(this);
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * What the server has kept of one kind, oldest first: "feedback", "report", "contentLog",
     * "device", "upload", "adEvent", "adClick", "crash". Entries from a logged-in user carry "uid".
     */
    public synchronized List<JsonObject> kept(String kind) {
        List<JsonObject> entries = kept.get(kind);
        return entries == null ? new ArrayList<>() : new ArrayList<>(entries);
    }

    private LocalServer(int port) throws IOException {
        data = load();
        makeMedia(data);
        addRoutes();
        executor = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "local-server");
            thread.setDaemon(true);
            return thread;
        });
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The data file from the project folder, else from the class path. */
    private static JsonObject load() throws IOException {
        File file = new File(DATA);
        InputStream in = file.isFile() ? new FileInputStream(file) : LocalServer.class.getResourceAsStream("/" + DATA);
        if (in == null) {
            throw new FileNotFoundException(DATA + " (start from the project folder)");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Makes each file that a /media/ path anywhere in the data names. */
    private void makeMedia(JsonElement e) throws IOException {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                makeMedia(entry.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                makeMedia(item);
            }
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("/media/") && !media.containsKey(e.getAsString())) {
            byte[] file = Media.make(e.getAsString());
            if (file != null) {
                media.put(e.getAsString(), file);
            }
        }
    }

    private void addRoutes() {
        // Service_Home: videos
        routes.put("/ttldx/api/home/category", r -> data.get("videoCategories"));
        routes.put("/ttldx/api/home/video/listByCategory", r -> videoPage(r, filter(list("videos"), "category", r.text("category"))));
        routes.put("/ttldx/api/home/hotV2", r -> {
            List<JsonObject> hot = list("videos");
            hot.sort((a, b) -> Boolean.compare(b.get("isHot").getAsBoolean(), a.get("isHot").getAsBoolean()));
            return videoPage(r, hot);
        });
        routes.put("/ttldx/api/home/like/status", r -> {
            String id = video(r.text("id")).get("id").getAsString();
            JsonObject status = new JsonObject();
            status.addProperty("like", r.user != null && r.user.likes.contains(id) ? "1" : "0");
            status.addProperty("likeCount", String.valueOf(video(id).get("originalDiggNumber").getAsLong() + users(u -> u.likes.contains(id))));
            status.addProperty("collected", r.user != null && r.user.videos.containsKey(id) ? "1" : "0");
            return status;
        });
        routes.put("/ttldx/api/home/like", r -> {
            String id = video(str(r.json(), "id")).get("id").getAsString();
            if (on(str(r.json(), "like"))) {
                r.login().likes.add(id);
            } else {
                r.login().likes.remove(id);
            }
            return true;
        });
        // updateFavStatus sends the favourite state under the key "like" as well.
        routes.put("/ttldx/api/home/favorite", r -> {
            String id = video(str(r.json(), "id")).get("id").getAsString();
            if (on(str(r.json(), "like"))) {
                r.login().videos.putIfAbsent(id, ++sequence);
            } else {
                r.login().videos.remove(id);
            }
            return true;
        });
        routes.put("/ttldx/api/home/user/video/collection", r -> {
            Map<String, Long> collection = r.login().videos;
            int size = r.size(20);
            String[] next = new String[1];
            JsonArray items = new JsonArray();
            for (String id : collectionPage(collection, r.text("nextId"), size, next)) {
                items.add(video(r, video(id)));
            }
            JsonObject body = new JsonObject();
            body.add("list", items);
            body.addProperty("next", next[0]);
            body.addProperty("totalPage", (collection.size() + size - 1) / size);
            return body;
        });
        // rings
        routes.put("/ttldx/api/ring/listCategories", r -> body("list", slice(list("ringCategories"), r.number("page", 1), r.size(100))));
        routes.put("/ttldx/api/ring/listRings", r -> {
            int page = r.number("page", 1);
            int size = r.size(20);
            List<JsonObject> all = filter(list("rings"), "categoryId", r.text("categoryId"));
            List<JsonObject> shown = new ArrayList<>(slice(all, page, size));
            if (on(r.text("shuffle"))) {
                Collections.shuffle(shown);
            }
            JsonObject body = rings(r, shown);
            body.addProperty("nextId", page >= 1 && page * size < all.size() ? String.valueOf(page + 1) : "");
            return body;
        });
        routes.put("/ttldx/api/ring/collection", r -> {
            r.login().rings.putIfAbsent(ring(str(r.json(), "ringId")).get("id").getAsString(), ++sequence);
            return new JsonObject();
        });
        routes.put("/ttldx/api/ring/cancelCollection", r -> {
            r.login().rings.remove(str(r.json(), "ringId"));
            return new JsonObject();
        });
        routes.put("/ttldx/api/ring/listCollections", r -> {
            String[] next = new String[1];
            List<JsonObject> shown = new ArrayList<>();
            for (String id : collectionPage(r.login().rings, r.text("nextId"), r.size(20), next)) {
                shown.add(ring(id));
            }
            JsonObject body = rings(r, shown);
            body.addProperty("nextId", next[0]);
            return body;
        });
        routes.put("/ttldx/api/common/countCollection", r -> r.login().rings.size() + r.login().videos.size());
        // wallpapers; without a category the same path answers the recommended list, a bare list
        routes.put("/ttldx/api/wallPaper/listWallPaperCategories", r -> data.get("wallpaperCategories"));
        routes.put("/ttldx/api/wallPaper/pageWallPaperByRules", r -> {
            JsonArray items = new JsonArray();
            for (JsonObject w : slice(filter(list("wallpapers"), "categoryValue", r.text("categoryValue")), r.number("page", 1), r.size(10))) {
                items.add(served(r, w, "categoryValue"));
            }
            return r.query.containsKey("categoryValue") ? body("list", items) : items;
        });
        // config, op, user
        routes.put("/ttldx/api/config/loadAppConfigV2", r -> {
            Map<String, String> config = new HashMap<>();
            for (Map.Entry<String, JsonElement> group : data.getAsJsonObject("appConfig").entrySet()) {
                config.put(group.getKey(), GSON.toJson(absolute(r, group.getValue())));
            }
            return config;
        });
        routes.put("/ttldx/api/config/getLimitVideoInfo", r -> data.get("limitVideoInfo"));
        routes.put("/op/index/banner", r -> body("list", absolute(r, data.get("banners"))));
        routes.put(LOGIN, this::login);
        routes.put("/ttldx/api/common/suggestion", r -> {
            if (str(r.json(), "content").trim().isEmpty()) {
                throw new Failure(1, "请填写反馈内容");
            }
            return keep("feedback", r.json(), r);
        });
        routes.put("/ttldx/api/log/addUserContentLogV2", r -> {
            r.login();
            return keep("contentLog", r.json(), r);
        });
        routes.put("/ttldx/api/report/report", r -> keep("report", r.json(), r));
        routes.put("/upload/image", this::upload);
        // Service_System
        routes.put("/ttldx/api/config/appUpgradeInfo", r -> {
            JsonObject upgrade = served(r, data.getAsJsonObject("upgrade"));
            byte[] file = media.get(data.getAsJsonObject("upgrade").get("downloadUrl").getAsString());
            upgrade.addProperty("enabled", older(r.text("appVersion"), upgrade.get("version").getAsString()));
            upgrade.addProperty("size", String.format(Locale.US, "%.1fKB", (file == null ? 0 : file.length) / 1024f));
            return upgrade;
        });
        routes.put("/sys/time", r -> body("time", new JsonPrimitive(System.currentTimeMillis())));
        routes.put("/sys/appConfig", r -> absolute(r, data.get("appConfig")));
        for (String path : Arrays.asList("/device", "/device/boot", "/device/sync")) {
            routes.put(path, r -> {
                JsonObject entry = new JsonObject();
                entry.addProperty("path", path);
                entry.addProperty("deviceId", r.header("deviceId"));
                return keep("device", entry, r);
            });
        }
        routes.put("/adsdk/api/control/cfg", r -> data.get("adConfig"));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Request r = new Request(exchange);
            if (path.startsWith("/media/")) {
                byte[] file = media.get(path);
                if (file == null) {
                    send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    plays.merge(path, 1, Integer::sum);
                    send(exchange, 200, type(path), file);
                }
            } else if (path.startsWith("/h5/") || path.startsWith("/friend/")) {
                page(exchange, r, path);
            } else if (path.equals(POLICY) || AD_REPORTS.containsKey(path)) {
                JsonObject reply = new JsonObject();
                reply.addProperty("errCode", 0);
                reply.addProperty("errMsg", "");
                reply.add("data", path.equals(POLICY) ? policy(r) : keep(AD_REPORTS.get(path), r.json(), r));
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (routes.containsKey(path)) {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer(r, path)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The app server's envelope {code, msg, data}. A token the server doesn't know (or a uid header
     * that isn't its user's) gets 10001 on every path but login; a path that needs a login and
     * gets no token answers 10002.
     */
    private JsonObject answer(Request r, String path) {
        JsonObject reply = new JsonObject();
        try {
            String token = r.header("token");
            if (!token.isEmpty() && !path.equals(LOGIN)) {
                r.user = usersByToken.get(token);
                String uid = r.header("uid");
                if (r.user == null || !uid.isEmpty() && !uid.equals(r.user.uid)) {
                    throw new Failure(10001, "登录已失效，请重新登录");
                }
            }
            JsonElement result = GSON.toJsonTree(routes.get(path).answer(r));
            reply.addProperty("code", 0);
            reply.addProperty("msg", "");
            reply.add("data", result);
        } catch (Failure f) {
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
        }
        return reply;
    }

    /** A device guid gets the same uid on every login of the run and a new token each time. */
    private Object login(Request r) throws Failure {
        String guid = str(r.json(), "guid");
        if (guid.isEmpty()) {
            throw new Failure(1, "缺少设备号");
        }
        User user = usersByGuid.get(guid);
        boolean register = user == null;
        if (register) {
            user = new User(String.valueOf(10001 + usersByGuid.size()),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            usersByGuid.put(guid, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        JsonObject person = new JsonObject();
        person.addProperty("uid", user.uid);
        person.addProperty("token", token);
        person.addProperty("createTime", user.createTime);
        person.addProperty("register", register);
        return person;
    }

    /** Keeps the "file" part of a multipart body as a new media file and answers its URL. */
    private Object upload(Request r) throws Failure {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.header("Content-Type"));
        String name = null;
        String file = null;
        String bizType = "";
        if (boundary.find()) {
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                Matcher field = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                String fieldName = field.find() ? field.group(1) : "";
                if (fieldName.equals("file") && fileName.find()) {
                    name = fileName.group(1);
                    file = content;
                } else if (fieldName.equals("bizType")) {
                    bizType = content;
                }
            }
        }
        if (file == null) {
            throw new Failure(1, "请选择图片");
        }
        String path = "/media/upload_" + (++sequence) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png");
        media.put(path, file.getBytes(StandardCharsets.ISO_8859_1));
        JsonObject entry = new JsonObject();
        entry.addProperty("bizType", bizType);
        entry.addProperty("path", path);
        keep("upload", entry, r);
        return body("url", new JsonPrimitive(r.base + path));
    }

    /**
     * The ad SDK's policy: ads on, every placement of the data with its
     * type, enabled, both vendors in turn (sort 1..n); click reports sent at once. A client that
     * already holds this version gets the version and switch only, and keeps its placements.
     */
    private JsonObject policy(Request r) {
        JsonObject source = data.getAsJsonObject("adPolicy");
        String version = source.get("latestVersion").getAsString();
        JsonObject policy = new JsonObject();
        policy.addProperty("appId", r.text("appId"));
        policy.addProperty("strategyId", "local");
        policy.addProperty("isEnable", true);
        policy.addProperty("latestVersion", version);
        policy.addProperty("rewardReport", false);
        if (version.equals(r.text("latestVersion"))) {
            return policy;
        }
        JsonObject report = new JsonObject();
        report.addProperty("mode", 1);
        report.addProperty("type", 0);
        report.addProperty("batch", 10);
        policy.add("dataReport", report);
        policy.add("vendors", source.get("vendors"));
        JsonObject ads = new JsonObject();
        for (Map.Entry<String, JsonElement> type : source.getAsJsonObject("units").entrySet()) {
            for (JsonElement id : type.getValue().getAsJsonArray()) {
                JsonObject unit = new JsonObject();
                unit.addProperty("type", type.getKey());
                unit.addProperty("strategyId", "local");
                unit.addProperty("isEnable", true);
                unit.add("adTimeout", source.get("adTimeout"));
                unit.add("unitTimeout", source.get("unitTimeout"));
                JsonArray vendors = new JsonArray();
                for (String vendor : source.getAsJsonObject("vendors").keySet()) {
                    JsonObject v = new JsonObject();
                    v.addProperty("sort", vendors.size() + 1);
                    v.addProperty("vendor", vendor);
                    v.addProperty("unitId", vendor + "-" + id.getAsString());
                    vendors.add(v);
                }
                unit.add("vendors", vendors);
                ads.add(id.getAsString(), unit);
            }
        }
        policy.add("ads", ads);
        return policy;
    }

    /** The pages of the data, and the colour-ring order page of a ring (?wno=ring id). */
    private void page(HttpExchange exchange, Request r, String path) throws IOException {
        JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(path);
        String title = null;
        String text = null;
        if (page != null) {
            title = str(page, "title");
            text = str(page, "text");
        } else if (path.startsWith("/friend/") && find("rings", r.text("wno")) != null) {
            JsonObject ring = find("rings", r.text("wno"));
            title = "订购彩铃：" + str(ring, "title");
            text = str(ring, "aword");
        }
        if (title == null) {
            send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** VideoData of the page asked for: {list, next (next page, "" after the last), totalPage}. */
    private JsonObject videoPage(Request r, List<JsonObject> all) {
        int page = r.number("page", 1);
        int size = r.size(data.get("videoPageSize").getAsInt());
        int total = (all.size() + size - 1) / size;
        JsonArray items = new JsonArray();
        for (JsonObject v : slice(all, page, size)) {
            items.add(video(r, v));
        }
        JsonObject body = new JsonObject();
        body.add("list", items);
        body.addProperty("next", page >= 1 && page < total ? String.valueOf(page + 1) : "");
        body.addProperty("totalPage", total);
        return body;
    }

    /** A video as the user sees it: its count grows with the users who collected it. */
    private JsonObject video(Request r, JsonObject v) {
        String id = v.get("id").getAsString();
        JsonObject item = served(r, v, "category");
        item.addProperty("originalDiggNumber", String.valueOf(v.get("originalDiggNumber").getAsLong() + users(u -> u.videos.containsKey(id))));
        item.addProperty("isLike", r.user != null && r.user.likes.contains(id));
        item.addProperty("collected", r.user != null && r.user.videos.containsKey(id));
        return item;
    }

    /** BN_RingBody's list of rings as the user sees them. */
    private JsonObject rings(Request r, List<JsonObject> shown) {
        JsonArray items = new JsonArray();
        for (JsonObject g : shown) {
            String audio = g.get("audioUrl").getAsString();
            JsonObject item = served(r, g, "categoryId");
            item.addProperty("listenCount", String.valueOf(g.get("listenCount").getAsLong() + plays.getOrDefault(audio, 0)));
            item.addProperty("duration", media.containsKey(audio) ? Media.wavMillis(media.get(audio)) : 0);
            item.addProperty("collection", r.user != null && r.user.rings.containsKey(g.get("id").getAsString()));
            items.add(item);
        }
        return body("list", items);
    }

    private JsonObject video(String id) throws Failure {
        JsonObject video = find("videos", id);
        if (video == null) {
            throw new Failure(1, "视频不存在");
        }
        return video;
    }

    private JsonObject ring(String id) throws Failure {
        JsonObject ring = find("rings", id);
        if (ring == null) {
            throw new Failure(1, "铃声不存在");
        }
        return ring;
    }

    /**
     * One page of a collection, newest first: the items collected before the cursor, which is the
     * collection number of the last item of the page before. next[0] gets the next page's cursor,
     * "" after the last page.
     */
    private static List<String> collectionPage(Map<String, Long> collection, String cursor, int size, String[] next) {
        long before = cursor.isEmpty() ? Long.MAX_VALUE : Long.parseLong(cursor);
        List<Map.Entry<String, Long>> entries = new ArrayList<>(collection.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<String> ids = new ArrayList<>();
        next[0] = "";
        for (Map.Entry<String, Long> entry : entries) {
            if (entry.getValue() >= before) {
                continue;
            }
            if (ids.size() == size) {
                next[0] = String.valueOf(collection.get(ids.get(size - 1)));
                break;
            }
            ids.add(entry.getKey());
        }
        return ids;
    }

    /** Whether dotted version a is older than b, number by number ("1.0.9" before "1.0.10"). */
    static boolean older(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int order = Integer.compare(part(x, i), part(y, i));
            if (order != 0) {
                return order < 0;
            }
        }
        return false;
    }

    private static int part(String[] version, int i) {
        try {
            return i < version.length ? Integer.parseInt(version[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject keep(String kind, JsonObject entry, Request r) {
        if (r.user != null) {
            entry.addProperty("uid", r.user.uid);
        }
        kept.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
        return new JsonObject();
    }

    private long users(Predicate<User> which) {
        return usersByGuid.values().stream().filter(which).count();
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            items.add(e.getAsJsonObject());
        }
        return items;
    }

    private JsonObject find(String name, String id) {
        for (JsonObject item : list(name)) {
            if (str(item, "id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The items whose key has the value; all of them when no value is asked for. */
    private static List<JsonObject> filter(List<JsonObject> items, String key, String value) {
        if (value.isEmpty()) {
            return items;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            if (value.equals(str(item, key))) {
                found.add(item);
            }
        }
        return found;
    }

    /** Page (from 1) of the given size; empty past the end. */
    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        if (page < 1 || size < 1 || from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** A copy of the item for the answer, without the keys only the server uses. */
    private static JsonObject served(Request r, JsonObject item, String... serverOnly) {
        JsonObject copy = absolute(r, item).getAsJsonObject();
        for (String key : serverOnly) {
            copy.remove(key);
        }
        return copy;
    }

    /** A copy with each /media/ or /h5/ path made an absolute URL on the address asked. */
    private static JsonElement absolute(Request r, JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), absolute(r, entry.getValue()));
            }
            return copy;
        } else if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(absolute(r, item));
            }
            return copy;
        } else if (e.isJsonPrimitive() && (e.getAsString().startsWith("/media/") || e.getAsString().startsWith("/h5/"))) {
            return new JsonPrimitive(r.base + e.getAsString());
        }
        return e;
    }

    private static JsonObject body(String key, Object value) {
        JsonObject body = new JsonObject();
        body.add(key, GSON.toJsonTree(value));
        return body;
    }

    private static boolean on(String flag) {
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String type(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".wav")) {
            return "audio/wav";
        } else if (path.endsWith(".mp4")) {
            return "video/mp4";
        } else if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private interface Route {
        Object answer(Request r) throws Failure;
    }

    /** An answer with an error code and the message the user sees. */
    private static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class User {
        final String uid;
        final String createTime;
        /** Collected rings and videos with their collection numbers (later ones higher). */
        final Map<String, Long> rings = new HashMap<>();
        final Map<String, Long> videos = new HashMap<>();
        final Set<String> likes = new HashSet<>();

        User(String uid, String createTime) {
            this.uid = uid;
            this.createTime = createTime;
        }
    }

    private final class Request {
        final HttpExchange exchange;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        /** The scheme, host and port the request came to, for absolute URLs. */
        final String base;
        User user;
        private JsonObject json;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            body = bytes.toByteArray();
            String host = header("Host");
            base = "http://" + (host.isEmpty() ? "127.0.0.1:" + http.getAddress().getPort() : host);
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        String text(String key) {
            String value = query.get(key);
            return value == null ? "" : value;
        }

        int number(String key, int otherwise) {
            try {
                return Integer.parseInt(text(key));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The page size asked for, at least 1. */
        int size(int otherwise) {
            return Math.max(1, number("size", otherwise));
        }

        /** The body as a JSON object; a body of another form is kept as text under "body". */
        JsonObject json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    json = JsonParser.parseString(text).getAsJsonObject();
                } else {
                    json = new JsonObject();
                    if (!text.isEmpty()) {
                        json.addProperty("body", text);
                    }
                }
            }
            return json;
        }

        User login() throws Failure {
            if (user == null) {
                throw new Failure(10002, "请先登录");
            }
            return user;
        }
    }
}
