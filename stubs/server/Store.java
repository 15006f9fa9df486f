package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The data of the backend server stand-in ({@link CoachServer}), in memory: named tables of JSON rows,
 * each row with a numeric "id". Tests seed what only other clients create (member users, their orders,
 * blogs and likes, gyms, blog tags, the app version) with {@link #add} or {@link #register}.
 * <p>
 * Tables and their keys (dates "yyyy-MM-dd HH:mm:ss" unless said):
 * users {phone, password, token, deviceToken, userType 0 coach|1 member, userName, avatar, signature, gender,
 * birthday, height, targetWeight, gymName, gymId, address, bindings [{type, uuId}]};
 * students {ownerId (coach), userId (member or 0), name, phone, remark, avatar, gender, height, weight,
 * targetWeight, currentlyWeight, skillType, type, deleted, birthdayRemind, studentBirhday "yyyy-MM-dd", remainCount};
 * weights {studentId, userId, weight, createTime}; friends {userId, friendId} (one row per pair);
 * requests {senderId, receiverId, msgType, status, readStatus, title, content, srcMsgId, sendTime};
 * calendars {userId (coach), title, content, status, studentId, beginTime, endTime, eventType, remind};
 * plan rows by calendarId: parts, motions, sets, aerobics, comments (ClassComment), scores (calendarScore:
 * basicScore, motionScore, weightScore, commentScore),
 * studentComments {calendarId, score, comment}, diys;
 * orders {coachId, studentId (a student row of that coach), beginTime, endTime, status 0|1|2};
 * customParts {userId, partId, name}; customMotions {userId, motionId, partId, name, ...};
 * personPhotos {userId, path, createTime}; inbody {studentId, userId, recordDate "yyyy-MM-dd", ...measures};
 * blogs {userId, title, content, type, coverPath, resourcePath, ctime, source, tags [tagId]};
 * likes {blogId, userId}; blogComments {blogId, userId, content, ctime};
 * notices {userId (author), fromUserId, blogId, kind 1 comment|2 like, content, ctime, read};
 * tags {name, categoryId}; gyms {name, longitude, latitude}; certificates {userId, name, path};
 * skills {userId, skillId}; feedback {userId, content, contact}; version (one row).
 * logs {userId, kind studentLogs|rosterLogs, log}: the changes GET log hands the user next (after a new token,
 * marked "fresh" on the user, everything). Seed users (stubs/server/seed.json) are registered as by register().
 */
public class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** The server's base URL, "http://127.0.0.1:port/"; uploaded files are served under base + "upload/". */
    public String base;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    /** Clears all data, then loads the seed file stubs/server/seed.json (run from the project dir). */
    public synchronized void reset() {
        tables.clear();
        files.clear();
        try {
            InputStream in = Files.newInputStream(Paths.get("stubs", "server", "seed.json"));
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            in.close();
            for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                for (JsonElement e : table.getValue().getAsJsonArray()) {
                    JsonObject row = e.getAsJsonObject();
                    if (!table.getKey().equals("users")) {
                        insert(table.getKey(), row);
                        continue;
                    }
                    JsonObject user = register(s(row, "phone"), s(row, "password"), s(row, "userName"), (int) l(row, "userType"));
                    for (Map.Entry<String, JsonElement> key : row.entrySet()) user.add(key.getKey(), key.getValue());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("seed data", e);
        }
    }

    /** Adds a row to a table from key/value pairs (numbers, strings, booleans, JSON); gives it the next id if none. */
    public synchronized JsonObject add(String table, Object... keysAndValues) {
        return insert(table, obj(keysAndValues));
    }

    /** The rows of a table (live list). */
    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** The row of a table with that id, or null. */
    public synchronized JsonObject find(String table, long id) {
        for (JsonObject row : rows(table)) {
            if (l(row, "id") == id) return row;
        }
        return null;
    }

    /**
     * Registers a user as user/register/1.4 does (userType 0 coach, 1 member) and issues a token;
     * returns the user row (the register reply is {@link #userJson} of it plus "token").
     */
    public synchronized JsonObject register(String phone, String password, String userName, int userType) {
        JsonObject user = add("users", "phone", phone, "password", password, "userName", userName,
                "userType", userType, "gender", 0, "height", 0, "targetWeight", 0, "address", "", "gymName", "",
                "gymId", 0, "signature", "", "avatar", "");
        JsonArray bindings = new JsonArray();
        bindings.add(obj("type", "phone", "uuId", phone));
        user.add("bindings", bindings);
        newToken(user);
        return user;
    }

    /** Issues a new token to the user (the old one stops naming anyone); its first GET log loads everything. */
    public synchronized void newToken(JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("fresh", true);
        rows("logs").removeIf(log -> l(log, "userId") == l(user, "id"));
    }

    /** The user that a token names, or null. */
    public synchronized JsonObject userByToken(String token) {
        if (token == null) return null;
        for (JsonObject user : rows("users")) {
            if (token.equals(s(user, "token"))) return user;
        }
        return null;
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    /** The rows of a table whose key has that value. */
    public synchronized List<JsonObject> where(String table, String key, long value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (l(row, key) == value) rows.add(row);
        }
        return rows;
    }

    /** The first row of a table whose key has that value, or null. */
    public synchronized JsonObject first(String table, String key, long value) {
        List<JsonObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The student as the app reads it; with dates "yyyy-MM-dd" (studentBirhday, birthday) unless nested in a reply of another pattern. */
    JsonObject studentJson(JsonObject s, boolean dates) {
        JsonObject o = s.deepCopy();
        long finished = 0;
        for (JsonObject c : where("calendars", "studentId", l(s, "id"))) {
            if (l(c, "status") == 2) finished++;
        }
        o.addProperty("studentId", l(s, "id"));
        o.addProperty("finishCount", finished);
        o.add("classInfo", obj("remainCount", l(s, "remainCount"), "finishCount", finished));
        if (dates) o.add("birthday", s.get("studentBirhday"));
        else o.remove("studentBirhday");
        return o;
    }

    /** Adds a student of the coach ownerId (linked to the member userId, or 0) and queues its studentLog. */
    public synchronized JsonObject newStudent(long ownerId, String name, String phone, long userId, String avatar) {
        JsonObject s = add("students", "ownerId", ownerId, "userId", userId, "name", name, "phone", phone,
                "remark", "", "avatar", avatar, "gender", 0, "height", 0, "weight", 0, "targetWeight", 0,
                "currentlyWeight", 0, "skillType", 0, "type", 0, "deleted", 0, "birthdayRemind", 0, "remainCount", 0);
        studentLog(s, 0);
        return s;
    }

    /** Queues a studentLog (0 add, 1 modify, 2 delete) for the student's coach. */
    void studentLog(JsonObject s, int op) {
        JsonObject student = studentJson(s, true);
        student.remove("birthday");
        if (student.get("studentBirhday") == null || student.get("studentBirhday").isJsonNull()) student.remove("studentBirhday");
        add("logs", "userId", l(s, "ownerId"), "kind", "studentLogs", "log", obj("operationType", op, "student", student));
    }

    /** Queues a rosterLog (0 add, 2 delete) of friend for owner; friendType 0 friend, 1 student. */
    void rosterLog(long owner, JsonObject friend, int friendType, int op) {
        add("logs", "userId", owner, "kind", "rosterLogs", "log", obj("operationType", op, "friendId", l(friend, "id"),
                "friendType", friendType, "userId", owner, "friend", obj("id", l(friend, "id"),
                        "avatar", String.valueOf(s(friend, "avatar")), "userName", s(friend, "userName"),
                        "userType", l(friend, "userType"))));
    }

    /**
     * Adds an open order (status 0) of a member with the coach, as the member's app would book it; the
     * member becomes the coach's student first if not yet. Times "yyyy-MM-dd HH:mm:ss".
     */
    public synchronized JsonObject addOrder(long coachId, long memberId, String beginTime, String endTime) {
        JsonObject student = null;
        for (JsonObject s : where("students", "ownerId", coachId)) {
            if (l(s, "userId") == memberId && l(s, "deleted") == 0) student = s;
        }
        if (student == null) {
            JsonObject member = find("users", memberId);
            student = newStudent(coachId, s(member, "userName"), s(member, "phone"), memberId, s(member, "avatar"));
        }
        return add("orders", "coachId", coachId, "studentId", l(student, "id"), "beginTime", beginTime,
                "endTime", endTime, "status", 0);
    }

    JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", maxId(table, "id", 0) + 1);
        rows(table).add(row);
        return row;
    }

    long maxId(String table, String key, long min) {
        long max = min;
        for (JsonObject row : rows(table)) max = Math.max(max, l(row, key));
        return max;
    }

    /** A user row as the app reads it: no password, token or bookkeeping keys. */
    public static JsonObject userJson(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("password");
        o.remove("token");
        o.remove("fresh");
        o.remove("bindings");
        o.remove("deviceToken");
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long l(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) return 0;
        return (long) e.getAsDouble();
    }

    static double d(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
    }
}
