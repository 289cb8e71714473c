/*
 * The replacement of the app's backend: a small HTTP server (JDK com.sun.net.httpserver plus gson)
 * on 127.0.0.1 that serves the app's paths under /vrsp-app from its own state (Store) and the seed
 * files in stubs/server/seed. Each path has one handler in the route map; the *Api classes
 * register theirs. Replies are {"code","desc","result"}: "0000" success, "0100" unknown token.
 *
 * Alone:  mvn -q test-compile exec:java@backend (port 8090; -Dbackend.port=N for another)
 * Tests:  BackendServer server = BackendServer.start(0); server.url(); server.lastCode(phone);
 *         server.lastHeaders(path); server.publishVersion(...);
 *         server.replyConfirmSms(phone, agree); server.channelPays(true); server.lastPreview(phone);
 *         server.stop();
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public static final String BASE = "/vrsp-app";
    public static final String OK = "0000";
    public static final String TOKEN_EXPIRED = "0100";
    public static final String BAD_PARAM = "0001";
    public static final String NOT_FOUND = "0002";

    /** How a path treats the token header. */
    public enum Auth {
        /** Sign-in paths: the token is not looked at. */
        NONE,
        /** A token, when sent, must be known. */
        CHECKED,
        /** A known token is required. */
        USER
    }

    public interface Handler {
        Map<String, Object> handle(Req req) throws Exception;
    }

    private static class Route {
        final Auth auth;
        final Handler handler;

        Route(Auth auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    final Store store = new Store();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Map<String, String>> lastHeaders = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public BackendServer() {
        AccountApi.register(this);
        EmployeeApi.register(this);
        GroupApi.register(this);
        CenterApi.register(this);
        SearchApi.register(this);
        FavoriteApi.register(this);
        HomeApi.register(this);
        EditorApi.register(this);
        WorkApi.register(this);
        CategoryApi.register(this);
        AccountGoodsApi.register(this);
        PreviewApi.register(this);
        MessageApi.register(this);
    }

    public void route(String path, Auth auth, Handler handler) {
        routes.put(path, new Route(auth, handler));
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext(BASE, server::serve);
        server.executor = Executors.newFixedThreadPool(4);
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's vrsp.url setting. */
    public String url() {
        return "http://127.0.0.1:" + port() + BASE;
    }

    /** The last SMS code sent to a phone number, or null. */
    public String lastCode(String phoneNo) {
        synchronized (store) {
            Store.SmsCode code = store.codes.get(phoneNo);
            return code == null ? null : code.code;
        }
    }

    /** The headers (names in lower case) of the last request to a path such as "/v11/config/get", or null. */
    public Map<String, String> lastHeaders(String path) {
        synchronized (store) {
            return lastHeaders.get(path);
        }
    }

    /** The last preview a user asked the renderer for, or null. */
    public Store.Render lastPreview(String phoneNo) {
        synchronized (store) {
            Store.Render last = null;
            for (Store.Render preview : store.previews.values()) {
                if (preview.user.phoneNo.equals(phoneNo)) {
                    last = preview;
                }
            }
            return last;
        }
    }

    /** Publishes a release: the version check then offers it to older apps. */
    public void publishVersion(String upgradeVersion, String upgradeNotes, boolean force) {
        synchronized (store) {
            store.version.addProperty("upgradeVersion", upgradeVersion);
            store.version.addProperty("versionInfo", "小雨点 " + upgradeVersion);
            store.version.addProperty("upgradeNotes", upgradeNotes);
            store.version.addProperty("forceUpdate", force);
        }
    }

    /** Billing for tests: from now on the payment channels report every new order paid, or none. */
    public void channelPays(boolean pays) {
        synchronized (store) {
            store.channelPays = pays;
        }
    }

    /** An employee answers the confirmation SMS: agrees (confirmed) or refuses. */
    public void replyConfirmSms(String phoneNo, boolean agree) {
        synchronized (store) {
            for (List<Store.Employee> list : store.employees.values()) {
                for (Store.Employee employee : list) {
                    if (employee.phoneNo.equals(phoneNo)) {
                        employee.phoneStatus = agree ? 2 : 3;
                    }
                }
            }
        }
    }

    public static Map<String, Object> ok(Object result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", OK);
        reply.put("desc", "成功");
        if (result != null) {
            reply.put("result", result);
        }
        return reply;
    }

    public static Map<String, Object> fail(String code, String desc) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("desc", desc);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String path = exchange.getRequestURI().getPath().substring(BASE.length());
            Route route = routes.get(path);
            byte[] file;
            synchronized (store) {
                file = store.files.get(path);
            }
            if (route == null && file != null) {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            } else if (route == null) {
                status = 404;
                body = gson.toJson(fail("0404", "no such path"));
            } else {
                Req req = new Req(exchange);
                Map<String, Object> reply = null;
                synchronized (store) {
                    Map<String, String> headers = new HashMap<>();
                    for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                        headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue().get(0));
                    }
                    lastHeaders.put(path, headers);
                    String token = req.header("token");
                    if (route.auth != Auth.NONE && token != null && !token.isEmpty()) {
                        req.user = store.userByToken(token);
                        if (req.user == null) {
                            reply = fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
                        }
                    }
                    if (reply == null && route.auth == Auth.USER && req.user == null) {
                        reply = fail(TOKEN_EXPIRED, "请先登录");
                    }
                    if (reply == null) {
                        reply = route.handler.handle(req);
                    }
                }
                body = gson.toJson(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = gson.toJson(fail("9999", String.valueOf(e)));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * One request: its headers and its parameters from the query, a form body, a JSON body or a
     * multipart form (whose file parts are in uploads).
     */
    public static class Req {
        public final HttpExchange exchange;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<Upload> uploads = new ArrayList<>();
        public JsonElement json;
        public Store.User user;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            parseQuery(exchange.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            byte[] raw = readBody(exchange.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(body);
            } else if (type != null && type.startsWith("application/json") && !body.trim().isEmpty()) {
                json = JsonParser.parseString(body);
            } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A parameter from the query or form, else a field of a JSON object body; null if absent. */
        public String param(String name) {
            String value = params.get(name);
            if (value == null && json != null && json.isJsonObject()) {
                JsonElement field = ((JsonObject) json).get(name);
                if (field != null && !field.isJsonNull()) {
                    value = field.isJsonPrimitive() ? field.getAsString() : field.toString();
                }
            }
            return value;
        }

        /** A path of this server ("/vrsp-app/...") as a URL the client can open. */
        public String absolute(String path) {
            return path.startsWith("/") ? "http://" + header("Host") + path : path;
        }

        private void parseQuery(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** Parts are "--boundary CRLF headers CRLF CRLF content CRLF", closed by "--boundary--". */
        private void parseMultipart(byte[] raw, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(raw, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length + 2;
                int next = indexOf(raw, delimiter, start);
                int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headerEnd < 0 || headerEnd > next) {
                    return;
                }
                String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(raw, headerEnd + 4, next - 2);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                if (filename == null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                } else {
                    uploads.add(new Upload(name, filename, content));
                }
                pos = next;
            }
        }

        private static String attribute(String headers, String key) {
            Matcher matcher = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
            return matcher.find() ? matcher.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            for (int i = from; i <= data.length - pattern.length; i++) {
                int j = 0;
                while (j < pattern.length && data[i + j] == pattern[j]) {
                    j++;
                }
                if (j == pattern.length) {
                    return i;
                }
            }
            return -1;
        }

        private static byte[] readBody(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }

    /** A file part of a multipart form. */
    public static class Upload {
        public final String name;
        public final String filename;
        public final byte[] bytes;

        Upload(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        BackendServer server = start(port);
        System.out.println("backend listening on " + server.url() + " (start the app with -Dvrsp.url=" + server.url() + ")");
        Thread.currentThread().join();
    }
}
