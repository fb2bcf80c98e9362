/*
 * An HTTP server on a random local port routes each request first by "METHOD path" and, when no
 * such entry exists, by the path alone. Query and form-body parameters are merged into one map,
 * with body values replacing query values under the same key. Each handler runs while holding the
 * server's lock and reads or edits the shared JSON state. A missing JMStatus is filled in with
 * code 0, and an unrouted path gets a plain-text 404.
 */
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
        routes.put("/api2/users/list", this::usersByIds);
        routes.put("/api2/contacts/sync", this::contactsSync);
        // contact selector
        routes.put("/api2/contacts/commonused", this::commonUsed);
        // Mail setting and work points
        routes.put("GET /api2/mail/setting", this::mailSetting);
        routes.put("PUT /api2/mail/setting", this::saveMailSetting);
        routes.put("DELETE /api2/mail/setting", this::removeMailSetting);
        routes.put("/api2/users/score", this::userScore);
        // schedules and to-dos
        routes.put("/api2/schedule/info", this::scheduInfo);
        routes.put("/api2/schedule/addtomine", this::scheduAddToMine);
        routes.put("/api2/schedule/list", this::scheduList);
        routes.put("/api2/todo/list", this::todoList);
        routes.put("/api2/todo/read", this::todoRead);
        routes.put("/api2/todo/ignore", this::todoIgnore);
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
        Function<Map<String, String>, JsonObject> route = routes.getOrDefault(
                ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), routes.get(ex.getRequestURI().getPath()));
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
    public JsonObject find(String list, String id) {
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

    // ---- Mail setting and work points ----

    /** The stored state (a test changes it to set up a case). */
    public JsonObject state() {
        return db;
    }

    /** The caller's saved mail setting (issetting 1), or an empty one (issetting 0). */
    private JsonObject mailSetting(Map<String, String> p) {
        JsonObject saved = db.getAsJsonObject("mailsettings").getAsJsonObject(p.get("uid"));
        JsonObject set = saved != null ? saved.deepCopy() : new JsonObject();
        set.addProperty("issetting", saved != null ? 1 : 0);
        if (saved == null) {
            set.addProperty("type", 1);
            set.addProperty("sport", 25);
            set.addProperty("port", 110);
        }
        JsonObject answer = new JsonObject();
        answer.add("JMmailset", set);
        return answer;
    }

    private static int number(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Saves the setting; refused without a password or a server. */
    private JsonObject saveMailSetting(Map<String, String> p) {
        if (p.getOrDefault("password", "").isEmpty()) {
            return error(40001, "The mail password is required.");
        }
        if (p.getOrDefault("smtp", "").trim().isEmpty() || p.getOrDefault("pop3", "").trim().isEmpty()) {
            return error(40002, "The SMTP and POP3 servers are required.");
        }
        JsonObject set = new JsonObject();
        set.addProperty("user", p.getOrDefault("user", ""));
        set.addProperty("password", p.get("password"));
        set.addProperty("smtp", p.get("smtp").trim());
        set.addProperty("pop3", p.get("pop3").trim());
        for (String key : new String[]{"type", "sport", "port", "status", "ssl_mode"}) {
            set.addProperty(key, number(p, key));
        }
        db.getAsJsonObject("mailsettings").add(p.get("uid"), set);
        return new JsonObject();
    }

    private JsonObject removeMailSetting(Map<String, String> p) {
        if (db.getAsJsonObject("mailsettings").remove(p.get("uid")) == null) {
            return error(40401, "No mail account is set.");
        }
        return new JsonObject();
    }

    private static final long WEEK = 7 * 24 * 3600;

    private static int total(JsonObject parts) {
        int sum = 0;
        for (String key : new String[]{"share", "paticipate", "efficience", "initiative"}) {
            sum += parts.get(key).getAsInt();
        }
        return sum;
    }

    /**
     * The user's points: the parts, their total, the share of other users with a lower total
     * (than, in percent) and seven weekly totals.
     */
    private JsonObject userScore(Map<String, String> p) {
        if (find("users", p.get("id")) == null) {
            return error(40400, "No such user");
        }
        JsonObject scores = db.getAsJsonObject("scores");
        JsonObject mine = scores.has(p.get("id")) ? scores.getAsJsonObject(p.get("id")) : null;
        int myTotal = mine != null ? total(mine) : 0;
        int others = 0;
        int below = 0;
        for (JsonElement u : db.getAsJsonArray("users")) {
            String id = u.getAsJsonObject().get("id").getAsString();
            if (!id.equals(p.get("id"))) {
                others++;
                if ((scores.has(id) ? total(scores.getAsJsonObject(id)) : 0) < myTotal) {
                    below++;
                }
            }
        }
        JsonObject score = new JsonObject();
        for (String key : new String[]{"share", "paticipate", "efficience", "initiative"}) {
            score.addProperty(key, mine != null ? mine.get(key).getAsInt() : 0);
        }
        score.addProperty("totalscore", myTotal);
        score.addProperty("than", others == 0 ? 0 : below * 100 / others);
        // Seven weeks ending with the latest stored one (the current week when none is stored);
        // a week with nothing stored counts 0. Weeks are keyed by their start in seconds.
        JsonObject weeks = mine != null && mine.has("weeks") ? mine.getAsJsonObject("weeks") : new JsonObject();
        long latest = System.currentTimeMillis() / 1000 / WEEK * WEEK;
        if (weeks.size() > 0) {
            latest = 0;
            for (String start : weeks.keySet()) {
                latest = Math.max(latest, Long.parseLong(start));
            }
        }
        JsonArray week = new JsonArray();
        for (int i = 6; i >= 0; i--) {
            String start = String.valueOf(latest - i * WEEK);
            JsonObject w = new JsonObject();
            w.addProperty("date_time", Long.parseLong(start));
            w.addProperty("total_sum", weeks.has(start) ? weeks.get(start).getAsInt() : 0);
            week.add(w);
        }
        score.add("weekscore", week);
        JsonObject answer = new JsonObject();
        answer.add("JMScore", score);
        return answer;
    }

    // ---- schedules and to-dos ----

    /** A seed time "DAYS HH:mm": that time of the day DAYS days from today, in seconds. */
    private static long seedTime(String at) {
        String[] parts = at.split(" ");
        return java.time.LocalDate.now().plusDays(Integer.parseInt(parts[0])).atTime(java.time.LocalTime.parse(parts[1]))
                .atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    /** A user as the app's user_info, with an empty avatar when the user has none. */
    private JsonObject userInfo(String id) {
        JsonObject user = find("users", id).deepCopy();
        if (!user.has("avatar")) {
            JsonObject avatar = new JsonObject();
            avatar.addProperty("avatar_l", "");
            avatar.addProperty("avatar_s", "");
            user.add("avatar", avatar);
        }
        return user;
    }

    /** A schedule as the caller sees it: add_flag tells whether it is in the caller's calendar. */
    private JsonObject schedule(JsonObject s, String uid) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "app_type", "app_id", "subtype", "type", "content"}) {
            if (s.has(key)) {
                out.add(key, s.get(key));
            }
        }
        out.addProperty("started_at", seedTime(s.get("start").getAsString()));
        out.addProperty("end_at", seedTime(s.get("end").getAsString()));
        out.addProperty("add_flag", s.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(uid)) ? 1 : 0);
        out.add("user_info", userInfo(s.get("owner").getAsString()));
        return out;
    }

    private JsonObject scheduInfo(Map<String, String> p) {
        JsonObject s = find("schedules", p.get("id"));
        if (s == null) {
            return error(40400, "No such schedule");
        }
        JsonObject answer = new JsonObject();
        answer.add("JMTodayschedule", schedule(s, p.get("uid")));
        return answer;
    }

    private JsonObject scheduAddToMine(Map<String, String> p) {
        JsonObject s = find("schedules", p.get("id"));
        if (s == null) {
            return error(40400, "No such schedule");
        }
        JsonArray members = s.getAsJsonArray("members");
        if (members.contains(new com.google.gson.JsonPrimitive(p.get("uid")))) {
            return error(40900, "Already in your calendar");
        }
        members.add(p.get("uid"));
        return new JsonObject();
    }

    /** The schedules that overlap the day from "time" (seconds): all (type 0) or the caller's (1). */
    private JsonObject scheduList(Map<String, String> p) {
        long from = Long.parseLong(p.get("time"));
        boolean mine = "1".equals(p.get("type"));
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("schedules")) {
            JsonObject s = schedule(e.getAsJsonObject(), p.get("uid"));
            if (s.get("started_at").getAsLong() < from + 86400 && s.get("end_at").getAsLong() > from
                    && (!mine || s.get("add_flag").getAsInt() == 1)) {
                found.add(s);
            }
        }
        found.sort(java.util.Comparator.comparingLong(s -> s.get("started_at").getAsLong()));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("JMTodayschedule", list);
        return answer;
    }

    /** One page (from 0) of the caller's to-dos, newest first: completed (status 1) or waiting (0). */
    private JsonObject todoList(Map<String, String> p) {
        int status = "1".equals(p.get("completed")) ? 1 : 0;
        int pageno = Integer.parseInt(p.get("pageno"));
        int pagesize = Integer.parseInt(p.get("pagesize"));
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("todos")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("uid").getAsString().equals(p.get("uid")) && t.get("status").getAsInt() == status
                    && !t.has("ignored")) {
                found.add(t);
            }
        }
        found.sort(java.util.Comparator.comparingLong((JsonObject t) -> t.get("created_at").getAsLong()).reversed());
        JsonArray page = new JsonArray();
        for (int i = pageno * pagesize; i < found.size() && i < (pageno + 1) * pagesize; i++) {
            JsonObject t = found.get(i).deepCopy();
            if (t.has("from")) {
                t.add("userinfo", userInfo(t.remove("from").getAsString()));
            }
            page.add(t);
        }
        JsonObject answer = new JsonObject();
        answer.add("Todo", page);
        return answer;
    }

    private JsonObject todoRead(Map<String, String> p) {
        JsonObject t = find("todos", p.get("id"));
        if (t == null) {
            return error(40400, "No such to-do");
        }
        t.addProperty("read_flag", 1);
        return new JsonObject();
    }

    private JsonObject todoIgnore(Map<String, String> p) {
        JsonObject t = find("todos", p.get("id"));
        if (t == null) {
            return error(40400, "No such to-do");
        }
        t.addProperty("ignored", true);
        return new JsonObject();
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
