/*
 * Stand-in for the lead app's server (STEK.COMMON_URL), which can't be had here: a small working
 * replacement written from the app's calls, on the JDK's own HTTP server. It keeps its users,
 * activities, clusters, courses and leads in memory, seeded from stubs/leads.txt; what the app
 * posts is stored, searched, changed and deleted there. Start it from the project's folder with
 *     java stubs/server/LeadServer.java 8080 [seed file]
 * and let the app's JVM reach it through -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=8080: the
 * port takes the proxy's CONNECT tunnels and answers in them as leads.example, with a certificate
 * (made once by the JDK's keytool, see context()) that the app's JVM must trust.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

public class LeadServer {
    private static final String PATH = "/API/LeadAPI/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("d-M-yyyy");
    private static final Map<String, String[]> FIELDS = Map.of(
            "user", new String[]{"userid", "username", "password", "name"},
            "activity", new String[]{"actid", "centerid", "name"},
            "cluster", new String[]{"clustid", "actid", "title"},
            "course", new String[]{"courseid", "title"},
            "lead", new String[]{"leadid", "userid", "assign", "actid", "clustid", "courseid", "name", "lastname",
                    "email", "mobile", "leadstatus", "remark", "followupdate", "date"});

    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private final Map<String, Map<String, String>> leads = new HashMap<>();
    private final Map<String, List<Map<String, String>>> history = new HashMap<>();
    private int lastLeadId;
    private static final char[] STORE_PASSWORD = "stand-in".toCharArray();
    private final HttpServer server;
    private final ServerSocket tunnels;
    private final SSLContext tls = context();

    public LeadServer(int port, Path seed) throws IOException {
        for (String line : Files.readAllLines(seed)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|", -1);
            Map<String, String> record = new HashMap<>();
            String[] names = FIELDS.get(parts[0]);
            for (int i = 0; i < names.length; i++) record.put(names[i], parts[i + 1]);
            if (parts[0].equals("lead")) addLead(record);
            else records.computeIfAbsent(parts[0], kind -> new ArrayList<>()).add(record);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
        tunnels = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = tunnels.accept();
                    new Thread(() -> tunnel(client)).start();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * One TLS context for both ends: its key serves leads.example, and it trusts that key's
     * certificate. The key store is made by keytool on first use and kept in the temporary folder.
     */
    public static SSLContext context() throws IOException {
        Path store = Paths.get(System.getProperty("java.io.tmpdir"), "lead-server-stand-in.p12");
        try {
            if (!Files.exists(store)) {
                new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-keystore", store.toString(), "-storepass", new String(STORE_PASSWORD),
                        "-alias", "leads", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=leads.example",
                        "-ext", "SAN=dns:leads.example").inheritIO().start().waitFor();
            }
            KeyStore keys = KeyStore.getInstance(store.toFile(), STORE_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, STORE_PASSWORD);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /**
     * Answers the proxy request that opens a CONNECT tunnel, then ends the tunnel's TLS as
     * leads.example and passes what it carries to the HTTP server and back.
     */
    private void tunnel(Socket client) {
        try (client; Socket http = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream request = client.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int c = request.read();
                if (c < 0) return;
                last = last << 8 | c;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), false);
            secure.setUseClientMode(false);
            Thread replies = new Thread(() -> {
                try (secure) {
                    http.getInputStream().transferTo(secure.getOutputStream());
                } catch (IOException closed) {
                    // the tunnel closes either way
                }
            });
            replies.start();
            secure.getInputStream().transferTo(http.getOutputStream());
            http.shutdownOutput();
            replies.join();
        } catch (IOException | InterruptedException closed) {
            // a tunnel that breaks off ends here
        }
    }

    public static void main(String[] args) throws IOException {
        LeadServer server = new LeadServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/leads.txt"));
        System.out.println("Lead server stand-in on 127.0.0.1:" + server.port());
    }

    public int port() {
        return tunnels.getLocalPort();
    }

    public void stop() throws IOException {
        tunnels.close();
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        String reply = answer(exchange.getRequestURI().getPath().substring(PATH.length()), params);
        byte[] body = reply == null ? new byte[0] : reply.getBytes(UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The reply to one call, or null for a call that isn't known. */
    private String answer(String call, Map<String, String> p) {
        String leadId = p.getOrDefault("leadid", "");
        Map<String, String> lead = leads.get(leadId);
        switch (call) {
            case "getUserLogin":
                return list(find("user", r -> r.get("username").equals(p.get("username"))
                        && r.get("password").equals(p.get("password"))), "userid", "name");
            case "getLead":
                return leadRows(l -> l.get("userid").equals(p.get("userid")));
            case "getCenterActivity":
                return list(find("activity", "centerid", p.get("centerid")), "actid", "name");
            case "getActivityCluster":
                return reply(find("activity", "centerid", p.get("centerid")).stream()
                        .map(a -> {
                            String activity = object(a, "actid", "name");
                            return activity.substring(0, activity.length() - 1) + ",\"clusture\":" + clusters(a.get("actid")) + "}";
                        })
                        .collect(Collectors.toList()));
            case "getCourse":
                return list(records.getOrDefault("course", List.of()), "courseid", "title");
            case "setLead": {
                Map<String, String> created = new HashMap<>(p);
                created.put("leadid", "" + (lastLeadId + 1));
                created.put("assign", "0");
                created.put("followupdate", day(p.getOrDefault("followupdate", "")));
                created.put("date", LocalDateTime.now().format(STAMP));
                addLead(created);
                return msg("Inserted");
            }
            case "getLeadDetails": {
                if (lead == null) return "";
                Map<String, String> details = new HashMap<>(lead);
                details.put("activityname", named("activity", "actid", lead.get("actid"), "name"));
                details.put("title", named("cluster", "clustid", lead.get("clustid"), "title"));
                details.put("clustures", clusters(lead.get("actid")));
                details.put("coursename", named("course", "courseid", lead.get("courseid"), "title"));
                return "[" + object(details, "name", "lastname", "email", "mobile", "activityname", "title", "clustid",
                        "clustures", "coursename", "courseid", "leadstatus", "followupdate", "remark", "assign") + "]";
            }
            case "updateLead":
                if (lead == null) return msg("0");
                for (String key : new String[]{"clustid", "name", "lastname", "email", "mobile", "remark", "courseid"}) {
                    lead.put(key, p.getOrDefault(key, lead.get(key)));
                }
                lead.put("followupdate", day(p.getOrDefault("followupdate", lead.get("followupdate"))));
                return msg("Inserted");
            case "deleteLead":
                history.remove(leadId);
                return msg(leads.remove(leadId) != null ? "1" : "0");
            case "getLeadSearch": {
                String type = p.getOrDefault("leadtype", ""), actId = p.getOrDefault("actid", "0");
                String from = day(p.getOrDefault("fromdate", "")), to = day(p.getOrDefault("todate", ""));
                return leadRows(l -> l.get("userid").equals(p.get("userid"))
                        && (type.isEmpty() || l.get("leadstatus").equals(type))
                        && (actId.equals("0") || l.get("actid").equals(actId))
                        && (from.isEmpty() || l.get("date").substring(0, 10).compareTo(from) >= 0)
                        && (to.isEmpty() || l.get("date").substring(0, 10).compareTo(to) <= 0));
            }
            case "getLeadStatus": {
                if (lead == null) return "";
                List<Map<String, String>> entries = new ArrayList<>(history.get(leadId));
                Collections.reverse(entries);
                return list(entries, "leadstatus", "remark", "date");
            }
            case "setLeadStatus":
                if (lead == null) return msg("0");
                lead.put("leadstatus", p.getOrDefault("leadstatus", ""));
                lead.put("remark", p.getOrDefault("remark", ""));
                history.get(leadId).add(entry(lead, LocalDateTime.now().format(STAMP)));
                return msg("Inserted");
            default:
                return null;
        }
    }

    private void addLead(Map<String, String> lead) {
        String id = lead.get("leadid");
        lastLeadId = Math.max(lastLeadId, Integer.parseInt(id));
        leads.put(id, lead);
        history.put(id, new ArrayList<>(List.of(entry(lead, lead.get("date")))));
    }

    private static Map<String, String> entry(Map<String, String> lead, String date) {
        return Map.of("leadstatus", lead.getOrDefault("leadstatus", ""), "remark", lead.getOrDefault("remark", ""), "date", date);
    }

    /** The user's leads that pass the test, newest first, as getLead lists them. */
    private String leadRows(Predicate<Map<String, String>> test) {
        return reply(leads.values().stream().filter(test)
                .sorted(Comparator.comparing((Map<String, String> l) -> l.get("date"))
                        .thenComparing(l -> Integer.parseInt(l.get("leadid"))).reversed())
                .map(l -> {
                    Map<String, String> row = new HashMap<>(l);
                    row.put("activityname", named("activity", "actid", l.get("actid"), "name"));
                    return object(row, "leadid", "name", "leadstatus", "date", "followupdate", "activityname");
                })
                .collect(Collectors.toList()));
    }

    private String clusters(String actId) {
        return "[" + find("cluster", "actid", actId).stream().map(c -> object(c, "clustid", "title"))
                .collect(Collectors.joining(",")) + "]";
    }

    private List<Map<String, String>> find(String kind, Predicate<Map<String, String>> test) {
        return records.getOrDefault(kind, List.of()).stream().filter(test).collect(Collectors.toList());
    }

    private List<Map<String, String>> find(String kind, String key, String value) {
        return find(kind, r -> r.get(key).equals(value));
    }

    /** A field of the record whose key holds the id, or "" when there is none. */
    private String named(String kind, String key, String id, String field) {
        return find(kind, key, id).stream().map(r -> r.get(field)).findFirst().orElse("");
    }

    private static String list(List<Map<String, String>> rows, String... keys) {
        return reply(rows.stream().map(r -> object(r, keys)).collect(Collectors.toList()));
    }

    /** A JSON array of the objects, or an empty body when there are none. */
    private static String reply(List<String> objects) {
        return objects.isEmpty() ? "" : "[" + String.join(",", objects) + "]";
    }

    private static String msg(String msg) {
        return object(Map.of("msg", msg), "msg");
    }

    private static String object(Map<String, String> record, String... keys) {
        StringBuilder json = new StringBuilder("{");
        for (String key : keys) {
            if (json.length() > 1) json.append(',');
            json.append(quote(key)).append(':').append(quote(record.getOrDefault(key, "")));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') quoted.append('\\').append(c);
            else if (c < ' ') quoted.append(String.format("\\u%04x", (int) c));
            else quoted.append(c);
        }
        return quoted.append('"').toString();
    }

    /** A date as the app's pickers write it (d-M-yyyy) turned into yyyy-MM-dd; any other text as it is. */
    private static String day(String date) {
        try {
            return LocalDate.parse(date, PICKED).toString();
        } catch (DateTimeParseException e) {
            return date;
        }
    }
}
