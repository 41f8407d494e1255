// Stand-in for the app's back-end server (the schedule list/action/save endpoint); it runs in memory and is not the real server.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

/**
 * Serves POSTed form requests on one loopback path and answers each with JSON built from accounts
 * and schedules kept only in memory, guarded by the instance lock. A request first passes a client
 * version check, then its session id is decrypted to find the account and checked against a second
 * copy. The D0001 kind then picks one of three handlers: a filtered list in pages of twenty, a
 * pause, activate or delete action, or a validated create or edit. Fields are AES-encrypted under
 * a key hashed with SHA-256. The main method takes the port and path from the server_url string of
 * a values file and seeds accounts from its arguments.
 */
public class ScheduleServer {

    static final int PAGE_SIZE = 20;
    static final String[] ROW_KEYS = {"id", "kode_reseller", "infotujuan", "jenistxt", "infowaktu", "jenis",
            "frekuensi", "tanggal", "tgl", "hari", "status", "kodeproduk", "tujuan", "qty", "enduser",
            "namaproduk", "namaprovider", "descnotujuan", "textnoenduser", "textqty"};
    static final DateTimeFormatter TANGGAL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter REQUEST_DATE = new DateTimeFormatterBuilder()
            .parseCaseInsensitive().appendPattern("d MMM yyyy").toFormatter(Locale.US);

    /** One agent account and its schedules, keyed by numeric id so they stay in id order. */
    static final class Account {
        final String sessionId, key, pin, name, balance;
        final TreeMap<Integer, Map<String, String>> schedules = new TreeMap<>();

        Account(String sessionId, String key, String pin, String name, String balance) {
            this.sessionId = sessionId;
            this.key = key;
            this.pin = pin;
            this.name = name;
            this.balance = balance;
        }
    }

    /** A refusal with a message, turned into a "0001":"01" reply. */
    static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;

