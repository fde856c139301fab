// Stand-in replacement for the company's PHP REST backend (login, companies, locations, articles,
// stock, movements, transfers), for local runs and tests only; it is not part of the app.
// It keeps its data in memory, loaded from a seed file at start, and computes every answer from
// that data and the request. It listens on 127.0.0.1 under /api/.
// Run: java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar \
//          stubs/backend/BackendServer.java [port] [seedFile]
// In tests: BackendServer.start(0, Path.of("stubs/seed.json")), then baseUrl() and stop().
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

public final class BackendServer {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int TOKEN_SECONDS = 86400;
    /** Same rule as the app's cache query: above zero and at most this is low stock. */
    static final double LOW_STOCK = 10.0;

    private static final Gson JSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Gson SEED = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    // ---------------------------------------------------------------- rows (seed file fields)

    static class Row { int id; }

    static class User extends Row { String username, password, email, role; Integer companyId; }

    static class Company extends Row { String name, description, createdAt; }

    static class Location extends Row {
        String name, address, notes, createdAt, updatedAt;
        Integer parentLocationId;
        int companyId;
        int isActive = 1;
    }

    static class Article extends Row { String name, reference, description, createdAt, updatedAt; int companyId; }

    static class Stock extends Row { int articleId, companyId; Integer locationId; double quantity; String lastUpdated; }

    static class Movement extends Row {
        int articleId, companyId, userId;
        String type, notes, movementDate, createdAt;
        double quantity;
        Integer locationId, destinationLocationId;
    }

    static class Data {
        List<User> users = new ArrayList<>();
        List<Company> companies = new ArrayList<>();
        List<Location> locations = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        List<Stock> stock = new ArrayList<>();
        List<Movement> movements = new ArrayList<>();
    }

    record Session(User user, long expiresAt) {}

    record Reply(int status, Object body) {}

    // ---------------------------------------------------------------- start / stop

    private final HttpServer http;
    private final Data db;
    private final Map<String, Session> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private BackendServer(HttpServer http, Data db) {
        this.http = http;
        this.db = db;
    }

    /** Loads a fresh copy of the seed and listens on 127.0.0.1:port (0 picks a free port). */
    public static BackendServer start(int port, Path seed) throws IOException {
        Data db;
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            db = SEED.fromJson(reader, Data.class);
        }
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        BackendServer server = new BackendServer(http, db);
        http.createContext("/api/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080);
        Path seed = Path.of(args.length > 1 ? args[1] : System.getProperty("backend.seed", "stubs/seed.json"));
        BackendServer server = start(port, seed);
        System.out.println("Backend stub listening on " + server.baseUrl() + " (seed " + seed + ")");
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
            String method = exchange.getRequestMethod();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (endpoint.equals("login.php")) {
                reply = method.equals("POST") ? login(body) : new Reply(405, fail("Méthode non autorisée"));
            } else {
                Session session = tokens.get(query.get("token"));
                if (session == null || session.expiresAt() < System.currentTimeMillis()) {
                    reply = new Reply(401, fail("Token invalide ou manquant"));
                } else {
                    reply = route(endpoint, method, query, body, session.user());
                }
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, fail("Requête invalide : " + e.getMessage()));
        }
        byte[] out = JSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status(), out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply route(String endpoint, String method, Map<String, String> q, String body, User user) {
        return switch (endpoint + " " + method) {
            case "companies.php GET" -> companies(q);
            case "locations.php GET" -> locations(q);
            case "locations.php POST", "locations.php PUT" -> saveLocation(json(body), method.equals("PUT"));
            case "locations.php DELETE" -> deleteLocation(q);
            case "articles.php GET" -> articles(q);
            case "stock.php GET" -> stock(q);
            case "movements.php GET" -> movements(q);
            case "movements.php POST" -> createMovement(json(body), user);
            case "transfers.php POST" -> createTransfer(json(body), user);
            default -> new Reply(404, fail("Ressource introuvable : " + method + " " + endpoint));
        };
    }

    // ---------------------------------------------------------------- login.php

