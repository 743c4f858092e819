// Stand-in for the company's tracking server (the ValdatecService API under
// /personal/private/apiv2/) and for the geocoder that ArMapFragment asks for an address. It serves
// the data of stubs/server/data.json on this machine: it checks logins and keys, filters events,
// checks device passwords, records commands and schedules, finds the nearest known address, and
// serves the placeholder pictures kept beside data.json for the image paths that it names.
// Nothing here commands a real device.
package ru.valdatec.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    private static final String API = "/personal/private/apiv2/";
    private static final SimpleDateFormat EVENT_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private static StandInServer running;

    private final HttpServer http;
    private final String dataFile;
    private final SecureRandom random = new SecureRandom();
    private JsonObject data;
    /** Keys this server issued, and the client each belongs to. */
    private final Map<String, JsonObject> keys = new HashMap<String, JsonObject>();
    private int lastTaskId;
    private int lastEventId;

    public StandInServer(int port, String dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * Starts one stand-in for this process on a free loopback port and points the app at it
     * through the settings that ValdatecUrls, ArMapFragment and the picture loaders read. Later
     * calls reload its data.
     */
    public static synchronized StandInServer startForApp() throws IOException {
        if (running == null) {
            running = new StandInServer(0, "stubs/server/data.json");
            System.setProperty("valdatec.host", "http://127.0.0.1:" + running.port() + "/");
            System.setProperty("valdatec.geocoder", "http://127.0.0.1:" + running.port() + "/maps/api/geocode/json");
            System.setProperty("valdatec.icons", "http://127.0.0.1:" + running.port() + API);
            System.setProperty("valdatec.listImages", "http://127.0.0.1:" + running.port() + "/");
            System.setProperty("valdatec.loginImages", "http://127.0.0.1:" + running.port() + "/");
        }
        running.reset();
        return running;
    }

    /** Reloads the data file; event times in it are minutes before now. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        keys.clear();
        long now = System.currentTimeMillis();
        for (JsonElement client : data.getAsJsonArray("clients")) {
            for (JsonElement object : client.getAsJsonObject().getAsJsonArray("objects")) {
                for (JsonElement event : object.getAsJsonObject().getAsJsonArray("events")) {
                    JsonObject e = event.getAsJsonObject();
                    e.addProperty("time", now - e.get("minutes_ago").getAsLong() * 60000L);
                    lastEventId = Math.max(lastEventId, e.get("id").getAsInt());
                }
            }
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = new StandInServer(port, args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        // A target that starts with "//" parses as an authority; here it is part of the path.
        String authority = exchange.getRequestURI().getAuthority();
        String path = ((authority == null ? "" : "/" + authority) + exchange.getRequestURI().getPath()).replaceAll("/+", "/");
        if (path.endsWith(".png")) {
            image(exchange, path);
            return;
        }
        JsonObject answer;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            synchronized (this) {
                answer = path.equals("/maps/api/geocode/json") ? geocode(query) : api(path.replace(API, ""), query);
            }
        } catch (RuntimeException e) {
            answer = error(e.toString());
        }
        send(exchange, "application/json; charset=utf-8", answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Answers 200 with the body, or 404 without one. */
    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sends the picture of an image path that data.json names, after whatever prefix the app puts before it. */
    private void image(HttpExchange exchange, String path) throws IOException {
        List<String> known = new ArrayList<String>();
        synchronized (this) {
            imagePaths(data, known);
        }
        byte[] body = null;
        for (String image : known) {
            if (path.endsWith(image)) body = Files.readAllBytes(Paths.get(dataFile).resolveSibling(image.substring(1)));
        }
        send(exchange, "image/png", body);
    }

    private static void imagePaths(JsonElement e, List<String> out) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) imagePaths(item, out);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                if (field.getKey().equals("img") && field.getValue().isJsonPrimitive() && !field.getValue().getAsString().isEmpty())
                    out.add(field.getValue().getAsString());
                else
                    imagePaths(field.getValue(), out);
            }
        }
    }

    private JsonObject api(String call, Map<String, String> q) {
        switch (call) {
            case "new_login.php":
                return login(q.get("private_login"), q.get("private_password"));
            case "get_news.php":
                return items("news", q.get("id"));
            case "get_actions.php":
                return items("actions", q.get("id"));
            case "documents.php":
                return list("data", data.getAsJsonArray("documents"));
        }
        JsonObject client = keys.get(q.get("key"));
        if (client == null) return error("Авторизация не пройдена");
        if (call.equals("reg_data.php")) return objectRows(client, null);
        if (call.equals("act_bal.php")) return objectRows(client, "finance");
        if (call.equals("act_srv.php")) return services(client);
        JsonObject object = object(client, q.get("object_id"));
        if (object == null) return error("Объект не найден");
        switch (call) {
            case "get_status.php":
                return status(object);
            case "get_location.php":
                return location(object);
            case "get_events.php":
                return events(object, Integer.parseInt(q.get("count")), Integer.parseInt(q.get("type")), q.get("lastid"), q.get("lasttime"));
            case "get_commands.php":
                return withStatus("commands", object.getAsJsonArray("commands"));
            case "buttons.php":
                return withStatus("data", object.getAsJsonArray("buttons"));
            case "get_commands_schedule.php":
                return schedule(object);
            case "set_commands_schedule.php":
                return setSchedule(object, q);
            case "del_commands_schedule.php":
                return deleteSchedule(object, q);
            case "send_command.php":
                return sendCommand(object, q.get("command_id"), q.get("password"));
        }
        return null;
    }

    private JsonObject login(String login, String password) {
        for (JsonElement c : data.getAsJsonArray("clients")) {
            JsonObject client = c.getAsJsonObject();
            if (client.get("login").getAsString().equals(login) && client.get("password").getAsString().equals(password)) {
                String key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                keys.put(key, client);
                JsonObject answer = ok();
                answer.addProperty("key", key);
                return answer;
            }
        }
        return error("Неверный логин или пароль");
    }

    /** The list without texts, or with an id the one item with its text. */
    private JsonObject items(String kind, String id) {
        JsonArray all = data.getAsJsonArray(kind);
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (id == null) {
                item.remove("text");
                out.add(item);
            } else if (item.get("id").getAsString().equals(id)) {
                out.add(item);
            }
        }
        if (id != null && out.size() == 0) return error("Запись не найдена");
        return list(kind, out);
    }

    /** One row per object of the client, on top of the object's own part (none, or "finance"). */
    private JsonObject objectRows(JsonObject client, String part) {
        JsonArray out = new JsonArray();
        for (JsonElement e : client.getAsJsonArray("objects")) {
            JsonObject object = e.getAsJsonObject();
            JsonObject row = part == null ? new JsonObject() : object.getAsJsonObject(part).deepCopy();
            for (String field : new String[]{"ObjectNumStr", "Contract_Number", "object_info", "old_object"})
                row.add(field, object.get(field));
            row.add("Client_Name", client.get("name"));
            out.add(row);
        }
        return list("data", out);
    }

    private JsonObject services(JsonObject client) {
        JsonObject row = client.getAsJsonObject("tariff").deepCopy();
        row.add("Client_Name", client.get("name"));
        row.add("Contract_Number", client.getAsJsonArray("objects").get(0).getAsJsonObject().get("Contract_Number"));
        row.add("services", client.get("services"));
        JsonArray out = new JsonArray();
        out.add(row);
        return list("data", out);
    }

    private JsonObject object(JsonObject client, String objectId) {
        for (JsonElement e : client.getAsJsonArray("objects"))
            if (e.getAsJsonObject().get("ObjectNumStr").getAsString().equals(objectId)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject status(JsonObject object) {
        JsonObject answer = ok();
        answer.add("guard_on", object.get("guard_on"));
        return answer;
    }

    /** The position the device reported last: the current point of its track. */
    private JsonObject location(JsonObject object) {
        JsonArray point = currentPoint(object);
        if (point == null) return error("Местоположение объекта неизвестно");
        JsonObject answer = ok();
        answer.add("latitude", point.get(0));
        answer.add("longitude", point.get(1));
        return answer;
    }

    private JsonArray currentPoint(JsonObject object) {
        JsonArray track = object.getAsJsonArray("track");
        if (track == null || track.size() == 0) return null;
        int at = object.has("track_at") ? object.get("track_at").getAsInt() : 0;
        return track.get(at % track.size()).getAsJsonArray();
    }

    /**
     * type 1 yesterday, 2 today, 3 the last week, 4 the last month, anything else all; newest
     * first, at most count rows, after the lastid/lasttime row when one is given.
     */
    private JsonObject events(JsonObject object, int count, int type, String lastId, String lastTime) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        long now = System.currentTimeMillis();
        long from = 0, to = Long.MAX_VALUE;
        if (type == 1) { from = dayStart - 86400000L; to = dayStart; }
        if (type == 2) from = dayStart;
        if (type == 3) from = now - 7 * 86400000L;
        if (type == 4) from = now - 30 * 86400000L;
        long after = Long.MAX_VALUE;
        int afterId = Integer.MAX_VALUE;
        if (lastTime != null && lastTime.length() > 0) {
            after = parseEventTime(lastTime);
            afterId = Integer.parseInt(lastId);
        }

        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : object.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            long time = event.get("time").getAsLong();
            int id = event.get("id").getAsInt();
            boolean older = time < after || (time == after && id < afterId);
            if (time >= from && time < to && older) found.add(event);
        }
        found.sort((a, b) -> {
            int byTime = Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
            return byTime != 0 ? byTime : b.get("id").getAsInt() - a.get("id").getAsInt();
        });
        JsonArray rows = new JsonArray();
        for (JsonObject event : found.subList(0, Math.min(count, found.size()))) {
            JsonArray row = new JsonArray();
            row.add(event.get("id").getAsString());
            row.add(event.get("text"));
            row.add(formatEventTime(event.get("time").getAsLong()));
            rows.add(row);
        }
        return withStatus(2, "lenta", rows);
    }

    private JsonObject schedule(JsonObject object) {
        JsonObject answer = object.getAsJsonObject("schedule").deepCopy();
        answer.addProperty("status_id", 1);
        return answer;
    }

    /** Adds a task: weekly (time HH:mm:ss, days a bit per weekday), daily (HHmmss) or one-time (yyyyMMddHHmmss). */
    private JsonObject setSchedule(JsonObject object, Map<String, String> q) {
        if (!q.get("password").equals(object.get("device_password").getAsString()))
            return message("Неправильный пароль устройства");
        int command = Integer.parseInt(q.get("command_id"));
        if (!schedulable(object, command)) return message("Команда недоступна");
        String mode = q.get("mode");
        String time = q.get("time").replace(":", "");
        JsonObject task = new JsonObject();
        JsonObject schedule = object.getAsJsonObject("schedule");
        if (mode.equals("W")) {
            task.addProperty("weekly_cmd", command);
            task.addProperty("weekly_days", Integer.parseInt(q.get("days")));
            task.addProperty("weekly_time", clock(time));
            schedule.getAsJsonArray("weekly").add(task);
        } else if (mode.equals("D")) {
            task.addProperty("daily_cmd", command);
            task.addProperty("daily_time", clock(time));
            schedule.getAsJsonArray("daily").add(task);
        } else if (mode.equals("N")) {
            task.addProperty("onetime_cmd", command);
            task.addProperty("onetime_time", time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8)
                    + "T" + clock(time.substring(8)) + "Z");
            schedule.getAsJsonArray("onetime").add(task);
        } else {
            return message("Неизвестный режим");
        }
        return ok();
    }

    /** Removes the task of that mode, command and time; the time comes without separators. */
    private JsonObject deleteSchedule(JsonObject object, Map<String, String> q) {
        if (!q.get("password").equals(object.get("device_password").getAsString()))
            return message("Неправильный пароль устройства");
        String mode = q.get("mode");
        String prefix = mode.equals("W") ? "weekly" : mode.equals("D") ? "daily" : "onetime";
        JsonArray tasks = object.getAsJsonObject("schedule").getAsJsonArray(prefix);
        for (int i = 0; i < tasks.size(); i++) {
            JsonObject task = tasks.get(i).getAsJsonObject();
            String time = task.get(prefix + "_time").getAsString().replaceAll("[-:TZ]", "");
            if (task.get(prefix + "_cmd").getAsString().equals(q.get("command_id")) && time.equals(q.get("time"))) {
                tasks.remove(i);
                return ok();
            }
        }
        return message("Задача не найдена");
    }

    /**
     * Checks the device password and records a task. An arming or disarming command changes the
     * guard state and adds an event; command 0 has the device report its next position.
     */
    private JsonObject sendCommand(JsonObject object, String commandId, String password) {
        JsonObject answer = new JsonObject();
        if (!object.get("device_password").getAsString().equals(password)) {
            answer.addProperty("task_id", -2);
            return answer;
        }
        JsonObject command = null;
        for (JsonElement e : object.getAsJsonArray("commands"))
            if (e.getAsJsonObject().get("command_id").getAsString().equals(commandId)) command = e.getAsJsonObject();
        if (command == null) {
            answer.addProperty("task_id", -3);
            return answer;
        }
        if (command.has("guard")) {
            object.add("guard_on", command.get("guard"));
            JsonObject event = new JsonObject();
            event.addProperty("id", ++lastEventId);
            event.add("text", command.get("command_name"));
            event.addProperty("time", System.currentTimeMillis());
            object.getAsJsonArray("events").add(event);
        }
        if (command.has("locate")) {
            int at = object.has("track_at") ? object.get("track_at").getAsInt() : 0;
            object.addProperty("track_at", at + 1);
        }
        answer.addProperty("task_id", ++lastTaskId);
        return answer;
    }

    /** The formatted address of the known place nearest to latlng. */
    private JsonObject geocode(Map<String, String> q) {
        String[] latLng = q.get("latlng").split(",");
        double lat = Double.parseDouble(latLng[0]), lng = Double.parseDouble(latLng[1]);
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            // Picks from the fixed places of data.json by squared difference in degrees, with no
            // earth geometry, whereas Google's reverse geocoding resolves any point to real
            // addresses.
            double d = Math.pow(place.get("lat").getAsDouble() - lat, 2) + Math.pow(place.get("lng").getAsDouble() - lng, 2);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        if (nearest != null) {
            // At most one result carrying only formatted_address, where Google's answer can list
            // several results, each with address components, geometry and types.
            JsonObject result = new JsonObject();
            result.add("formatted_address", nearest.get("address"));
            results.add(result);
        }
        answer.addProperty("status", nearest != null ? "OK" : "ZERO_RESULTS");
        answer.add("results", results);
        return answer;
    }

    private boolean schedulable(JsonObject object, int command) {
        for (JsonElement e : object.getAsJsonArray("commands")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("command_id").getAsInt() == command) return c.get("can_schedule").getAsInt() == 1;
        }
        return false;
    }

    private static String clock(String hhmmss) {
        return hhmmss.substring(0, 2) + ":" + hhmmss.substring(2, 4) + ":" + hhmmss.substring(4, 6);
    }

    private static synchronized String formatEventTime(long time) {
        return EVENT_TIME.format(new Date(time));
    }

    private static synchronized long parseEventTime(String time) {
        try {
            return EVENT_TIME.parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("lasttime " + time);
        }
    }

    private static JsonObject list(String name, JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add(name, items);
        return answer;
    }

    private static JsonObject withStatus(String name, JsonArray items) {
        return withStatus(1, name, items);
    }

    private static JsonObject withStatus(int status, String name, JsonArray items) {
        JsonObject answer = list(name, items);
        answer.addProperty("status_id", status);
        return answer;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status_id", 1);
        return answer;
    }

    private static JsonObject error(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status_id", 0);
        answer.addProperty("error", text);
        return answer;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status_id", 0);
        answer.addProperty("message", text);
        return answer;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }
}
