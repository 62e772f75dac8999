package tracking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

/**
 * Stand-in for the app's tracking server (the .aspx GET endpoints the screens call, answering plain text),
 * which can't be had here. Point the app at it with -Delsatia.server=http://127.0.0.1:PORT (see Utils.url).
 * It answers from its data file and from the requests it received before; changes are kept in memory only.
 *
 *   java stubs/server/tracking/TrackingServer.java 8080 stubs/server/sample-data.txt   (listens on 127.0.0.1)
 *
 * Data file: UTF-8, one record a line, fields split by '|' and trimmed; blank lines and '#' lines are skipped.
 *   parent|email|name|mobile|plan|password
 *     plan: free or premium (empty = free); password: yes if the email is registered with a password
 *     (its Google sign-up then answers "...exist..."), else no.
 *   child|parentEmail|childId|name|pin|mobile|imei|simSerial|lat|lon|status
 *     links one phone (imei+simSerial) to one parent; the same phone on two lines = two parents (the app shows
 *     at most two). lat 0 = the phone has not reported. status: Active or Stopped. No field may be empty.
 * No field may hold '*' or '$' (the answers' separators).
 *
 * User ids: parents are numbered 1, 2, 3... in file order, then new sign-ups, skipping any number whose +7 shift
 * the JDK's HTTP server refuses in a request line (digits 5 and 7 become '<' and '>'), so ids 5, 7, 15... are
 * never handed out. Child ids whose shift would be refused (or would hold '+') are rejected on loading.
 * Ids in queries (userid, childid, id) arrive shifted +7 a character (PChildActivity.encryptString): shifted back
 * here. trackappupdatec's pid and trackappcpdetails' parentid are the plain user id.
 */
public class TrackingServer {

    static final class Parent { int id; String email, name, mobile, plan; boolean password; final Map<String, String> fields = new LinkedHashMap<>(); }

    static final class Child { Parent parent; String id, name, pin, mobile, imei, sim, lat, lon, status, radius, fenceLat, fenceLon; }

