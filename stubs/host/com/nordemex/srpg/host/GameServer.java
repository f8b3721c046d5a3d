/*
 * Game server stand-in (the game's server is not rebuilt here): a plain JDK HTTP server on 127.0.0.1
 * at a free port. It routes POST /api/<name>.php by path whatever the host, takes form fields and
 * answers JSON {"status","message","result"} in the shapes of the app's api/response classes, keeping
 * its state in memory. Its data files lie in stubs/host/data: schema.sql for create_get and the master
 * rows in master/<TABLE>.tsv for master_get. Players, parties, backups, friends and applications are
 * what clients sent before.
 */
package com.nordemex.srpg.host;

import com.google.gson.Gson;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {

    /** One endpoint: answers the result of a request, or throws Refusal. */
    public interface Api {
        Object answer(Player player, Map<String, String> form);
    }

    /** A request the server turns down with a status other than OK. */
    public static class Refusal extends RuntimeException {
        final String status;

        public Refusal(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A player as the server knows it: what its device sent, and what others did to it. */
    public static class Player {
        public int userId;
        public String token;
        public String code;
        public Map<String, String> user = new ConcurrentHashMap<>();
        public List<Map<String, String>> party = new ArrayList<>();
        public List<Map<String, String>> mails = new ArrayList<>();
        public List<Map<String, String>> infos = new ArrayList<>();
        public int fp;
        /** Friends' user ids, and applicants' user ids with the date each applied. */
        public Set<Integer> friends = new HashSet<>();
        public Map<Integer, String> applications = new LinkedHashMap<>();
        /** Tower results by month (yyyyMM): the best that tower_result / tower2_result sent. */
        public Map<String, Map<String, String>> tower1 = new ConcurrentHashMap<>();
        public Map<String, Map<String, String>> tower2 = new ConcurrentHashMap<>();
        public List<Map<String, String>> charges = new ArrayList<>();
    }

    static final Path DATA = Paths.get(System.getProperty("user.dir"), "stubs", "host", "data");

    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    public final Map<String, Api> apis = new ConcurrentHashMap<>();
    public final Map<String, List<Map<String, String>>> master = new LinkedHashMap<>();
    public final Properties settings = new Properties();
    public final Map<String, Player> players = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> backups = new ConcurrentHashMap<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public volatile String appVersion = "74";
    public volatile String masterVersion = "1";
    public final Random random = new Random();

    private final Gson gson = new Gson();
    private HttpServer http;
    private int nextUserId = 1;
    int lastMailId;

    public GameServer() throws IOException {
        try (var files = Files.list(DATA.resolve("master"))) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String table = file.getFileName().toString().replace(".tsv", "");
                master.put(table, readTable(file));
            }
        }
        try (var reader = Files.newBufferedReader(DATA.resolve("server.properties"))) {
            settings.load(reader);
        }
        StartApi.register(this);
        FriendApi.register(this);
        QuestApi.register(this);
        ShopApi.register(this);
        CastleApi.register(this);
    }

    /** Starts the server and points the app at it; returns the server's address. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/", this::handle);
        http.start();
        String address = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("srpg.server", address);
        return address;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("srpg.server");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll("^/api/|\\.php$", "");
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        requests.add(name);
        Map<String, Object> body = new LinkedHashMap<>();
        Api api = apis.get(name);
        if (api == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try {
            Object result;
            synchronized (this) {
                result = api.answer(players.get(String.valueOf(form.get("token"))), form);
            }
            body.put("status", "OK");
            body.put("result", result);
        } catch (Refusal e) {
            body.put("status", e.status);
            body.put("message", e.getMessage());
        }
        byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** Reads a TSV table: a header of column names, then rows; \N is NULL. */
    static List<Map<String, String>> readTable(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], i < cells.length && !"\\N".equals(cells[i]) ? cells[i] : null);
            }
            rows.add(row);
        }
        return rows;
    }

    /** The schema statements of create_get. */
    List<String> schema() {
        try {
            List<String> sql = new ArrayList<>();
            for (String line : Files.readAllLines(DATA.resolve("schema.sql"), StandardCharsets.UTF_8)) {
                if (!line.isBlank() && !line.startsWith("--")) {
                    sql.add(line);
                }
            }
            return sql;
        } catch (IOException e) {
            throw new Refusal("ERROR", e.getMessage());
        }
    }

    /** The master rows as INSERT statements. */
    List<String> masterInserts() {
        List<String> sql = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, String>>> table : master.entrySet()) {
            for (Map<String, String> row : table.getValue()) {
                List<String> values = new ArrayList<>();
                for (String value : row.values()) {
                    values.add(sqlValue(value));
                }
                sql.add("INSERT INTO " + table.getKey() + " (" + String.join(",", row.keySet()) + ") VALUES ("
                        + String.join(",", values) + ")");
            }
        }
        return sql;
    }

    private static String sqlValue(String value) {
        if (value == null) {
            return "NULL";
        }
        if (value.matches("-?\\d+(\\.\\d+)?")) {
            return value;
        }
        return "'" + value.replace("'", "''") + "'";
    }

    /** Makes a new player with a fresh id, token and 10-character code. */
    Player newPlayer() {
        Player player = new Player();
        player.userId = nextUserId++;
        player.token = UUID.randomUUID().toString();
        StringBuilder code = new StringBuilder();
        while (code.length() < 10) {
            code.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        player.code = code.toString();
        players.put(player.token, player);
        return player;
    }

    /** The player a request is about, or a refusal when its token is unknown. */
    public static Player known(Player player) {
        if (player == null) {
            throw new Refusal("ERROR", "unknown user");
        }
        return player;
    }

    public Player playerById(String userId) {
        for (Player player : players.values()) {
            if (String.valueOf(player.userId).equals(userId)) {
                return player;
            }
        }
        throw new Refusal("ERROR", "no such user");
    }

    /** The master rows of the units a player can get. */
    public List<Map<String, String>> playerUnits() {
        List<String> ids = Arrays.asList(settings.getProperty("player_units").split(","));
        List<Map<String, String>> units = new ArrayList<>();
        for (Map<String, String> unit : master.get("M_UNIT")) {
            if (ids.contains(unit.get("UNIT_ID"))) {
                units.add(unit);
            }
        }
        return units;
    }

    public Player playerByCode(String code) {
        for (Player player : players.values()) {
            if (player.code.equals(code)) {
                return player;
            }
        }
        return null;
    }
}