        Refusal(String message) { super(message); }
    }

    private final String path;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Account> accounts = new HashMap<>();
    private int[] minimumVersion = {0, 0, 0};
    private int nextId = 1;

    public ScheduleServer(int port, String path) {
        this.path = path;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext(path, this::handle);
        server.setExecutor(executor);
    }

    public synchronized void addAccount(String sessionId, String key, String pin, String name, String balance) {
        accounts.put(sessionId, new Account(sessionId, key, pin, name, balance));
    }

    public synchronized void setMinimumVersion(int v1, int v2, int v3) {
        minimumVersion = new int[]{v1, v2, v3};
    }

    public void start() { server.start(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The port actually bound (useful when constructed with port 0). */
    public int port() { return server.getAddress().getPort(); }

    public synchronized int scheduleCount(String sessionId) {
        Account account = accounts.get(sessionId);
        return account == null ? 0 : account.schedules.size();
    }

    public synchronized Map<String, String> schedule(String sessionId, String id) {
        Account account = accounts.get(sessionId);
        Integer number = parseId(id);
        if (account == null || number == null) return null;
        Map<String, String> row = account.schedules.get(number);
        return row == null ? null : new LinkedHashMap<>(row);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            if (!path.equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] reply;
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                reply = Json.write(respond(parseForm(body))).getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    // ---------------------------------------------------------------- request handling

    Map<String, Object> respond(Map<String, String> form) {
        if (belowMinimum(form)) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("0001", "03");
            reply.put("0101", Crypto.encrypt("Update", ""));
            reply.put("0102", Crypto.encrypt("A newer version of the app is required.", ""));
            reply.put("0103", Crypto.encrypt("Update now", ""));
            return reply;
        }
        String sessionId = Crypto.decrypt(form.get("1001"), "");
        Account account;
        synchronized (this) {
            account = sessionId == null ? null : accounts.get(sessionId);
        }
        if (account == null) return new LinkedHashMap<>(Map.of("0001", "02"));

        String kind = form.getOrDefault("D0001", "");
        if (!kind.equals("jdwl") && !kind.equals("1001s") && !kind.equals("1001j")) {
            return refusal(account, "Permintaan tidak dikenal");
        }
        String key = kind.equals("jdwl") ? "" : account.key;
        if (!sessionId.equals(Crypto.decrypt(form.get("1011"), key))) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("0001", "04");
            reply.put("0101", Crypto.encrypt("Sesi berakhir", ""));
            reply.put("0102", Crypto.encrypt("Silakan login kembali.", ""));
            return reply;
        }
        try {
            switch (kind) {
                case "jdwl": return list(account, form);
                case "1001s": return action(account, form);
                default: return save(account, form);
            }
        } catch (Refusal r) {
            return refusal(account, r.getMessage());
        }
    }

    private boolean belowMinimum(Map<String, String> form) {
        int[] min;
        synchronized (this) {
            min = minimumVersion;
        }
        int[] client = {toInt(form.get("V1001")), toInt(form.get("V1002")), toInt(form.get("V1003"))};
        return Arrays.compare(client, min) < 0;
    }

    private Map<String, Object> list(Account account, Map<String, String> form) throws Refusal {
        String offsetText = field(form, "5001", "");
        String target = field(form, "5010", "");
        String status = field(form, "5011", "");
        field(form, "5100", ""); // period filter: accepted but not applied
        int offset = Math.max(0, toInt(offsetText));

        String targetField = "tujuan";
        String needle = target;
        int eq = target.indexOf('=');
        if (eq >= 0) {
            targetField = target.substring(0, eq).trim();
            needle = target.substring(eq + 1);
        }
        needle = needle.trim().toLowerCase(Locale.ROOT);

        List<Map<String, String>> matching = new ArrayList<>();
        synchronized (this) {
            for (Map<String, String> row : account.schedules.values()) {
                String value = row.getOrDefault(targetField, "");
                if (!needle.isEmpty() && !value.toLowerCase(Locale.ROOT).contains(needle)) continue;
                if (!status.isEmpty() && !status.equals(row.get("status"))) continue;
                matching.add(new LinkedHashMap<>(row));
            }
        }
        int total = matching.size();
        int from = Math.min(offset, total);
        List<Map<String, String>> page = matching.subList(from, Math.min(from + PAGE_SIZE, total));
        int shown = total == 0 ? 0 : offset + page.size();
        Map<String, Object> reply = reply("00", account);
        reply.put("0101", page);
        reply.put("1001", total);
        reply.put("0110", shown);
        reply.put("0111", total == 0 ? "Tidak ada jadwal"
                : "Menampilkan " + Math.min(shown, total) + " dari " + total + " jadwal");
        return reply;
    }

    private Map<String, Object> action(Account account, Map<String, String> form) throws Refusal {
        String action = field(form, "0101", account.key);
        String id = field(form, "k001", account.key);
        Integer number = parseId(id);
        String message;
        synchronized (this) {
            Map<String, String> row = number == null ? null : account.schedules.get(number);
            if (row == null) throw new Refusal("Jadwal " + id + " tidak ditemukan");
            switch (action) {
                case "N" -> row.put("status", "0");
                case "A" -> row.put("status", "1");
                case "D" -> account.schedules.remove(number);
                default -> throw new Refusal("Aksi tidak dikenal: " + action);
            }
            message = "Jadwal " + id + (action.equals("N") ? " ditunda" : action.equals("A") ? " diaktifkan" : " dihapus");
        }
        return done(account, message);
    }

    private Map<String, Object> save(Account account, Map<String, String> form) throws Refusal {
        String mode = form.getOrDefault("j101", "");
        String jenis = form.getOrDefault("3010", "");
        String k = account.key;
        String kodeproduk = field(form, "1101", k).trim();
        String tujuan = field(form, "0101", k).trim();
        String enduser = field(form, "1010", k);
        String qty = field(form, "0100", k);
        String id = field(form, "k001", k);
        String date = field(form, "3110", k).trim();
        String frekuensi = orDefault(field(form, "3101", k), "1");
        String time = field(form, "3011", k).trim();
        String hari = orDefault(field(form, "3001", k), "1");
        String tgl = orDefault(field(form, "3111", k), "1");

        if (!mode.equals("B") && !mode.equals("E")) throw new Refusal("Mode simpan tidak dikenal");
        if (!jenis.equals("1") && !jenis.equals("2")) throw new Refusal("Jenis jadwal tidak dikenal");
        if (jenis.equals("2") && !frekuensi.matches("[123]")) throw new Refusal("Frekuensi tidak dikenal");
        boolean weekly = jenis.equals("2") && frekuensi.equals("2");
        boolean monthly = jenis.equals("2") && frekuensi.equals("3");
        if (!inRange(hari, 1, 7)) {
            if (weekly) throw new Refusal("Hari tidak valid");
            hari = "1";
        }
        if (!inRange(tgl, 1, 28)) {
            if (monthly) throw new Refusal("Tanggal harus 1 sampai 28");
            tgl = "1";
        }
        LocalTime at = parseTime(time);
        LocalDate day = jenis.equals("1") ? parseDate(date) : LocalDate.now();
        String tanggal = LocalDateTime.of(day, at).format(TANGGAL);

        String message;
        synchronized (this) {
            Map<String, String> row;
            if (mode.equals("B")) {
                if (kodeproduk.isEmpty() || tujuan.isEmpty()) throw new Refusal("Kode produk dan tujuan harus diisi");
                int number = nextId++;
                row = new LinkedHashMap<>();
                for (String name : ROW_KEYS) row.put(name, "");
                row.put("id", String.valueOf(number));
                row.put("kode_reseller", account.sessionId);
                row.put("status", "1");
                account.schedules.put(number, row);
                message = "Jadwal " + number + " disimpan";
            } else {
                Integer number = parseId(id);
                row = number == null ? null : account.schedules.get(number);
                if (row == null) throw new Refusal("Jadwal " + id + " tidak ditemukan");
                message = "Jadwal " + id + " diperbarui";
            }
            if (!kodeproduk.isEmpty()) row.put("kodeproduk", kodeproduk);
            if (!tujuan.isEmpty()) row.put("tujuan", tujuan);
            row.put("enduser", enduser);
            row.put("qty", orDefault(qty, "1"));
            row.put("jenis", jenis);
            row.put("frekuensi", frekuensi);
            row.put("tanggal", tanggal);
            row.put("hari", hari);
            row.put("tgl", tgl);
            row.put("descnotujuan", field(form, "4001", k));
            row.put("textnoenduser", field(form, "4010", k));
            row.put("textqty", field(form, "4110", k));
            describe(row);
        }
        return done(account, message);
    }

    /** Fills the display fields that are derived from the stored ones. */
    static void describe(Map<String, String> row) {
        row.put("infotujuan", row.get("kodeproduk") + " ke " + row.get("tujuan"));
        String clock = row.get("tanggal").substring(11, 16);
        boolean once = row.get("jenis").equals("1");
        String frekuensi = once ? "0" : row.get("frekuensi");
        row.put("jenistxt", switch (frekuensi) {
            case "0" -> "Sekali";
            case "2" -> "Mingguan";
            case "3" -> "Bulanan";
            default -> "Harian";
        });
        row.put("infowaktu", switch (frekuensi) {
            case "0" -> row.get("tanggal");
            case "2" -> "Setiap hari ke-" + row.get("hari") + " " + clock;
            case "3" -> "Setiap tanggal " + row.get("tgl") + " " + clock;
            default -> "Setiap hari " + clock;
        });
    }

    // ---------------------------------------------------------------- replies

    /** A reply with the given result code followed by the account fields. */
    private static Map<String, Object> reply(String code, Account account) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("0001", code);
        reply.put("level", "1");
        reply.put("saldo", account.balance);
        reply.put("komisi", "0");
        reply.put("poin", "0");
        reply.put("nama", account.name);
        reply.put("flashnews", "");
        return reply;
    }

    private static Map<String, Object> done(Account account, String message) {
        Map<String, Object> reply = reply("00", account);
        reply.put("0101", Crypto.encrypt(message, ""));
        reply.put("1001", Crypto.encrypt("Berhasil", ""));
        return reply;
    }

    private static Map<String, Object> refusal(Account account, String message) {
        Map<String, Object> reply = reply("01", account);
        reply.put("0101", Crypto.encrypt(message, ""));
        return reply;
    }

    // ---------------------------------------------------------------- small helpers

    /** Decrypts a field with the key; absent or empty means "". A value that does not decrypt is refused. */
    private static String field(Map<String, String> form, String name, String key) throws Refusal {
        String value = form.get(name);
        if (value == null || value.isEmpty()) return "";
        String plain = Crypto.decrypt(value, key);
        if (plain == null) throw new Refusal("Data permintaan tidak valid");
        return plain;
    }

    private static String orDefault(String value, String fallback) {
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    /** The number in the text, or null when there is none. */
    private static Integer parseId(String text) {
        try {
            return text == null ? null : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int toInt(String text) {
        Integer n = parseId(text);
        return n == null ? 0 : n;
    }

    private static boolean inRange(String text, int low, int high) {
        Integer n = parseId(text);
        return n != null && n >= low && n <= high;
    }

    private static LocalTime parseTime(String text) throws Refusal {
        String[] parts = text.split(":");
        if (parts.length < 2 || parts.length > 3) throw new Refusal("Jam tidak valid");
        try {
            return LocalTime.of(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        } catch (RuntimeException e) {
            throw new Refusal("Jam tidak valid");
        }
    }

    private static LocalDate parseDate(String text) throws Refusal {
        try {
            return LocalDate.parse(text, REQUEST_DATE);
        } catch (RuntimeException e) {
            throw new Refusal("Tanggal tidak valid");
        }
    }

    // ---------------------------------------------------------------- cipher (same scheme as the app)

    static final class Crypto {
        static final String APP_KEY = "otoreport-app-key";
        private static final SecureRandom RANDOM = new SecureRandom();

        static byte[] keyBytes(String key) {
            try {
                String source = key == null || key.isEmpty() ? APP_KEY : key;
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
                return Arrays.copyOf(digest, 16);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        static String encrypt(String text, String key) {
            try {
                byte[] iv = new byte[16];
                RANDOM.nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
                byte[] out = Arrays.copyOf(iv, 16 + body.length);
                System.arraycopy(body, 0, out, 16, body.length);
                return Base64.getEncoder().encodeToString(out);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Returns the plain text, or null when the value does not decrypt with this key. */
        static String decrypt(String encoded, String key) {
            if (encoded == null) return null;
            try {
                byte[] all = Base64.getDecoder().decode(encoded.trim());
                if (all.length < 32) return null;
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"),
                        new IvParameterSpec(all, 0, 16));
                return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }
    }

    // ---------------------------------------------------------------- JSON output

    static final class Json {
        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            append(out, value);
            return out.toString();
        }

        private static void append(StringBuilder out, Object value) {
            if (value == null) {
                out.append("null");
            } else if (value instanceof Number || value instanceof Boolean) {
                out.append(value);
            } else if (value instanceof Map) {
                out.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    out.append(sep);
                    quote(out, String.valueOf(e.getKey()));
                    out.append(':');
                    append(out, e.getValue());
                    sep = ",";
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                String sep = "";
                for (Object item : (List<?>) value) {
                    out.append(sep);
                    append(out, item);
                    sep = ",";
                }
                out.append(']');
            } else {
                quote(out, value.toString());
            }
        }

        private static void quote(StringBuilder out, String s) {
            out.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        }
    }

    // ---------------------------------------------------------------- command line

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ScheduleServer <values.xml with server_url> [sid,key,pin,name,balance ...]");
            System.exit(2);
        }
        String xml = Files.readString(Path.of(args[0]), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string\\s+name=\"server_url\"[^>]*>([^<]*)</string>").matcher(xml);
        if (!m.find()) throw new IllegalArgumentException("no server_url string in " + args[0]);
        URI url = URI.create(m.group(1).trim().replace("&amp;", "&"));
        int port = url.getPort() < 0 ? 80 : url.getPort();
        String path = url.getPath() == null || url.getPath().isEmpty() ? "/" : url.getPath();

        ScheduleServer server = new ScheduleServer(port, path);
        for (int i = 1; i < args.length; i++) {
            String[] a = args[i].split(",", 5);
            if (a.length < 5) throw new IllegalArgumentException("account must be sid,key,pin,name,balance: " + args[i]);
            server.addAccount(a[0], a[1], a[2], a[3], a[4]);
        }
        server.start();
        System.out.println("ScheduleServer (in-memory stand-in) listening on http://127.0.0.1:" + server.port() + path
                + " with " + (args.length - 1) + " account(s)");
    }
}
