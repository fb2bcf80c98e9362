package apistub;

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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * STAND-IN for the app's backend API, which can't be had here. A small working replacement:
 * it serves the endpoints the app's net/*Req classes and JWDataHelper call, with its state
 * loaded from stubs/seed.json and changed by the requests. Answers are JSON objects keyed by
 * the app's data class names: {"JMStatus":{"code":0,"errmemo":""}, "JMUser":{...}}; an unknown
 * id answers a non-zero JMStatus code. The caller's user id comes as the "uid" parameter.
 */
public class ApiServer {

    /** The settings key (res/values/settings.xml) that points the app at this server. */
    public static final String HOST_SETTING = "api_host_local";

    private static ApiServer sShared = null;

    private final HttpServer server;
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
    JsonObject db;

    public ApiServer() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        routes.put("/api2/users/userbase", this::userBase);
        routes.put("/api2/users/list", this::usersByIds);
        routes.put("/api2/contacts/sync", this::contactsSync);
        // contact selector
        routes.put("/api2/contacts/commonused", this::commonUsed);
        // chat and the person home
        routes.put("/api2/users/userbase", this::userBaseWithRelation);
        routes.put("/api2/users/follow", p -> follow(p, true));
        routes.put("/api2/users/unfollow", p -> follow(p, false));
        server.start();
    }

    /** One server for the process, started on first use; the app's host setting points at it. */
    public static synchronized ApiServer shared() throws IOException {
        if (sShared == null) {
            sShared = new ApiServer();
        }
        System.setProperty(HOST_SETTING, sShared.url());
        return sShared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Back to the seed's state. */
    public void reset() throws IOException {
        File seed = new File("stubs/seed.json");
        db = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        Function<Map<String, String>, JsonObject> route = routes.get(ex.getRequestURI().getPath());
        byte[] body;
        int code = 200;
        if (route == null) {
            code = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            JsonObject answer;
            synchronized (this) {
                answer = route.apply(params);
            }
            if (!answer.has("JMStatus")) {
                answer.add("JMStatus", status(0, ""));
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static JsonObject status(int code, String errmemo) {
        JsonObject s = new JsonObject();
        s.addProperty("code", code);
        s.addProperty("errmemo", errmemo);
        return s;
    }

    static JsonObject error(int code, String errmemo) {
        JsonObject answer = new JsonObject();
        answer.add("JMStatus", status(code, errmemo));
        return answer;
    }

    /** The element of the array db[list] whose "id" is id, or null. */
    JsonObject find(String list, String id) {
        for (JsonElement e : db.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject userBase(Map<String, String> p) {
        JsonObject user = find("users", p.get("id"));
        if (user == null) {
            return error(40400, "No such user");
        }
        JsonObject answer = new JsonObject();
        answer.add("JMUser", user);
        return answer;
    }

    private static JsonObject asContact(JsonObject item, String type) {
        JsonObject c = item.deepCopy();
        c.addProperty("type", type);
        return c;
    }

    private JsonObject usersByIds(Map<String, String> p) {
        JsonArray found = new JsonArray();
        for (String id : p.getOrDefault("ids", "").split(",")) {
            JsonObject user = find("users", id);
            if (user != null) {
                found.add(asContact(user, "jw_n_user"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("GlobalContact", found);
        return answer;
    }

    /** Users, departments, groups, projects and tasks whose updated_at is after the given one. */
    private JsonObject contactsSync(Map<String, String> p) {
        long since = Long.parseLong(p.getOrDefault("updated_at", "0"));
        long latest = since;
        JsonArray changed = new JsonArray();
        String[][] kinds = {{"users", "jw_n_user"}, {"departments", "jw_n_dept"}, {"groups", "jw_n_group"},
                {"projects", "jw_n_project"}, {"tasks", "jw_n_task"}};
        for (String[] kind : kinds) {
            for (JsonElement e : db.getAsJsonArray(kind[0])) {
                long updated = e.getAsJsonObject().get("updated_at").getAsLong();
                if (updated > since) {
                    changed.add(asContact(e.getAsJsonObject(), kind[1]));
                    latest = Math.max(latest, updated);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("GlobalContact", changed);
        answer.addProperty("updated_at", latest);
        return answer;
    }

    // ---- contact selector ----

    /**
     * The caller's recently used objects of the given type (seed "common_used", per user and
     * type), or its favorites when the type is empty, as contacts of their kind.
     */
    private JsonObject commonUsed(Map<String, String> p) {
        JsonArray found = new JsonArray();
        JsonObject mine = db.getAsJsonObject("common_used").getAsJsonObject(p.getOrDefault("uid", ""));
        String type = p.getOrDefault("type", "");
        String key = type.isEmpty() ? "favorite" : type;
        if (mine != null && mine.has(key)) {
            String[][] kinds = {{"users", "jw_n_user"}, {"departments", "jw_n_dept"}, {"groups", "jw_n_group"},
                    {"projects", "jw_n_project"}, {"tasks", "jw_n_task"}};
            for (JsonElement id : mine.getAsJsonArray(key)) {
                for (String[] kind : kinds) {
                    JsonObject item = find(kind[0], id.getAsString());
                    if (item != null) {
                        found.add(asContact(item, kind[1]));
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("GlobalContact", found);
        return answer;
    }

    // ---- chat and the person home ----

    /** The users the caller follows (seed "follows", per user). */
    public JsonArray follows(String uid) {
        JsonObject all = db.getAsJsonObject("follows");
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        return all.getAsJsonArray(uid);
    }

    /** The user-base answer, with relation.follow 1 when the caller follows that user. */
    private JsonObject userBaseWithRelation(Map<String, String> p) {
        JsonObject answer = userBase(p);
        if (answer.has("JMUser")) {
            JsonObject user = answer.getAsJsonObject("JMUser").deepCopy();
            JsonObject relation = new JsonObject();
            relation.addProperty("follow", follows(p.get("uid")).contains(user.get("id")) ? 1 : 0);
            user.add("relation", relation);
            answer.add("JMUser", user);
        }
        return answer;
    }

    /** The caller starts (or stops) following the user "id"; an unknown user is refused. */
    private JsonObject follow(Map<String, String> p, boolean follow) {
        String id = p.get("id");
        if (id == null || find("users", id) == null) {
            return error(40400, "No such user");
        }
        JsonArray mine = follows(p.get("uid"));
        JsonPrimitive user = new JsonPrimitive(id);
        mine.remove(user);
        if (follow) {
            mine.add(user);
        }
        return new JsonObject();
    }
}
