package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the app's backend, which can't be had: a small HTTP server on loopback that
 * answers the endpoints the screens post to (under /api/common/ and /api/retailer/), working on
 * the in-memory Store, and serves images under /files/. Every answer has the shape the screens
 * parse: {"status_code": "1", "message": ...} or another code with a message.
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=apistub.ApiStub
 */
public class ApiStub {
    public static final String API_KEY = "evlenix-app-key";
    public static final int PORT = Integer.getInteger("evlenix.port", 8080);
    static final Path FILES = Path.of(System.getProperty("evlenix.stubs", "stubs"));
    static final Path UPLOADS = FILES.resolve("../target/uploads").normalize();

    public interface Handler {
        String handle(Request request) throws Exception;
    }

    /** A request's form fields (query, url-encoded or multipart) and uploaded files. */
    public static class Request {
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        public String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    static HttpServer server;

    public static void common(String name, Handler handler) {
        routes.put("/api/common/" + name, handler);
    }

    public static void retailer(String name, Handler handler) {
        routes.put("/api/retailer/" + name, handler);
    }

    public static String ok(Object message) throws JSONException {
        return new JSONObject().put("status_code", "1").put("message", message).toString();
    }

    public static String fail(String message) throws JSONException {
        return new JSONObject().put("status_code", "0").put("message", message).toString();
    }

    /**
     * Starts the stand-in once per class loader, with the seed data loaded. Each call registers the
     * endpoints again, so one that a test replaced answers normally in the next test.
     */
    public static synchronized void start() throws IOException, JSONException {
        AuthApi.register();
        CatalogueApi.register();
        CartApi.register();
        OfferApi.register();
        AccountApi.register();
        RetailerApi.register();
        if (server != null) {
            return;
        }
        Store.reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", ApiStub::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "api-stub");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        log("listening on http://127.0.0.1:" + PORT + "/");
    }

    /** The server's date "yyyy-MM-dd" and time "HH:mm:ss". */
    public static String today() {
        return LocalDate.now().toString();
    }

    public static String now() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    public static void log(String line) {
        System.out.println("[api-stub] " + line);
    }

    static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                Path file = UPLOADS.resolve(name).normalize();
                byte[] body = file.startsWith(UPLOADS) && Files.isRegularFile(file)
                        ? Files.readAllBytes(file) : Files.readAllBytes(FILES.resolve("placeholder.png"));
                send(exchange, 200, "image/png", body);
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(exchange, 404, "text/plain", ("No such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = parse(exchange);
            String answer;
            if (!API_KEY.equals(request.get("api_key"))) {
                answer = fail("Invalid api key.");
            } else {
                synchronized (Store.class) {
                    answer = handler.handle(request);
                }
            }
            log(path + " " + request.fields + " -> " + answer);
            send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log(path + " failed: " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        addForm(request, exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            addMultipart(request, body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            addForm(request, new String(body, StandardCharsets.UTF_8));
        }
        return request;
    }

    static void addForm(Request request, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            request.fields.put(key, value);
        }
    }

    static void addMultipart(Request request, byte[] body, byte[] boundary) {
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null && fileName != null) {
                request.files.put(name, content);
                request.fileNames.put(name, fileName);
            } else if (name != null) {
                request.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Saves an uploaded file where /files/ serves it and answers its path under FileLocation. */
    public static String saveUpload(String folder, String fileName, byte[] content) throws IOException {
        String name = folder + "/" + System.currentTimeMillis() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Path file = UPLOADS.resolve(name);
        Files.createDirectories(file.getParent());
        Files.write(file, content);
        return name;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}
