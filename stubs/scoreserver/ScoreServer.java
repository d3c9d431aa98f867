/*
 * Stand-in for the game's score server (host scores.example): a small HTTP server on this machine.
 * It answers GET /projects/webservice/dumdum/getHighScore.php?b0p=..&b0t=..&b0h=.. (boards b0 to
 * b3: points, time hh:mm:ss and hash of each board's best score) with one line "p0|p1|p2|p3": the
 * position of each submitted score among all the scores that this server has received for that
 * board, more points first and equal points by the shorter time. Anything else gets 400.
 * Start it with: java -cp target/classes scoreserver.ScoreServer [port]  (80 by default, 127.0.0.1)
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScoreServer {

    public static final String PATH = "/projects/webservice/dumdum/getHighScore.php";
    private static final int BOARDS = 4;

    /** One score received for a board. */
    private record Score(int points, String time, String hash) {

        boolean beats(Score other) {
            return points > other.points || (points == other.points && time.compareTo(other.time) < 0);
        }
    }

    private final HttpServer server;
    // Per board, each distinct score received.
    private final List<Set<Score>> scores = new ArrayList<>();

    public ScoreServer(int port) throws IOException {
        for (int b = 0; b < BOARDS; b++) {
            scores.add(new HashSet<>());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            List<Score> submitted = new ArrayList<>();
            for (int b = 0; b < BOARDS; b++) {
                String time = query.get("b" + b + "t");
                String hash = query.get("b" + b + "h");
                if (time == null || hash == null) {
                    throw new IllegalArgumentException("board " + b + " incomplete");
                }
                submitted.add(new Score(Integer.parseInt(query.get("b" + b + "p")), time, hash));
            }
            StringBuilder positions = new StringBuilder();
            for (int b = 0; b < BOARDS; b++) {
                scores.get(b).add(submitted.get(b));
                if (b > 0) {
                    positions.append('|');
                }
                positions.append(position(b, submitted.get(b)));
            }
            answer = positions.toString();
        } catch (RuntimeException e) {
            status = 400;
            answer = "Bad request";
        }
        byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** 1 plus the number of scores received for the board that beat the given one. */
    private int position(int board, Score submitted) {
        int position = 1;
        for (Score score : scores.get(board)) {
            if (score.beats(submitted)) {
                position++;
            }
        }
        return position;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        new ScoreServer(port).start();
        System.out.println("Score server on 127.0.0.1:" + port + PATH);
    }
}
