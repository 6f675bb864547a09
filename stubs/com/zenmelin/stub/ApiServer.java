/* Plain stand-in (stubs/) for the app's HTTP servers (API main-server.example:8080, static files and server.json on
   main-server.example, Qiniu uploads on upload.qiniu.example), in the stand-in's own package com.zenmelin.stub:
   a com.sun.net.httpserver server on 127.0.0.1 that answers from data files and sends nothing off the machine. */
package com.zenmelin.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * How the app reaches it: no code change, only the JVM proxy settings. {@link #useAsProxy()} sets
 * http.proxyHost=127.0.0.1 and http.proxyPort=&lt;port&gt; and clears http.nonProxyHosts (so no earlier
 * setting lets a name bypass it). OkHttp's default ProxySelector (so Retrofit, OnlineConfig, the Qiniu
 * stand-in) and HttpURLConnection (Glide's default loader) read them on every call: requests arrive as
 * proxy requests with an absolute URI ("GET http://main-server.example:8080/v1/bagpack HTTP/1.1"),
 * and the client resolves only 127.0.0.1, never the example names. The game socket (Netty) does not
 * use the proxy: the login reply's "server" names the game server's stand-in directly.
 * <p>
 * Answers, in this order, whatever the host:
 * <ul>
 * <li>a POST to upload.qiniu.example: the multipart fields token, key, file; answers
 * {"key": key, "hash": SHA-1 of the bytes in hex} and keeps the bytes, served back at "/" + key;</li>
 * <li>a path ending .png/.jpg/.jpeg/.gif/.webp or under /images/: a small solid grey PNG;</li>
 * <li>else the data file METHOD_path.json in the data folder: the path without its leading "/" and
 * query, "/" turned into "_", ".json" added unless the path already ends with it (POST
 * /v1/auth/phoneLogin → POST_v1_auth_phoneLogin.json, GET /wanya/android/server.json →
 * GET_wanya_android_server.json); with a query, the file METHOD_path@query.json (the raw query,
 * "=" and "&" kept) is taken first when it exists. The file is the whole reply body, sent as it is (API files hold
 * the envelope {"code":0,"msg":"","data":...,"time":...}; server.json, banner_notice and maintain
 * are raw JSON, as the app reads them), after two replacements: {{GAME_SERVER}} → the game
 * server's "host:port" ({@link #setGameServer}, default 127.0.0.1:5090), {{NOW}} → the current time
 * in milliseconds, {{BODY.name}} → the field "name" of the request's JSON body, a string escaped and
 * without its quotes, anything else as JSON (what the server carries back: a client id, a post's text and media);</li>
 * <li>a path without a file: {"code":0,"msg":"","data":null,"time":now};</li>
 * <li>an empty data file: the connection is closed with no answer, as a server that is down.</li>
 * </ul>
 * Every request is recorded ({@link #requests()}).
 */
public class ApiServer {

    public static final String HOST = "127.0.0.1";

    /** The data folder in the project (relative to the project root, where runs and tests start). */
    public static final File DEFAULT_DATA_DIR = new File("stubs/data/api");

    private static final String UPLOAD_HOST = "upload.qiniu.example";

    /** One request the app sent. body is the request body as UTF-8 text ("" when none). */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String host, String path, String query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private final File dataDir;
    private volatile String gameServer = HOST + ":5090";
    private final List<Request> requests = new ArrayList<>();
    /** Uploaded files by key; touched only on the server's one dispatcher thread. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final byte[] placeholderPng;
    private HttpServer server;

    public ApiServer() {
        this(DEFAULT_DATA_DIR);
    }

    public ApiServer(File dataDir) {
        this.dataDir = dataDir;
        this.placeholderPng = solidPng(64, 64, new Color(0xCC, 0xCC, 0xCC));
    }

    /** The "host:port" that {{GAME_SERVER}} in a data file becomes (the login reply's "server"). */
    public ApiServer setGameServer(String hostPort) {
        gameServer = hostPort;
        return this;
    }

    /** port 0 takes any free port. */
    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Points this JVM's HTTP clients at this server (see the class comment). */
    public ApiServer useAsProxy() {
        System.setProperty("http.proxyHost", HOST);
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        System.clearProperty("http.nonProxyHosts");
        return this;
    }

    /** The server's thread keeps the JVM alive until this is called. */
    public void stop() {
        server.stop(0);
    }

    /** A copy of the requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String method = exchange.getRequestMethod();
        // A proxy request carries the absolute URI; a direct one only the path, with the Host header.
        String host = uri.getHost();
        if (host == null) {
            String header = exchange.getRequestHeaders().getFirst("Host");
            host = header == null ? "" : header.replaceFirst(":\\d+$", "");
        }
        String path = uri.getPath();
        byte[] body = readAll(exchange.getRequestBody());
        synchronized (requests) {
            requests.add(new Request(method, host, path, uri.getRawQuery(), new String(body, StandardCharsets.UTF_8)));
        }

        String lower = path.toLowerCase();
        if (UPLOAD_HOST.equals(host) && "POST".equals(method)) {
            reply(exchange, "application/json; charset=utf-8", upload(exchange.getRequestHeaders().getFirst("Content-Type"), body));
        } else if (uploads.containsKey(path.substring(1))) {
            reply(exchange, "application/octet-stream", uploads.get(path.substring(1)));
        } else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")
                || lower.endsWith(".webp") || lower.startsWith("/images/")) {
            reply(exchange, "image/png", placeholderPng);
        } else {
            String name = method + "_" + path.substring(1).replace('/', '_');
            File file = new File(dataDir, (name.endsWith(".json") ? name.substring(0, name.length() - 5) : name)
                    + "@" + uri.getRawQuery() + ".json");
            if (uri.getRawQuery() == null || !file.isFile()) {
                file = new File(dataDir, name.endsWith(".json") ? name : name + ".json");
            }
            if (file.isFile() && file.length() == 0) {
                exchange.close();
                return;
            }
            String text = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    : "{\"code\":0,\"msg\":\"\",\"data\":null,\"time\":{{NOW}}}";
            text = text.replace("{{GAME_SERVER}}", gameServer).replace("{{NOW}}", String.valueOf(System.currentTimeMillis()));
            java.util.regex.Matcher echo = Pattern.compile("\\{\\{BODY\\.(\\w+)}}").matcher(text);
            StringBuffer echoed = new StringBuffer();
            while (echo.find()) {
                JsonObject sent = new com.google.gson.JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                com.google.gson.JsonElement value = sent.get(echo.group(1));
                // a string goes in escaped, without its quotes (the file quotes it); anything else as JSON
                String json = value == null ? "null" : value.toString();
                boolean string = value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString();
                echo.appendReplacement(echoed, java.util.regex.Matcher.quoteReplacement(string ? json.substring(1, json.length() - 1) : json));
            }
            text = echo.appendTail(echoed).toString();
            reply(exchange, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Keeps the multipart field "file" under the field "key" and answers as Qiniu does. */
    private byte[] upload(String contentType, byte[] body) throws IOException {
        Map<String, byte[]> fields = multipart(contentType, body);
        String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : null;
        byte[] file = fields.get("file");
        uploads.put(key, file);
        JsonObject json = new JsonObject();
        json.addProperty("key", key);
        json.addProperty("hash", sha1Hex(file));
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Field name → content of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> fields = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 maps each byte to one char and back, so binary parts survive the string work.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headersEnd < 0 || nameStart < 0 || nameStart > headersEnd) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            // The content ends with the CRLF that precedes the next boundary.
            String content = part.substring(headersEnd + 4, part.length() - 2);
            fields.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String sha1Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] solidPng(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
