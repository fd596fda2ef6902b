/*
 * Stand-in for the app's backend, which can't be had here. Run it from the project's root with
 *   java stubs/Backend.java [port] [folder]      (defaults: 18080 and stubs/data)
 * It answers:
 *   GET  /splash   the splash JSON (admId, imageSrc, url) that the operator keeps in <folder>/splash.json
 *   POST /stat     usage records (form fields ids and datas, one record a line of datas): each line
 *                  is appended to <folder>/stat.log, and the answer tells how many were stored
 *   GET  /<name>   any other file of the folder, such as the splash image that the JSON names
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class Backend {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, folder);
            } catch (RuntimeException e) {
                answer(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        });
        server.start();
        System.out.println("backend stand-in on http://localhost:" + port + "/ serving " + folder);
    }

    private static void handle(HttpExchange exchange, Path folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/stat")) {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            StringBuilder records = new StringBuilder();
            int stored = 0;
            for (String line : form.getOrDefault("datas", "").split("\n")) {
                if (!line.isEmpty()) {
                    records.append(line).append('\n');
                    stored++;
                }
            }
            Files.writeString(folder.resolve("stat.log"), records, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            System.out.println("stored " + stored + " records, ids " + form.get("ids"));
            answer(exchange, 200, ("{\"stored\":" + stored + "}").getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        Path file = folder.resolve(path.equals("/splash") ? "splash.json" : path.substring(1)).normalize();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(folder) || !Files.isRegularFile(file)) {
            answer(exchange, 404, new byte[0], "text/plain");
            return;
        }
        String type = Files.probeContentType(file);
        answer(exchange, 200, Files.readAllBytes(file), type == null ? "application/octet-stream" : type);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
