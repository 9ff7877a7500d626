/*
 * Stand-in for the Vimeo API server, for tests and for trying the app by hand.
 *
 * Serves, on loopback (127.0.0.1) only, what the app asks of the video API:
 *   GET /videos/{id}   with header "Authorization: bearer <token>"
 *       200 {"files":[...],"download":[...]}: one entry per video file held for that id, each
 *           {"quality":"sd"|"hd","height":<number>,"link":"<url on this server>"};
 *           "files" links (/play/<file>) are for streaming, "download" links (/download/<file>)
 *           for downloading; both serve the file's bytes and need no token.
 *       401 when the token is missing or another one; 404 when the folder holds no file for the id.
 *
 * Video folder naming scheme: <id>-<height>.mp4, e.g. 123456-360.mp4 and 123456-720.mp4 for
 * video id 123456; a height of 720 or more is "hd", below 720 "sd". Other files are ignored.
 * The folder is read at each request, so files can be added while the server runs.
 *
 * By hand (runs until stopped with Ctrl-C; port 0 picks a free one):
 *   java stubs/vimeo/VimeoServer.java <port> <video-folder> <token>
 * and point the app at it with -Dvimeo.api.url=http://127.0.0.1:<port>.
 * From a test: VimeoServer server = VimeoServer.start(0, folder, token);
 *   server.url() is the base address, server.port() the port, server.stop() ends it.
 */
package vimeo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A small HTTP server answering video look-ups from a folder of video files. */
public class VimeoServer {

    /** A video file name: the id, a dash, the height, ".mp4". */
    private static final Pattern VIDEO_FILE = Pattern.compile("(.+)-(\\d+)\\.mp4");

    /** Heights from this one up are "hd". */
    private static final int HD_HEIGHT = 720;

    private final HttpServer server;
    private final ExecutorService threads;
    private final File folder;
    private final String token;

    /** Starts a server on 127.0.0.1 at the port (0: any free port). */
    public VimeoServer(int port, File folder, String token) throws IOException {
        if (!folder.isDirectory()) {
            throw new IOException("Not a folder: " + folder);
        }
        this.folder = folder;
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        threads = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "vimeo-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(threads);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server; see the constructor. */
    public static VimeoServer start(int port, File folder, String token) throws IOException {
        return new VimeoServer(port, folder, token);
    }

    /** The bound port. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** The base address, e.g. http://127.0.0.1:8080 (for the vimeo.api.url property). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Stops the server. */
    public void stop() {
        server.stop(0);
        threads.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: java stubs/vimeo/VimeoServer.java <port> <video-folder> <token>");
            System.exit(2);
        }
        VimeoServer server = start(Integer.parseInt(args[0]), new File(args[1]), args[2]);
        System.out.println("Vimeo stand-in at " + server.url() + " serving " + args[1]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "Method not allowed\n");
            } else if (path.startsWith("/videos/")) {
                video(exchange, path.substring("/videos/".length()));
            } else if (path.startsWith("/play/")) {
                file(exchange, path.substring("/play/".length()));
            } else if (path.startsWith("/download/")) {
                file(exchange, path.substring("/download/".length()));
            } else {
                send(exchange, 404, "text/plain", "Not found\n");
            }
        } finally {
            exchange.close();
        }
    }

    private void video(HttpExchange exchange, String id) throws IOException {
        // The value arrives trimmed, so an empty token (VIMEO_ACCESS_TOKEN unset) is a bare "bearer".
        String[] authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"))
                .trim().split("\\s+", 2);
        if (!authorization[0].equalsIgnoreCase("bearer")
                || !(authorization.length > 1 ? authorization[1] : "").equals(token)) {
            send(exchange, 401, "application/json",
                    "{\"error\":\"You must provide a valid authenticated access token.\"}");
            return;
        }
        List<String> entries = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                Matcher matcher = VIDEO_FILE.matcher(file.getName());
                if (file.isFile() && matcher.matches() && matcher.group(1).equals(id)) {
                    entries.add(file.getName());
                }
            }
        }
        entries.sort(null);
        if (id.isEmpty() || entries.isEmpty()) {
            send(exchange, 404, "application/json",
                    "{\"error\":\"The requested video could not be found.\"}");
            return;
        }
        send(exchange, 200, "application/json",
                "{\"files\":" + list(entries, "play") + ",\"download\":" + list(entries, "download") + "}");
    }

    /** A JSON array of quality, height and link for each file, linked under /kind/. */
    private String list(List<String> names, String kind) {
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            Matcher matcher = VIDEO_FILE.matcher(name);
            matcher.matches();
            int height = Integer.parseInt(matcher.group(2));
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"quality\":\"").append(height >= HD_HEIGHT ? "hd" : "sd")
                    .append("\",\"height\":").append(height)
                    .append(",\"link\":\"").append(url()).append('/').append(kind).append('/')
                    .append(name).append("\"}");
        }
        return json.append(']').toString();
    }

    private void file(HttpExchange exchange, String name) throws IOException {
        File file = new File(folder, name);
        if (name.contains("/") || name.contains("\\") || !VIDEO_FILE.matcher(name).matches()
                || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found\n");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        // A length of 0 would mean a chunked body to HttpServer; -1 means none.
        exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