    private Reply login(String body) {
        JsonObject b = json(body);
        String username = str(b, "username"), password = str(b, "password");
        User user = db.users.stream()
                .filter(u -> u.username.equals(username) && u.password.equals(password))
                .findFirst().orElse(null);
        if (user == null) return ok200(fail("Nom d'utilisateur ou mot de passe incorrect"));
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, new Session(user, System.currentTimeMillis() + TOKEN_SECONDS * 1000L));
        return ok200(obj("success", true, "token", token, "expires_in", TOKEN_SECONDS,
                "user", obj("id", user.id, "username", user.username, "email", user.email,
                        "role", user.role, "company_id", user.companyId)));
    }

    // ---------------------------------------------------------------- companies.php

    private Reply companies(Map<String, String> q) {
        Integer id = num(q, "id");
        if (id != null) {
            Company c = find(db.companies, id);
            return c == null ? ok200(fail("Entreprise introuvable")) : ok(companyJson(c));
        }
        return ok(db.companies.stream().sorted(Comparator.comparingInt(c -> c.id)).map(this::companyJson).toList());
    }

    private Map<String, Object> companyJson(Company c) {
        return obj("id", c.id, "name", c.name, "description", c.description, "created_at", c.createdAt);
    }

    // ---------------------------------------------------------------- locations.php

    private Reply locations(Map<String, String> q) {
        Integer companyId = num(q, "company_id");
        if (companyId == null) return ok200(fail("company_id requis"));
        Integer id = num(q, "id");
        if (id != null) {
            Location l = find(db.locations, id);
            return l == null || l.companyId != companyId
                    ? ok200(fail("Emplacement introuvable")) : ok(locationJson(l));
        }
        boolean activeOnly = "1".equals(q.get("active_only"));
        List<Location> list = db.locations.stream()
                .filter(l -> l.companyId == companyId && (!activeOnly || l.isActive == 1))
                .sorted(Comparator.comparing(l -> l.name.toLowerCase(Locale.ROOT))).toList();
        if ("1".equals(q.get("tree"))) {
            // Roots are the locations whose parent is not in the (possibly filtered) list.
            return ok(list.stream()
                    .filter(l -> list.stream().noneMatch(p -> Objects.equals(p.id, l.parentLocationId)))
                    .map(l -> tree(l, list)).toList());
        }
        return ok(list.stream().map(this::locationJson).toList());
    }

    private Map<String, Object> tree(Location l, List<Location> list) {
        Map<String, Object> json = locationJson(l);
        json.put("children", list.stream()
                .filter(c -> Objects.equals(c.parentLocationId, l.id)).map(c -> tree(c, list)).toList());
        return json;
    }

    private Map<String, Object> locationJson(Location l) {
        Location parent = l.parentLocationId == null ? null : find(db.locations, l.parentLocationId);
        long childCount = db.locations.stream().filter(c -> Objects.equals(c.parentLocationId, l.id)).count();
        long stockCount = db.stock.stream()
                .filter(s -> Objects.equals(s.locationId, l.id) && s.quantity > 0).count();
        return obj("id", l.id, "name", l.name, "parent_location_id", l.parentLocationId,
                "company_id", l.companyId, "address", l.address, "notes", l.notes, "is_active", l.isActive,
                "parent_location_name", parent == null ? null : parent.name,
                "child_count", childCount, "stock_count", stockCount,
                "created_at", l.createdAt, "updated_at", l.updatedAt);
    }

    private Reply saveLocation(JsonObject b, boolean update) {
        Integer companyId = num(b, "company_id"), parentId = num(b, "parent_location_id");
        String name = str(b, "name");
        if (companyId == null || find(db.companies, companyId) == null) return ok200(fail("Entreprise introuvable"));
        if (name == null || name.isBlank()) return ok200(fail("Le nom de l'emplacement est obligatoire"));
        Location l;
        if (update) {
            Integer id = num(b, "id");
            l = id == null ? null : find(db.locations, id);
            if (l == null || l.companyId != companyId) return ok200(fail("Emplacement introuvable"));
        } else {
            l = new Location();
            l.id = nextId(db.locations);
            l.companyId = companyId;
            l.createdAt = now();
        }
        if (parentId != null) {
            Location parent = find(db.locations, parentId);
            if (parent == null || parent.companyId != companyId) return ok200(fail("Emplacement parent introuvable"));
            for (Location a = parent; a != null; a = a.parentLocationId == null ? null : find(db.locations, a.parentLocationId)) {
                if (a.id == l.id) return ok200(fail("Un emplacement ne peut pas être placé sous lui-même"));
            }
        }
        l.name = name.trim();
        l.parentLocationId = parentId;
        l.address = str(b, "address");
        l.notes = str(b, "notes");
        Integer active = num(b, "is_active");
        l.isActive = active == null || active != 0 ? 1 : 0;
        l.updatedAt = now();
        if (!update) db.locations.add(l);
        return ok200(obj("success", true, "message", update ? "Emplacement modifié" : "Emplacement créé",
                "data", locationJson(l)));
    }

    private Reply deleteLocation(Map<String, String> q) {
        Integer id = num(q, "id"), companyId = num(q, "company_id");
        Location l = id == null ? null : find(db.locations, id);
        if (l == null || !Objects.equals(l.companyId, companyId)) return ok200(fail("Emplacement introuvable"));
        if (db.locations.stream().anyMatch(c -> Objects.equals(c.parentLocationId, l.id))) {
            return ok200(fail("Impossible de supprimer : cet emplacement contient des sous-emplacements"));
        }
        if (db.stock.stream().anyMatch(s -> Objects.equals(s.locationId, l.id) && s.quantity > 0)) {
            return ok200(fail("Impossible de supprimer : cet emplacement contient du stock"));
        }
        db.locations.remove(l);
        db.stock.removeIf(s -> Objects.equals(s.locationId, l.id));
        return ok200(obj("success", true, "message", "Emplacement supprimé"));
    }

    // ---------------------------------------------------------------- articles.php

    private Reply articles(Map<String, String> q) {
        Integer companyId = num(q, "company_id");
        if (companyId == null) return ok200(fail("company_id requis"));
        Integer id = num(q, "id");
        if (id != null) {
            Article a = find(db.articles, id);
            if (a == null || a.companyId != companyId) return ok200(fail("Article introuvable"));
            Map<String, Object> json = articleJson(a);
            json.put("stock_by_location", stockedRows(a).stream()
                    .map(s -> obj("location_id", s.locationId, "location_name", locationName(s.locationId),
                            "quantity", dec(s.quantity)))
                    .sorted(Comparator.comparing(m -> String.valueOf(m.get("location_name")))).toList());
            return ok(json);
        }
        String keyword = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        return ok(db.articles.stream()
                .filter(a -> a.companyId == companyId)
                .filter(a -> keyword.isEmpty() || Stream.of(a.name, a.reference, a.description)
                        .anyMatch(t -> t != null && t.toLowerCase(Locale.ROOT).contains(keyword)))
                .sorted(Comparator.comparing(a -> a.name.toLowerCase(Locale.ROOT)))
                .map(this::articleJson).toList());
    }

    private Map<String, Object> articleJson(Article a) {
        List<Stock> rows = stockedRows(a);
        return obj("id", a.id, "name", a.name, "reference", a.reference, "description", a.description,
                "company_id", a.companyId, "created_at", a.createdAt, "updated_at", a.updatedAt,
                "total_stock", dec(rows.stream().mapToDouble(s -> s.quantity).sum()),
                "location_count", rows.size());
    }

    /** The article's stock rows that hold a quantity. */
    private List<Stock> stockedRows(Article a) {
        return db.stock.stream().filter(s -> s.articleId == a.id && s.quantity > 0).toList();
    }

    // ---------------------------------------------------------------- stock.php

    private Reply stock(Map<String, String> q) {
        Integer companyId = num(q, "company_id"), locationId = num(q, "location_id"), articleId = num(q, "article_id");
        if (companyId == null) return ok200(fail("company_id requis"));
        boolean lowOnly = "1".equals(q.get("low_stock"));
        List<Stock> rows = db.stock.stream()
                .filter(s -> s.companyId == companyId)
                .filter(s -> locationId == null || Objects.equals(s.locationId, locationId))
                .filter(s -> articleId == null || s.articleId == articleId)
                .filter(s -> !lowOnly || (s.quantity > 0 && s.quantity <= LOW_STOCK))
                .sorted(Comparator.comparing((Stock s) -> articleName(s.articleId).toLowerCase(Locale.ROOT))
                        .thenComparing(s -> String.valueOf(locationName(s.locationId))))
                .toList();
        List<Map<String, Object>> data = rows.stream().map(s -> {
            Article a = find(db.articles, s.articleId);
            return obj("id", s.id, "article_id", s.articleId, "company_id", s.companyId,
                    "quantity", dec(s.quantity), "last_updated", s.lastUpdated,
                    "article_name", a == null ? null : a.name, "article_reference", a == null ? null : a.reference,
                    "location_id", s.locationId, "location_name", locationName(s.locationId));
        }).toList();
        return ok200(obj("success", true, "data", data,
                "total_quantity", dec(rows.stream().mapToDouble(s -> s.quantity).sum())));
    }

    // ---------------------------------------------------------------- movements.php

    private Reply movements(Map<String, String> q) {
        Integer companyId = num(q, "company_id"), id = num(q, "id");
        if (companyId == null) return ok200(fail("company_id requis"));
        if (id != null) {
            Movement m = find(db.movements, id);
            return m == null || m.companyId != companyId ? ok200(fail("Mouvement introuvable")) : ok(movementJson(m));
        }
        Integer articleId = num(q, "article_id"), locationId = num(q, "location_id"), limit = num(q, "limit");
        String type = q.get("type"), from = q.get("date_from"), to = q.get("date_to");
        List<Movement> list = db.movements.stream()
                .filter(m -> m.companyId == companyId)
                .filter(m -> type == null || type.isEmpty() || m.type.equals(type))
                .filter(m -> articleId == null || m.articleId == articleId)
                .filter(m -> locationId == null || Objects.equals(m.locationId, locationId)
                        || Objects.equals(m.destinationLocationId, locationId))
                .filter(m -> from == null || from.isEmpty() || m.movementDate.compareTo(from) >= 0)
                // A date without a time covers the whole day.
                .filter(m -> to == null || to.isEmpty()
                        || (to.length() == 10 ? m.movementDate.substring(0, 10) : m.movementDate).compareTo(to) <= 0)
                .sorted(Comparator.comparing((Movement m) -> m.createdAt).thenComparingInt(m -> m.id).reversed())
                .toList();
        Map<String, Object> reply = obj("success", true, "data", list.stream()
                .limit(limit == null || limit <= 0 ? Long.MAX_VALUE : limit).map(this::movementJson).toList());
        if ("1".equals(q.get("include_stats"))) {
            double in = sum(list, "IN"), out = sum(list, "OUT");
            reply.put("statistics", obj("total_in", dec(in), "total_out", dec(out),
                    "total_in_count", list.stream().filter(m -> m.type.equals("IN")).count(),
                    "total_out_count", list.stream().filter(m -> m.type.equals("OUT")).count(),
                    "net_change", dec(in - out)));
        }
        return ok200(reply);
    }

    private static double sum(List<Movement> list, String type) {
        return list.stream().filter(m -> m.type.equals(type)).mapToDouble(m -> m.quantity).sum();
    }

    private Map<String, Object> movementJson(Movement m) {
        Article a = find(db.articles, m.articleId);
        User u = find(db.users, m.userId);
        Company c = find(db.companies, m.companyId);
        return obj("id", m.id, "article_id", m.articleId, "company_id", m.companyId, "user_id", m.userId,
                "type", m.type, "quantity", dec(m.quantity), "notes", m.notes,
                "movement_date", m.movementDate, "created_at", m.createdAt,
                "article_name", a == null ? null : a.name, "article_reference", a == null ? null : a.reference,
                "user_name", u == null ? null : u.username, "company_name", c == null ? null : c.name,
                "location_id", m.locationId, "location_name", locationName(m.locationId),
                "destination_location_id", m.destinationLocationId,
                "destination_location_name", locationName(m.destinationLocationId));
    }

    private Reply createMovement(JsonObject b, User user) {
        Integer articleId = num(b, "article_id"), locationId = num(b, "location_id");
        Double quantity = dbl(b, "quantity");
        String type = str(b, "type");
        Article a = articleId == null ? null : find(db.articles, articleId);
        Integer companyId = num(b, "company_id");
        if (companyId == null && a != null) companyId = a.companyId;
        if (!"IN".equals(type) && !"OUT".equals(type)) return ok200(fail("Type de mouvement invalide (IN ou OUT)"));
        if (a == null || !Objects.equals(a.companyId, companyId)) return ok200(fail("Article introuvable"));
        Location l = locationId == null ? null : find(db.locations, locationId);
        if (l == null || l.companyId != a.companyId) return ok200(fail("Emplacement introuvable"));
        if (quantity == null || !(quantity > 0)) return ok200(fail("La quantité doit être supérieure à 0"));
        Stock s = stockRow(a, l.id);
        if (type.equals("OUT")) {
            double available = s == null ? 0 : s.quantity;
            if (quantity > available + 1e-9) {
                return ok200(fail("Stock insuffisant à " + l.name + " : disponible " + dec(available)
                        + ", demandé " + dec(quantity)));
            }
        }
        if (s == null) s = newStockRow(a, l.id);
        s.quantity = round(s.quantity + (type.equals("IN") ? quantity : -quantity));
        s.lastUpdated = now();
        String date = str(b, "movement_date");
        Movement m = addMovement(a, user, type, quantity, str(b, "notes"), l.id, null);
        if (date != null && !date.isBlank()) m.movementDate = date;
        return ok200(obj("success", true, "message",
                type.equals("IN") ? "Entrée de stock enregistrée" : "Sortie de stock enregistrée", "data", movementJson(m)));
    }

    // ---------------------------------------------------------------- transfers.php

    private Reply createTransfer(JsonObject b, User user) {
        Integer articleId = num(b, "article_id"), fromId = num(b, "from_location_id"), toId = num(b, "to_location_id");
        Double quantity = dbl(b, "quantity");
        Article a = articleId == null ? null : find(db.articles, articleId);
        if (a == null) return ok200(fail("Article introuvable"));
        Location from = fromId == null ? null : find(db.locations, fromId);
        Location to = toId == null ? null : find(db.locations, toId);
        if (from == null || from.companyId != a.companyId) return ok200(fail("Emplacement source introuvable"));
        if (to == null || to.companyId != a.companyId) return ok200(fail("Emplacement de destination introuvable"));
        if (from.id == to.id) return ok200(fail("Les emplacements source et destination doivent être différents"));
        if (quantity == null || !(quantity > 0)) return ok200(fail("La quantité doit être supérieure à 0"));
        Stock source = stockRow(a, from.id);
        double available = source == null ? 0 : source.quantity;
        if (quantity > available + 1e-9) {
            return ok200(fail("Stock insuffisant à " + from.name + " : disponible " + dec(available)
                    + ", demandé " + dec(quantity)));
        }
        Stock target = stockRow(a, to.id);
        if (target == null) target = newStockRow(a, to.id);
        source.quantity = round(source.quantity - quantity);
        target.quantity = round(target.quantity + quantity);
        source.lastUpdated = target.lastUpdated = now();
        Movement m = addMovement(a, user, "TRANSFERT", quantity, str(b, "notes"), from.id, to.id);
        return ok200(obj("success", true, "message", "Transfert enregistré", "data", movementJson(m)));
    }

    // ---------------------------------------------------------------- data helpers

    private Stock stockRow(Article a, int locationId) {
        return db.stock.stream().filter(s -> s.articleId == a.id && Objects.equals(s.locationId, locationId))
                .findFirst().orElse(null);
    }

    private Stock newStockRow(Article a, int locationId) {
        Stock s = new Stock();
        s.id = nextId(db.stock);
        s.articleId = a.id;
        s.companyId = a.companyId;
        s.locationId = locationId;
        db.stock.add(s);
        return s;
    }

    private Movement addMovement(Article a, User user, String type, double quantity, String notes,
                                 Integer locationId, Integer destinationId) {
        Movement m = new Movement();
        m.id = nextId(db.movements);
        m.articleId = a.id;
        m.companyId = a.companyId;
        m.userId = user.id;
        m.type = type;
        m.quantity = round(quantity);
        m.notes = notes;
        m.movementDate = m.createdAt = now();
        m.locationId = locationId;
        m.destinationLocationId = destinationId;
        db.movements.add(m);
        return m;
    }

    private String locationName(Integer id) {
        Location l = id == null ? null : find(db.locations, id);
        return l == null ? null : l.name;
    }

    private String articleName(int id) {
        Article a = find(db.articles, id);
        return a == null ? "" : a.name;
    }

    private static <T extends Row> T find(List<T> rows, int id) {
        return rows.stream().filter(r -> r.id == id).findFirst().orElse(null);
    }

    private static int nextId(List<? extends Row> rows) {
        return rows.stream().mapToInt(r -> r.id).max().orElse(0) + 1;
    }

    private static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Quantities travel as decimal strings, as the PHP backend's DECIMAL columns do. */
    private static String dec(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    // ---------------------------------------------------------------- request / reply helpers

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Integer num(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? null : Integer.valueOf(v);
    }

    private static JsonObject json(String body) {
        JsonElement e = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
        if (!e.isJsonObject()) throw new IllegalArgumentException("corps JSON attendu");
        return e.getAsJsonObject();
    }

    private static JsonElement field(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = field(b, key);
        return e == null ? null : e.getAsString();
    }

    /** Accepts numbers, numeric strings and booleans (true = 1). */
    private static Integer num(JsonObject b, String key) {
        JsonElement e = field(b, key);
        if (e == null) return null;
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? 1 : 0;
        return (int) e.getAsDouble();
    }

    private static Double dbl(JsonObject b, String key) {
        JsonElement e = field(b, key);
        return e == null ? null : e.getAsDouble();
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    /** Failures carry the text in both message and error: the app's callers read one or the other. */
    private static Map<String, Object> fail(String message) {
        return obj("success", false, "message", message, "error", message);
    }

    private static Reply ok(Object data) {
        return ok200(obj("success", true, "data", data));
    }

    private static Reply ok200(Object body) {
        return new Reply(200, body);
    }
}
