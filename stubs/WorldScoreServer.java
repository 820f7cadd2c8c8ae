/*
 * Stand-in for the game's online world score service, which is not rebuilt here. It listens on
 * 127.0.0.1 at the port given, keeps every posted entry in memory, and answers a GET with the
 * list best first, one display line per entry (the best 20, as many as the phone screen shows).
 * POST body: name\ncountry\nscore. Start: mvn -q exec:java@scores (port 8080).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class WorldScoreServer {

    static final int LISTED = 20;

    private final List<String[]> entries = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("World scores on http://127.0.0.1:" + args[0] + "/scores");
    }

    public static HttpServer start(int port) throws IOException {
        WorldScoreServer scores = new WorldScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/scores", scores::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        StringBuilder answer = new StringBuilder();
        if ("POST".equals(exchange.getRequestMethod())) {
            String[] entry = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n", -1);
            try {
                Integer.parseInt(entry[2].trim());
                synchronized (entries) {
                    entries.add(new String[] {entry[0].trim(), entry[1].trim(), entry[2].trim()});
                }
            } catch (RuntimeException e) {
                status = 400;
            }
        } else {
            List<String[]> best;
            synchronized (entries) {
                best = new ArrayList<>(entries);
            }
            best.sort(Comparator.comparingInt((String[] e) -> Integer.parseInt(e[2])).reversed());
            for (int i = 0; i < best.size() && i < LISTED; i++) {
                String[] e = best.get(i);
                answer.append(i + 1).append(". ").append(e[0]).append(" (").append(e[1]).append(") ").append(e[2]).append('\n');
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
