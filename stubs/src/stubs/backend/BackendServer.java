// Stand-in for the app's backend server (the API of api.ApiService and the Firebase Remote Config
// values): a small HTTP server on loopback that answers from the data files in stubs/data
// (markets.json, prices.json with each entry's day as days before today, news.json, config.json,
// server.json, images/).
// Start: java -cp "target/classes:$(cat target/classpath.txt)" stubs.backend.BackendServer [port] (default 8787),
// from the repository root (the data directory is stubs/data, or the System property backend.data).
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class BackendServer {
    public static final String DATA_PROPERTY = "backend.data";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final File dataDir;
    private final String baseUrl;

    private final JsonObject markets;
    private final JsonArray prices;
    private final JsonArray news;
    private final JsonObject config;

    // What the calls stored: chat messages per chat, messages sent per user, contact messages.
    public final Map<String, List<Message>> chats = new HashMap<>();
    public final Map<String, Integer> messagesPerUser = new HashMap<>();
    public final List<Map<String, String>> contacts = new ArrayList<>();
    public int chatLimitPerUser;
    private int lastMessageId;

    public static final class Message {
        public final int Id;
        public final String WholeMessage;

        Message(int id, String wholeMessage) {
            Id = id;
            WholeMessage = wholeMessage;
        }
    }

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        markets = read("markets.json").getAsJsonObject();
        prices = read("prices.json").getAsJsonArray();
        // Each entry gives its day as days before today: it gets that day's date here.
        for (JsonElement p : prices) {
            JsonObject entry = p.getAsJsonObject();
            String date = LocalDate.now().minusDays(entry.get("DaysAgo").getAsInt()).toString();
            entry.addProperty("Date", date);
            entry.addProperty("Updated", date + " " + entry.get("Updated").getAsString());
        }
        news = read("news.json").getAsJsonArray();
        config = read("config.json").getAsJsonObject();
        chatLimitPerUser = read("server.json").getAsJsonObject().get("ChatMessagesPerUser").getAsInt();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on loopback (port 0 = a free port). */
    public static synchronized BackendServer start(int port) throws IOException {
        File dir = dataDir();
        BackendServer backend = new BackendServer(port, dir);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        BackendServer backend = start(port);
        System.out.println("Backend stand-in on " + backend.baseUrl() + " with data from " + backend.dataDir);
    }

    public String baseUrl() {
        return baseUrl;
    }

    public String token() {
        return config.get("TOKEN").getAsString();
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves value as it is (a string, even one that is not valid JSON) for a remote config key. */
    public synchronized void setConfigValue(String key, String value) {
        config.addProperty(key, value);
    }

    private static File dataDir() {
        String configured = System.getProperty(DATA_PROPERTY);
        if (configured != null) return new File(configured);
        File dir = new File("stubs/data");
        if (!dir.isDirectory()) dir = new File("../stubs/data");
        return dir;
    }

    private JsonElement read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return new JsonParser().parse(text);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals("/config") && method.equals("GET")) {
                send(exchange, 200, GSON.toJson(remoteConfig()));
            } else if (path.equals("/request") && method.equals("GET")) {
                send(exchange, 200, transliterate(query(exchange).get("text")));
            } else if (path.startsWith("/images/") && method.equals("GET")) {
                sendFile(exchange, new File(new File(dataDir, "images"), new File(path).getName()));
            } else if (path.startsWith("/api/")) {
                if (!method.equals("POST")) {
                    send(exchange, 405, "");
                    return;
                }
                if (!token().equals(exchange.getRequestHeaders().getFirst("Token"))) {
                    send(exchange, 401, "");
                    return;
                }
                JsonObject body;
                try {
                    body = new JsonParser().parse(readBody(exchange)).getAsJsonObject();
                } catch (RuntimeException e) {
                    send(exchange, 400, "");
                    return;
                }
                api(exchange, path.substring("/api/".length()), body);
            } else {
                send(exchange, 404, "");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "");
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String call, JsonObject body) throws IOException {
        switch (call) {
            case "market": {
                JsonObject data = marketData(text(body, "name"), text(body, "language"));
                if (data == null) send(exchange, 404, "");
                else send(exchange, 200, GSON.toJson(data));
                break;
            }
            case "news":
                send(exchange, 200, GSON.toJson(news(body.has("Type") ? body.get("Type").getAsInt() : 0)));
                break;
            case "grid": {
                JsonObject grid = grid(body);
                if (grid == null) send(exchange, 400, "");
                else send(exchange, 200, GSON.toJson(grid));
                break;
            }
            case "contact":
                if (storeContact(body)) send(exchange, 200, "true");
                else send(exchange, 400, "false");
                break;
            case "chat/send": {
                int status = storeMessage(text(body, "Name"), text(body, "Message"));
                send(exchange, status, status == 200 ? "true" : "false");
                break;
            }
            case "chat/list":
                send(exchange, 200, GSON.toJson(messagesAfter(text(body, "Name"),
                        body.has("LastStoredId") ? body.get("LastStoredId").getAsInt() : 0)));
                break;
            default:
                send(exchange, 404, "");
        }
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- remote config ----

    /** Each config value as the string Remote Config serves; objects and lists as JSON text. */
    public synchronized Map<String, String> remoteConfig() {
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : config.entrySet()) {
            JsonElement value = entry.getValue();
            String text = value.isJsonPrimitive() ? value.getAsString() : GSON.toJson(value);
            values.put(entry.getKey(), text.replace("{BASE}", baseUrl));
        }
        return values;
    }

    // ---- markets and grid ----

    private static String name(JsonObject named, String language) {
        JsonElement value = named.get(language);
        return value == null ? null : value.getAsString();
    }

    private static boolean known(String language) {
        return language.equals("en") || language.equals("gu");
    }

    /** The districts with their yards and the commodities, in the language; null for another state. */
    private JsonObject marketData(String state, String language) {
        if (!known(language)) return null;
        JsonObject stateNames = markets.getAsJsonObject("State");
        if (!state.equalsIgnoreCase(name(stateNames, "en")) && !state.equals(name(stateNames, "gu"))) return null;
        JsonObject market = new JsonObject();
        for (JsonElement d : markets.getAsJsonArray("Districts")) {
            JsonArray yards = new JsonArray();
            for (JsonElement y : d.getAsJsonObject().getAsJsonArray("Yards")) {
                yards.add(name(y.getAsJsonObject(), language));
            }
            market.add(name(d.getAsJsonObject(), language), yards);
        }
        JsonArray commodities = new JsonArray();
        for (JsonElement c : markets.getAsJsonArray("Commodities")) {
            for (JsonElement v : c.getAsJsonObject().getAsJsonArray("Varieties")) {
                JsonObject item = new JsonObject();
                item.addProperty("Name", name(c.getAsJsonObject(), language));
                item.addProperty("Variety", name(v.getAsJsonObject(), language));
                commodities.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("Market", market);
        data.add("Commodity", commodities);
        return data;
    }

    /** The English key of a named entry, looked up by its name in the language. */
    private static String englishOf(JsonArray entries, String name, String language) {
        for (JsonElement e : entries) {
            if (name.equals(name(e.getAsJsonObject(), language))) return name(e.getAsJsonObject(), "en");
        }
        return null;
    }

    private String translate(String kind, String english, String language) {
        if (language.equals("en")) return english;
        JsonArray entries = new JsonArray();
        if (kind.equals("yard")) {
            for (JsonElement d : markets.getAsJsonArray("Districts")) entries.addAll(d.getAsJsonObject().getAsJsonArray("Yards"));
        } else if (kind.equals("commodity")) {
            entries = markets.getAsJsonArray("Commodities");
        } else {
            for (JsonElement c : markets.getAsJsonArray("Commodities")) entries.addAll(c.getAsJsonObject().getAsJsonArray("Varieties"));
        }
        for (JsonElement e : entries) {
            if (english.equals(name(e.getAsJsonObject(), "en"))) return name(e.getAsJsonObject(), language);
        }
        return english;
    }

    private String commodityLabel(String key, String language) {
        String[] parts = key.split("/", -1);
        String variety = parts[1].isEmpty() ? "" : " " + translate("variety", parts[1], language);
        return translate("commodity", parts[0], language) + variety;
    }

    /**
     * Category 0 (district): one row per commodity over the district's yards, lowest minimum and
     * highest maximum. Category 1 (commodity and variety): one row per yard. Category 2 (yard): one
     * row per commodity. Null for a request it cannot read.
     */
    private JsonObject grid(JsonObject request) {
        String language = text(request, "Language");
        String name = text(request, "Name");
        String date = text(request, "Arrival_Date");
        int category = request.has("Category") ? request.get("Category").getAsInt() : -1;
        if (!known(language) || name.isEmpty() || !date.matches("\\d{4}-\\d{2}-\\d{2}")) return null;

        List<String> yards = new ArrayList<>();
        String commodityKey = null;
        if (category == 0) {
            for (JsonElement d : markets.getAsJsonArray("Districts")) {
                if (name.equals(name(d.getAsJsonObject(), language))) {
                    for (JsonElement y : d.getAsJsonObject().getAsJsonArray("Yards")) yards.add(name(y.getAsJsonObject(), "en"));
                }
            }
        } else if (category == 1) {
            String commodity = englishOf(markets.getAsJsonArray("Commodities"), name, language);
            String varietyName = text(request, "Variety");
            String variety = null;
            if (commodity != null) {
                for (JsonElement c : markets.getAsJsonArray("Commodities")) {
                    if (commodity.equals(name(c.getAsJsonObject(), "en"))) {
                        variety = englishOf(c.getAsJsonObject().getAsJsonArray("Varieties"), varietyName, language);
                    }
                }
            }
            if (variety != null) commodityKey = commodity + "/" + variety;
        } else if (category == 2) {
            for (JsonElement d : markets.getAsJsonArray("Districts")) {
                String yard = englishOf(d.getAsJsonObject().getAsJsonArray("Yards"), name, language);
                if (yard != null) yards.add(yard);
            }
        } else {
            return null;
        }

        // row name -> [min, max, last update]
        Map<String, String[]> rows = new TreeMap<>();
        for (JsonElement p : prices) {
            JsonObject entry = p.getAsJsonObject();
            if (!date.equals(entry.get("Date").getAsString())) continue;
            String yard = entry.get("Yard").getAsString();
            String updated = entry.get("Updated").getAsString();
            for (Map.Entry<String, JsonElement> price : entry.getAsJsonObject("Prices").entrySet()) {
                String rowName;
                if (category == 1) {
                    if (!price.getKey().equals(commodityKey)) continue;
                    rowName = translate("yard", yard, language);
                } else {
                    if (!yards.contains(yard)) continue;
                    rowName = commodityLabel(price.getKey(), language);
                }
                int min = price.getValue().getAsJsonArray().get(0).getAsInt();
                int max = price.getValue().getAsJsonArray().get(1).getAsInt();
                String[] row = rows.get(rowName);
                if (row == null) {
                    rows.put(rowName, new String[] {String.valueOf(min), String.valueOf(max), updated});
                } else {
                    row[0] = String.valueOf(Math.min(min, Integer.parseInt(row[0])));
                    row[1] = String.valueOf(Math.max(max, Integer.parseInt(row[1])));
                    if (updated.compareTo(row[2]) > 0) row[2] = updated;
                }
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, String[]> row : rows.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("Name", row.getKey());
            item.addProperty("MinVal", row.getValue()[0]);
            item.addProperty("MaxVal", row.getValue()[1]);
            item.addProperty("DateVal", row.getValue()[2]);
            data.add(item);
        }
        JsonObject response = new JsonObject();
        response.add("Data", data);
        return response;
    }

    // ---- news ----

    private JsonArray news(int type) {
        JsonArray list = new JsonArray();
        for (JsonElement n : news) {
            JsonObject item = n.getAsJsonObject();
            if (item.get("Type").getAsInt() != type) continue;
            JsonObject copy = item.deepCopy();
            copy.remove("Type");
            copy.addProperty("ImageUrl", copy.get("ImageUrl").getAsString().replace("{BASE}", baseUrl));
            list.add(copy);
        }
        return list;
    }

    // ---- contact ----

    private synchronized boolean storeContact(JsonObject body) {
        Map<String, String> contact = new LinkedHashMap<>();
        for (String key : new String[] {"Name", "Email", "Subject", "Body"}) {
            String value = text(body, key).trim();
            if (value.isEmpty()) return false;
            contact.put(key, value);
        }
        if (!contact.get("Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return false;
        contacts.add(contact);
        return true;
    }

    // ---- chat ----

    /** Stores a "name~userId~millis~text" message: 200, 400 for a bad one, 429 past the user's limit. */
    private synchronized int storeMessage(String chat, String message) {
        String[] parts = message.split("~", 4);
        if (chat.isEmpty() || parts.length < 4 || parts[1].isEmpty() || parts[3].trim().isEmpty()) return 400;
        String user = parts[1];
        int sent = messagesPerUser.getOrDefault(user, 0);
        if (sent >= chatLimitPerUser) return 429;
        messagesPerUser.put(user, sent + 1);
        chats.computeIfAbsent(chat, k -> new ArrayList<>()).add(new Message(++lastMessageId, message));
        return 200;
    }

    private synchronized List<Message> messagesAfter(String chat, int lastStoredId) {
        List<Message> newer = new ArrayList<>();
        for (Message m : chats.getOrDefault(chat, new ArrayList<>())) {
            if (m.Id > lastStoredId) newer.add(m);
        }
        return newer;
    }

    // ---- transliteration (Latin letters -> Gujarati script) ----

    private static final String[][] CONSONANTS = {
            {"chh", "છ"}, {"kh", "ખ"}, {"gh", "ઘ"}, {"ch", "ચ"}, {"jh", "ઝ"}, {"th", "થ"}, {"dh", "ધ"},
            {"ph", "ફ"}, {"bh", "ભ"}, {"sh", "શ"}, {"k", "ક"}, {"g", "ગ"}, {"c", "ક"}, {"j", "જ"},
            {"t", "ત"}, {"d", "દ"}, {"n", "ન"}, {"p", "પ"}, {"f", "ફ"}, {"b", "બ"}, {"m", "મ"},
            {"y", "ય"}, {"r", "ર"}, {"l", "લ"}, {"v", "વ"}, {"w", "વ"}, {"s", "સ"}, {"h", "હ"},
            {"z", "ઝ"}, {"q", "ક"}, {"x", "ક્સ"}};
    // Retroflex letters a second candidate uses for t, th, d, dh, n.
    private static final Map<String, String> RETROFLEX = new HashMap<>();
    static {
        RETROFLEX.put("ત", "ટ");
        RETROFLEX.put("થ", "ઠ");
        RETROFLEX.put("દ", "ડ");
        RETROFLEX.put("ધ", "ઢ");
        RETROFLEX.put("ન", "ણ");
    }
    // vowel: independent letter, sign after a consonant ("" = inherent a)
    private static final String[][] VOWELS = {
            {"aa", "આ", "ા"}, {"ai", "ઐ", "ૈ"}, {"au", "ઔ", "ૌ"}, {"ee", "ઈ", "ી"}, {"ii", "ઈ", "ી"},
            {"oo", "ઊ", "ૂ"}, {"uu", "ઊ", "ૂ"}, {"a", "અ", ""}, {"i", "ઇ", "િ"}, {"u", "ઉ", "ુ"},
            {"e", "એ", "ે"}, {"o", "ઓ", "ો"}};
    private static final String VIRAMA = "્";

    /** A reply shaped like Google Input Tools: ["SUCCESS",[["word",["cand1","cand2",...]]]]. */
    public static String transliterate(String text) {
        if (text == null) text = "";
        List<String> candidates = new ArrayList<>();
        String word = text.trim().toLowerCase();
        if (!word.isEmpty()) {
            // Each short "a" inside the word may stand for the long vowel: one candidate per choice.
            for (int variant = 0; variant < 32 && candidates.size() < 15; variant++) {
                for (int longA = 0; longA < 16 && candidates.size() < 15; longA++) {
                    String candidate = transliterate(word, longA, (variant & 2) != 0, (variant & 4) != 0, (variant & 1) != 0,
                            (variant & 8) != 0);
                    // A nasal ending (anusvara) is a reading of its own.
                    if ((variant & 16) != 0) candidate += "ં";
                    if (!candidates.contains(candidate)) candidates.add(candidate);
                }
            }
        }
        JsonArray words = new JsonArray();
        for (String c : candidates) words.add(c);
        JsonArray entry = new JsonArray();
        entry.add(text);
        entry.add(words);
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonArray reply = new JsonArray();
        reply.add("SUCCESS");
        reply.add(entries);
        return GSON.toJson(reply);
    }

    /**
     * One reading of word: bit k of longA writes the k-th short "a" inside the word as the long
     * vowel sign, longIU writes i and u long, retroflex uses the retroflex t, d and n, and
     * inherentA reads two consonants in a row with the inherent a between them (no conjunct),
     * shortIU writes ee/ii and oo/uu short.
     */
    private static String transliterate(String word, int longA, boolean longIU, boolean retroflex, boolean inherentA,
                                        boolean shortIU) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        int innerA = 0;
        boolean afterConsonant = false;
        while (i < word.length()) {
            String consonant = null;
            for (String[] c : CONSONANTS) {
                if (word.startsWith(c[0], i)) {
                    consonant = c[1];
                    i += c[0].length();
                    break;
                }
            }
            if (consonant != null) {
                if (afterConsonant && !inherentA) out.append(VIRAMA);
                out.append(retroflex && RETROFLEX.containsKey(consonant) ? RETROFLEX.get(consonant) : consonant);
                afterConsonant = true;
                continue;
            }
            String[] vowel = null;
            for (String[] v : VOWELS) {
                if (word.startsWith(v[0], i)) {
                    vowel = v;
                    break;
                }
            }
            if (vowel != null) {
                i += vowel[0].length();
                boolean last = i >= word.length();
                String key = vowel[0];
                if (key.equals("a") && afterConsonant && !last && (longA & (1 << innerA++)) != 0) key = "aa";
                if (longIU && key.equals("i")) key = "ee";
                if (longIU && key.equals("u")) key = "oo";
                if (shortIU && (key.equals("ee") || key.equals("ii"))) key = "i";
                if (shortIU && (key.equals("oo") || key.equals("uu"))) key = "u";
                for (String[] v : VOWELS) {
                    if (v[0].equals(key)) vowel = v;
                }
                out.append(afterConsonant ? vowel[2] : vowel[1]);
                afterConsonant = false;
                continue;
            }
            out.append(word.charAt(i));
            i++;
            afterConsonant = false;
        }
        return out.toString();
    }
}
