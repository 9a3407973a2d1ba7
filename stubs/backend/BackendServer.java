// Stand-in for the app's backend server, which can't be had here: a small HTTP server on this machine
// that answers every call the app makes, computed from the request and the data file
// stubs/backend/data.json (users with password, phone and sites; the version; page addresses; images).
// Sessions, passwords and phone bindings change in memory. Paths in the data that start with "/" are
// answered as addresses on this server.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

    private final JsonObject data;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final String baseUrl;

    public BackendServer(JsonObject data) throws IOException {
        this.data = data;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public static JsonObject loadData() throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")),
                StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Starts serving and answers the base URL to point the app at. */
    public String start() {
        server.start();
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** The data being served; changes to it show in the next answers. */
    public JsonObject data() {
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        JsonObject answer;
        try {
            answer = ok(answer(exchange.getRequestURI().getPath(), params));
        } catch (Refused refused) {
            answer = new JsonObject();
            answer.addProperty("success", false);
            answer.addProperty("message", refused.getMessage());
        } catch (NotFound notFound) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String path, Map<String, String> params) throws Refused, NotFound {
        switch (path) {
            case "/app/version":
                return data.get("version");
            case "/user/checkUser": {
                JsonObject user = checkPassword(params);
                JsonObject info = new JsonObject();
                info.addProperty("code", user.get("phone").getAsString().isEmpty() ? 108 : 200);
                info.add("sites", user.get("sites"));
                info.add("bigCorpUrl", pages().get("bigCorpUrl"));
                return info;
            }
            case "/user/login": {
                JsonObject user = checkPassword(params);
                String unionId = params.get("unionId");
                if (unionId != null && !unionId.isEmpty() && site(user, unionId) == null) {
                    throw new Refused("用户不属于该公司");
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, user);
                JsonObject info = pages().deepCopy();
                info.addProperty("appToken", token);
                info.add("sites", user.get("sites"));
                JsonObject profile = new JsonObject();
                profile.add("name", user.get("name"));
                profile.add("phone", user.get("phone"));
                info.add("user", profile);
                return info;
            }
            case "/user/appTokenLogin":
                session(params);
                return null;
            case "/user/logout":
                sessions.remove(String.valueOf(params.get("appToken")));
                return null;
            case "/user/forgetPassword": {
                JsonObject user = user(params.get("userName"));
                String mobile = params.getOrDefault("mobile", "");
                if (user == null || mobile.isEmpty() || !mobile.equals(user.get("phone").getAsString())) {
                    throw new Refused("用户名与绑定的手机号不符");
                }
                setPassword(user, params.get("password"));
                return null;
            }
            case "/user/bindPhone": {
                JsonObject user = user(params.get("userName"));
                if (user == null || site(user, params.get("unionId")) == null) {
                    throw new Refused("用户不存在");
                }
                String mobile = params.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) {
                    throw new Refused("请输入正确的手机号");
                }
                user.addProperty("phone", mobile);
                return null;
            }
            case "/user/setPassword": {
                JsonObject user = user(params.get("mobile"));
                if (user == null || !user.get("password").getAsString().equals(params.get("oldPassword"))) {
                    throw new Refused("原密码错误");
                }
                setPassword(user, params.get("password"));
                return null;
            }
            case "/home/info":
                session(params);
                return data.get("home");
            case "/reimb/images": {
                session(params);
                JsonElement images = data.getAsJsonObject("images").get(String.valueOf(params.get("applyReimbNo")));
                return images == null ? new JsonArray() : images;
            }
            case "/message/unreadCount": {
                JsonObject count = new JsonObject();
                count.addProperty("count", session(params).get("unread").getAsString());
                return count;
            }
            default:
                throw new NotFound();
        }
    }

    private JsonObject ok(JsonElement info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", "操作成功");
        if (info != null) {
            answer.add("info", absolute(info));
        }
        return answer;
    }

    /** A copy in which every text starting with "/" is made an address on this server. */
    private JsonElement absolute(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            element.getAsJsonObject().entrySet().forEach(e -> copy.add(e.getKey(), absolute(e.getValue())));
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            element.getAsJsonArray().forEach(e -> copy.add(absolute(e)));
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("/")) {
            return new JsonPrimitive(baseUrl + element.getAsString().substring(1));
        }
        return element;
    }

    private JsonObject pages() {
        return data.getAsJsonObject("pages");
    }

    /** The user whose name or phone is given. */
    private JsonObject user(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (account.equals(user.get("name").getAsString()) || account.equals(user.get("phone").getAsString())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject checkPassword(Map<String, String> params) throws Refused {
        JsonObject user = user(params.get("userName"));
        if (user == null || !user.get("password").getAsString().equals(params.get("password"))) {
            throw new Refused("用户名或密码错误");
        }
        return user;
    }

    private JsonObject site(JsonObject user, String unionId) {
        for (JsonElement site : user.getAsJsonArray("sites")) {
            if (site.getAsJsonObject().get("unionId").getAsString().equals(unionId)) {
                return site.getAsJsonObject();
            }
        }
        return null;
    }

    private void setPassword(JsonObject user, String password) throws Refused {
        if (password == null || password.length() < 6) {
            throw new Refused("新密码至少6位");
        }
        user.addProperty("password", password);
    }

    private JsonObject session(Map<String, String> params) throws Refused {
        JsonObject user = sessions.get(String.valueOf(params.get("appToken")));
        if (user == null) {
            throw new Refused("登录已失效，请重新登录");
        }
        return user;
    }

    /** The query's parameters and, for a form POST, the body's. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String form : new String[]{query, body}) {
                if (form == null || form.isEmpty()) {
                    continue;
                }
                for (String pair : form.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private static class NotFound extends Exception {
    }
}
