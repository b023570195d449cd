/*
 * Stand-in for the app's backend API server, which cannot be had: a small HTTP server on 127.0.0.1 with
 * in-memory state, seeded from seed.json beside it. It answers the paths that the app's service
 * interfaces declare, in the envelope RenovaceFunc reads ({code, message, extra, data}; code 200 is
 * success), each answer computed from the request and the state. The start command and the tests start
 * it in-process; the app reaches it through EnvironmentConfig's hosts (system property live.host). The
 * room's socket.io channel (SocketServer) listens on a port of its own, which hostConfig names.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.LocalIMServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BackendServer {
    public static final int DEFAULT_PORT = 18360;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final String host;
    private BackendState state;
    private final Map<String, Handler> routes = new HashMap<>();
    private final SocketServer socketServer;
    private GiftApi giftApi;

    /** One API path: the data of a successful answer, or an ApiError. */
    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    /** A successful answer whose envelope message is not "ok" (e.g. the server clock). */
    public static final class Envelope {
        final String message;
        final Object data;

        public Envelope(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /** A failed answer: its envelope code and message. */
    public static final class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        socketServer = SocketServer.start(this);
        reset();
        server.createContext("/", this::serve);
        server.start();
    }

    /** Back to the seed: a new state, and every path answered from it. */
    public synchronized void reset() throws IOException {
        state = BackendState.seeded(host);
        routes.clear();
        new CoreApi(state).register(routes);
        new RankApi(state).register(routes);
        LiveApi live = new LiveApi(state);
        live.register(routes);
        new UserApi(state, live).register(routes);
        new GuildApi(state).register(routes);
        new OfficialApi(state).register(routes);
        PkApi pkApi = new PkApi(state);
        giftApi = new GiftApi(state, pkApi);
        new RoomApi(state, live, giftApi).register(routes);
        pkApi.register(routes);
        giftApi.register(routes);
        // every seeded user's IM profile holds the seed's nickname and avatar from the start; a seeded user
        // without an avatar has the plain picture of static/, as a room without a cover has cover.png
        for (BackendState.User user : state.users.values()) {
            if (user.avatar == null || user.avatar.isEmpty()) {
                user.avatar = host + "/static/avatar.png";
            }
            LocalIMServer.createAccount(String.valueOf(user.uid), user.nickname, user.avatar);
        }
        state.socketHost = socketServer.host;
        socketServer.disconnectAll();
    }

    /** The gift purchases of the current state, for the socket channel. */
    synchronized GiftApi gifts() {
        return giftApi;
    }

    /** Starts a server on 127.0.0.1:port (0: any free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public void stop() {
        socketServer.stop();
        server.stop(0);
    }

    public synchronized BackendState state() {
        return state;
    }

    /** The base address, e.g. http://127.0.0.1:18360. */
    public String host() {
        return host;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/static/")) {
                serveStatic(exchange, path.substring("/static/".length()));
                return;
            }
            Request request = new Request(exchange);
            Object data;
            synchronized (this) {
                Handler handler = routes.get(path);
                if (handler == null) {
                    answer(exchange, 404, "no such path " + path, null);
                    return;
                }
                data = handler.handle(request);
            }
            if (data instanceof Envelope) {
                answer(exchange, 200, ((Envelope) data).message, ((Envelope) data).data);
            } else {
                answer(exchange, 200, "ok", data);
            }
        } catch (ApiError e) {
            answer(exchange, e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            answer(exchange, 500, String.valueOf(e), null);
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, int code, String message, Object data) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("extra", "");
        envelope.put("data", data);
        byte[] body = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveStatic(HttpExchange exchange, String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("static/" + name)) {
            if (in == null || name.contains("..")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = readAll(in);
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                    : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A request's parameters: the query and a form-encoded body together. */
    public static final class Request {
        private final Map<String, String> params = new HashMap<>();
        public final String path;
        /** the Content-Type of the body, and the body itself when it is not a form (e.g. a multipart upload) */
        public final String contentType;
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = type;
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                body = new byte[0];
            } else {
                body = readAll(exchange.getRequestBody());
            }
        }

        private void parse(String encoded) throws IOException {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(name, value);
            }
        }

        public String str(String name) throws ApiError {
            String value = params.get(name);
            if (value == null) {
                throw new ApiError(400, "缺少参数 " + name);
            }
            return value;
        }

        public String opt(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int integer(String name) throws ApiError {
            try {
                return Integer.parseInt(str(name).trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数错误 " + name);
            }
        }
    }
}
