package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend and media server, which cannot be had here; it listens on this
 * machine only. The backend answers each /doujs/<action>.action request with the file
 * <data>/<action>.json, or with an error reply in the app's shape ({"result":"0","error":{"code",
 * "msg"}}, status 404) when there is none; the courier-tracking service's /rest/ likewise with
 * <data>/rest.json. The media server stores the file part of each multipart upload to
 * /MediaServer/service/FileService or AvatarService as <data>/files/<filename header> and answers
 * its address (FileService: the address as text; AvatarService: {"result":"1","data":{"small",
 * "large"}}); it serves <data>/files/* at /files/ for downloads and images. Each request is
 * recorded with its parameters (query, form and upload headers) in requests() and, one line each,
 * in <data>/requests.log.
 *
 * Run: java standin.BackendServer <data folder> [backend port] [media port] (18080 and 9090).
 */
public class BackendServer {

    private final File dataDir;
    private final File filesDir;
    private final HttpServer backend;
    private final HttpServer media;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public BackendServer(File dataDir, int backendPort, int mediaPort) throws IOException {
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
        filesDir.mkdirs();
        backend = HttpServer.create(new InetSocketAddress("127.0.0.1", backendPort), 0);
        backend.createContext("/doujs/", this::action);
        backend.createContext("/rest/", this::action);
        media = HttpServer.create(new InetSocketAddress("127.0.0.1", mediaPort), 0);
        media.createContext("/MediaServer/service/", this::upload);
        media.createContext("/files/", this::file);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 18080, args.length > 2 ? Integer.parseInt(args[2]) : 9090);
        server.start();
        System.out.println("Backend stand-in on 127.0.0.1:" + server.backend.getAddress().getPort()
                + ", media on 127.0.0.1:" + server.media.getAddress().getPort() + ", data in " + args[0]);
    }

    public void start() {
        backend.start();
        media.start();
    }

    public void stop() {
        backend.stop(0);
        media.stop(0);
    }

    /**
     * What the app sent, oldest first: each request's parameters and its "action" (the action
     * name, or the media service's name).
     */
    public List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<Map<String, String>>(requests);
        }
    }

    private void action(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.replaceFirst("/$", "").replaceFirst(".*/", "").replaceFirst("\\.action$", "");
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        record(action, params);
        File reply = new File(dataDir, action + ".json");
        if (reply.isFile()) {
            send(exchange, 200, Files.readAllBytes(reply.toPath()));
        } else {
            send(exchange, 404, ("{\"result\":\"0\",\"error\":{\"code\":\"404\",\"msg\":\"no reply for " + action
                    + "\"}}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        String service = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String key : new String[]{"uid", "filename"}) {
            if (exchange.getRequestHeaders().containsKey(key)) {
                params.put(key, exchange.getRequestHeaders().getFirst(key));
            }
        }
        record(service, params);
        String name = params.containsKey("filename") ? new File(params.get("filename")).getName()
                : System.currentTimeMillis() + ".bin";
        // The file is the one part of the multipart/form-data body: after its part header, before the closing boundary.
        byte[] body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9) + "--", start);
        Files.write(new File(filesDir, name).toPath(), Arrays.copyOfRange(body, start, end));
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + name;
        String reply = "AvatarService".equals(service)
                ? "{\"result\":\"1\",\"data\":{\"small\":\"" + url + "\",\"large\":\"" + url + "\"}}" : url;
        send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(filesDir, new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private void record(String action, Map<String, String> params) throws IOException {
        Map<String, String> request = new LinkedHashMap<String, String>();
        request.put("action", action);
        request.putAll(params);
        requests.add(request);
        try (FileWriter log = new FileWriter(new File(dataDir, "requests.log"), true)) {
            log.write(request + "\n");
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