    private final List<Parent> parents = new ArrayList<>();
    private final List<Child> children = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int lastId;
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java TrackingServer.java PORT DATAFILE");
            System.exit(2);
        }
        TrackingServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Tracking server on http://127.0.0.1:" + server.port() + " (Ctrl-C stops it)");
    }

    /** Loads the data file and listens on 127.0.0.1:port (0 = any free port). */
    public static TrackingServer start(int port, Path dataFile) throws IOException {
        TrackingServer server = new TrackingServer();
        server.load(dataFile);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The path and decoded query of each request received, in order. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    private void load(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int n = 1; n <= lines.size(); n++) {
            String line = lines.get(n - 1).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            String bad = null;
            if (line.contains("*") || line.contains("$")) bad = "'*' and '$' are separators in the answers";
            else if (f[0].equals("parent") && f.length == 6) {
                if (f[1].isEmpty() || parentByEmail(f[1]) != null) bad = "empty or repeated email";
                else if (!f[4].matches("(?i)|free|premium")) bad = "plan is free or premium";
                else if (!f[5].matches("(?i)yes|no")) bad = "password is yes or no";
                else {
                    Parent p = newParent(f[1], f[2], f[3]);
                    p.plan = f[4].equalsIgnoreCase("premium") ? "premium" : "free";
                    p.password = f[5].equalsIgnoreCase("yes");
                }
            } else if (f[0].equals("child") && f.length == 11) {
                Child c = new Child();
                c.parent = parentByEmail(f[1]);
                c.id = f[2]; c.name = f[3]; c.pin = f[4]; c.mobile = f[5]; c.imei = f[6]; c.sim = f[7];
                c.lat = f[8]; c.lon = f[9]; c.status = f[10];
                if (c.parent == null) bad = "no parent line (above) for " + f[1];
                else if (List.of(f).contains("")) bad = "empty field";
                else if (!c.status.equals("Active") && !c.status.equals("Stopped")) bad = "status is Active or Stopped";
                else if (!passes(shift(c.id, 7))) bad = "child id " + c.id + " can't pass shifted +7 in a request line";
                else children.add(c);
            } else bad = "not a parent line of 6 fields or a child line of 11";
            if (bad != null) throw new IOException(file + ":" + n + ": " + bad);
        }
    }

    private Parent newParent(String email, String name, String mobile) {
        do lastId++; while (!passes(shift(String.valueOf(lastId), 7)));
        Parent p = new Parent();
        p.id = lastId; p.email = email; p.name = name; p.mobile = mobile; p.plan = "free";
        parents.add(p);
        return p;
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String raw = uri.getRawQuery();
        Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        StringJoiner shown = new StringJoiner("&", uri.getPath() + "?", "");
        shown.setEmptyValue(uri.getPath());
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                q.put(k, v);
                shown.add(eq < 0 ? k : k + "=" + v);
            }
        }
        String answer;
        synchronized (this) {
            requests.add(shown.toString());
            answer = answer(uri.getPath().toLowerCase(Locale.ROOT), q);
        }
        byte[] body = (answer == null ? "Not found" : answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, ex.getRequestMethod().equals("HEAD") ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, String> q) {
        String imei = q.getOrDefault("IMEI", ""), sim = q.getOrDefault("SimUid", "");
        Parent user = parentById(shift(q.get("userid"), -7));
        StringJoiner list = new StringJoiner("$");
        list.setEmptyValue("No records");
        switch (path) {
            case "/":
                return "OK";
            case "/trackappdetails_lang_googlesign.aspx": {
                String email = q.getOrDefault("Email", "").trim();
                // Google's id token is what proves the email; this stand-in can only ask that one is sent.
                if (email.isEmpty() || q.getOrDefault("idtoken", "").isEmpty()) return "Please try again";
                Parent p = parentByEmail(email);
                if (p != null && p.password) return "This email already exists with a password";
                if (p == null) p = newParent(email, "", "");
                if (!q.getOrDefault("name", "").isEmpty()) p.name = q.get("name");
                if (!q.getOrDefault("pmobnumber", "").isEmpty()) p.mobile = q.get("pmobnumber");
                p.fields.putAll(q);
                return String.valueOf(p.id);
            }
            case "/trackappcpdetails.aspx":
                for (Child c : children)
                    if (c.imei.equals(imei) && c.sim.equals(sim))
                        list.add(c.parent.email + "*" + c.parent.mobile + "*" + c.status + "*" + c.parent.id);
                return list.toString();
            case "/trackappupdatec.aspx": {
                String action = q.getOrDefault("Action", "");
                if (!action.equals("Active") && !action.equals("Stopped")) return "Unknown action";
                for (Child c : children) {
                    if (c.imei.equals(imei) && c.sim.equals(sim) && String.valueOf(c.parent.id).equals(q.get("pid"))) {
                        c.status = action;
                        return "success";
                    }
                }
                return "No such child";
            }
            case "/trackappretriveclatlog.aspx":
                for (Child c : children)
                    if (c.parent == user)
                        list.add(String.join("*", c.lat, c.lon, c.id, URLEncoder.encode(c.name, StandardCharsets.UTF_8), "", user.plan, c.pin, c.mobile));
                return list.toString();
            case "/trackappret_childlatestloc.aspx": {
                Child c = child(user, shift(q.get("childid"), -7));
                return c == null ? "No records" : String.join("*", c.lat, c.lon, c.id, c.name);
            }
            case "/trackcradius.aspx": {
                Child c = child(user, shift(q.get("id"), -7));
                if (c == null) return "No such child";
                c.radius = q.get("radius"); c.fenceLat = q.get("latitude"); c.fenceLon = q.get("longitude");
                return "success";
            }
            case "/trackappinsertclientid.aspx":
                if (user == null) return "No such user";
                for (String k : List.of("pushid", "clientid", "pcountrycode")) user.fields.put(k, q.getOrDefault(k, ""));
                return "success";
            default:
                return null;
        }
    }

    private Parent parentByEmail(String email) {
        for (Parent p : parents) if (p.email.equalsIgnoreCase(email)) return p;
        return null;
    }

    private Parent parentById(String id) {
        for (Parent p : parents) if (String.valueOf(p.id).equals(id)) return p;
        return null;
    }

    private Child child(Parent parent, String id) {
        for (Child c : children) if (parent != null && c.parent == parent && c.id.equals(id)) return c;
        return null;
    }

    /** Adds by to each char: +7 is the app's encryptString, -7 undoes it. */
    static String shift(String s, int by) {
        if (s == null) return "";
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) b.append((char) (ch + by));
        return b.toString();
    }

    /** Whether s, sent raw in a query, gets through the JDK's HTTP server (and its decoding) unchanged. */
    private static boolean passes(String s) {
        try {
            new URI("/x?q=" + s);
            return !s.contains("+") && !s.contains("%") && !s.contains("&") && !s.contains("#");
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) { // a stray '%': keep it as sent
            return s;
        }
    }
}
