// Stand-in for the app's web backend on the hosts *.backend.example (ApiConstants): the calendar service
// (craete_ics.php, reject_the_event.php, update_icsfile_by_channel.php, <room>.ics feeds), the mail sender
// (sendMailPdf.php, welcomeMail.php), the channel list and the policy file names and files.
// It is reached as an HTTP proxy: set http.proxyHost=127.0.0.1 and http.proxyPort=port(), so request
// lines carry absolute URIs and the handler dispatches on host + path.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
    private final HttpServer server;
    /** Where the server keeps what it is sent: createIcs/, outbox/, events.json. */
    private final File dataDir;
    /** Where the shipped files (portals.json, policies.json, files/, welcome/) lie when dataDir has none. */
    private final File shippedDir = new File(System.getProperty("backend.shipped", "stubs/backend"));

    private BackendServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(File dataDir, int port) throws IOException {
        return new BackendServer(dataDir, port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: data folder (default stubs/backend), port (default 8080). */
    public static void main(String[] args) throws IOException {
        BackendServer s = start(new File(args.length > 0 ? args[0] : "stubs/backend"), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("backend stand-in on 127.0.0.1:" + s.port() + ", data in " + s.dataDir.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = uri.getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> form = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseUrlEncoded(uri.getRawQuery(), form);
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), form, files);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
            }
            String route = host + path;
            if (route.equals("calendar.backend.example/createIcs/craete_ics.php")) {
                json(ex, createIcs(form));
            } else if (route.equals("calendar.backend.example/createIcs/reject_the_event.php")) {
                json(ex, rejectEvent(form));
            } else if (route.equals("calendar.backend.example/createIcs/update_icsfile_by_channel.php")) {
                json(ex, checkChannelLink(form.get("channel_link")));
            } else if (route.equals("calendar.backend.example/createIcs/sendMailPdf.php")) {
                json(ex, writeMail(form.get("toEmailId"), form.get("subjects"), form.get("message"), form, files));
            } else if (route.equals("help.backend.example/welcomeMail.php")) {
                json(ex, welcomeMail(form));
            } else if (route.startsWith("calendar.backend.example/createIcs/") && path.endsWith(".ics")) {
                serve(ex, new File(dataDir, "createIcs/" + new File(path).getName()), "text/calendar; charset=utf-8");
            } else if (route.equals("policies.backend.example/Channels/portals.json")) {
                serve(ex, shipped("portals.json"), "application/json; charset=utf-8");
            } else if (route.equals("policies.backend.example/get_filename.php")) {
                serve(ex, shipped("policies.json"), "application/json; charset=utf-8");
            } else if (route.startsWith("policies.backend.example/files/")) {
                String name = new File(path).getName();
                serve(ex, shipped("files/" + name), name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
            } else {
                send(ex, 404, "application/json", GSON.toJson(result("0", "no such page: " + route)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json", GSON.toJson(result("0", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- calendar ----

    /**
     * Rebuilds the room's calendar from the posted occupancy list "data" (kept as it is when "data" is not sent),
     * then adds the posted event (dstart/dend) or the posted list of blocks (blockingData), answering their UIDs.
     */
    private Map<String, Object> createIcs(Map<String, String> f) throws IOException {
        String name = icsName(f.get("filename"));
        if (name == null) return result("0", "filename missing");
        File ics = new File(dataDir, "createIcs/" + name);
        List<Map<String, String>> events = new ArrayList<>();
        if (f.containsKey("data")) {
            String data = f.get("data").trim();
            List<Map<String, Object>> items = data.isEmpty() ? new ArrayList<>()
                    : GSON.fromJson(data, new TypeToken<List<Map<String, Object>>>() {}.getType());
            for (Map<String, Object> item : items) {
                String start = str(item.get("Arrival_Date")), uid = str(item.get("Room_EventID"));
                put(events, event(uid.isEmpty() ? name.replace(".ics", "") + "-" + icsDate(start) : uid, start,
                        str(item.get("Departure_Date")), str(item.get("Summary")), str(item.get("DESCRIPTION")), str(item.get("Status"))));
            }
        } else if (ics.exists()) {
            events = readIcs(ics);
        }
        Map<String, Object> answer = result("1", "");
        String identifier = name.replace(".ics", "");
        if (f.get("blockingData") != null && !f.get("blockingData").trim().isEmpty()) {
            List<Map<String, Object>> blocks = GSON.fromJson(f.get("blockingData"), new TypeToken<List<Map<String, Object>>>() {}.getType());
            List<String> uids = new ArrayList<>();
            for (Map<String, Object> b : blocks) {
                String uid = str(b.get("UID")).isEmpty() ? UUID.randomUUID().toString() : str(b.get("UID"));
                put(events, event(uid, str(b.get("dstart")), str(b.get("dend")), or(str(b.get("Summary")), f.get("SUMMARY")),
                        or(str(b.get("DESCRIPTION")), f.get("DESCRIPTION")), "Confirmed"));
                uids.add(uid);
            }
            answer.put("UID", uids);
            identifier = uids.isEmpty() ? identifier : uids.get(0);
        } else if (!str(f.get("dstart")).isEmpty() && !str(f.get("dend")).isEmpty()) {
            identifier = str(f.get("UID")).isEmpty() ? UUID.randomUUID().toString() : f.get("UID");
            put(events, event(identifier, f.get("dstart"), f.get("dend"), str(f.get("SUMMARY")), str(f.get("DESCRIPTION")), "Confirmed"));
        }
        Map<String, String> rejected = rejected().getOrDefault(name, new LinkedHashMap<>());
        for (Map<String, String> e : events) {
            if (rejected.containsKey(e.get("UID"))) e.put("STATUS", "CANCELLED");
        }
        writeIcs(ics, name, events);
        answer.put("identifier", identifier);
        answer.put("EntryId", identifier);
        answer.put("msg", events.size() + " events in " + name);
        return answer;
    }

    private static Map<String, String> event(String uid, String start, String end, String summary, String description, String status) {
        String s = icsDate(start), e = icsDate(end);
        Map<String, String> ev = new LinkedHashMap<>();
        ev.put("UID", uid);
        ev.put("DTSTART", s.compareTo(e) <= 0 ? s : e);
        ev.put("DTEND", s.compareTo(e) <= 0 ? e : s);
        ev.put("SUMMARY", escape(summary));
        ev.put("DESCRIPTION", escape(description));
        ev.put("STATUS", status.toLowerCase().startsWith("cancel") ? "CANCELLED" : "CONFIRMED");
        return ev;
    }

    /** Adds the event, replacing one with the same UID. */
    private static void put(List<Map<String, String>> events, Map<String, String> ev) {
        events.removeIf(e -> ev.get("UID").equals(e.get("UID")));
        events.add(ev);
    }

    /** yyyyMMddTHHmmss from the app's forms (yyyyMMdd, yyyy-MM-dd, dd-MM-yyyy, dd.MM.yyyy, with or without T+time). */
    private static String icsDate(String value) {
        String[] parts = str(value).trim().split("T", 2);
        String d = parts[0], time = parts.length > 1 ? parts[1].replaceAll("\\D", "") : "";
        Matcher m = Pattern.compile("(\\d{2})[-./](\\d{2})[-./](\\d{4})").matcher(d);
        d = m.matches() ? m.group(3) + m.group(2) + m.group(1) : d.replaceAll("\\D", "");
        if (d.length() != 8) return str(value).trim();
        return d + "T" + (time + "000000").substring(0, 6);
    }

    private static List<Map<String, String>> readIcs(File ics) throws IOException {
        List<Map<String, String>> events = new ArrayList<>();
        Map<String, String> ev = null;
        for (String line : Files.readAllLines(ics.toPath(), StandardCharsets.UTF_8)) {
            if (line.equals("BEGIN:VEVENT")) {
                ev = new LinkedHashMap<>();
            } else if (line.equals("END:VEVENT")) {
                events.add(ev);
                ev = null;
            } else if (ev != null && line.contains(":") && !line.startsWith("DTSTAMP")) {
                ev.put(line.substring(0, line.indexOf(':')).replaceFirst(";.*", ""), line.substring(line.indexOf(':') + 1));
            }
        }
        return events;
    }

    private static void writeIcs(File ics, String name, List<Map<String, String>> events) throws IOException {
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder sb = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//backend stand-in//createIcs//EN\r\nCALSCALE:GREGORIAN\r\n")
                .append("X-WR-CALNAME:").append(name.replace(".ics", "")).append("\r\n");
        for (Map<String, String> ev : events) {
            sb.append("BEGIN:VEVENT\r\nDTSTAMP:").append(utc.format(new Date())).append("\r\n");
            ev.forEach((k, v) -> sb.append(k).append(':').append(v).append("\r\n"));
            sb.append("END:VEVENT\r\n");
        }
        ics.getParentFile().mkdirs();
        Files.write(ics.toPath(), sb.append("END:VCALENDAR\r\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return str(text).replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\r", "").replace("\n", "\\n");
    }

    /** The room's file name: the posted filename reduced to its last path part, ".ics" added when missing. */
    private static String icsName(String filename) {
        String name = new File(str(filename).trim()).getName();
        return name.isEmpty() ? null : name.endsWith(".ics") ? name : name + ".ics";
    }

    /** events.json: file name -> UID -> status posted to reject_the_event.php. */
    private Map<String, Map<String, String>> rejected() throws IOException {
        File f = new File(dataDir, "events.json");
        Map<String, Map<String, String>> map = f.exists() ? GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Map<String, String>>>() {}.getType()) : null;
        return map != null ? map : new LinkedHashMap<>();
    }

    private Map<String, Object> rejectEvent(Map<String, String> f) throws IOException {
        String name = icsName(f.get("filename")), uid = str(f.get("UID")).trim(), status = str(f.get("STATUS")).trim();
        if (name == null || uid.isEmpty() || status.isEmpty()) return result("0", "filename, UID and STATUS are needed");
        Map<String, Map<String, String>> all = rejected();
        all.computeIfAbsent(name, k -> new LinkedHashMap<>()).put(uid, status);
        Files.write(new File(dataDir, "events.json").toPath(), GSON.toJson(all).getBytes(StandardCharsets.UTF_8));
        File ics = new File(dataDir, "createIcs/" + name);
        if (ics.exists()) {
            List<Map<String, String>> events = readIcs(ics);
            events.stream().filter(e -> uid.equals(e.get("UID"))).forEach(e -> e.put("STATUS", "CANCELLED"));
            writeIcs(ics, name, events);
        }
        Map<String, Object> answer = result("1", uid + " " + status);
        answer.put("UID", uid);
        answer.put("STATUS", status);
        return answer;
    }

    /** A channel link passes when it is an http(s) URL of a .ics file; one on this server's calendar host must exist here. */
    private Map<String, Object> checkChannelLink(String link) {
        URI uri;
        try {
            uri = new URI(str(link).trim());
        } catch (Exception e) {
            return result("0", "not a link: " + link);
        }
        String scheme = str(uri.getScheme()).toLowerCase(), path = str(uri.getPath());
        if (!(scheme.equals("http") || scheme.equals("https")) || str(uri.getHost()).isEmpty()) return result("0", "not an http(s) link: " + link);
        if (!path.toLowerCase().endsWith(".ics")) return result("0", "not an iCal (.ics) link: " + link);
        if (uri.getHost().equals("calendar.backend.example") && !new File(dataDir, "createIcs/" + new File(path).getName()).exists()) {
            return result("0", "no such calendar: " + link);
        }
        return result("1", "iCal link ok: " + link);
    }

    // ---- mail ----

    /** Writes outbox/<n>/mail.json and the attachments under their names. */
    private Map<String, Object> writeMail(String to, String subject, String message, Map<String, String> fields, Map<String, byte[]> files) throws IOException {
        if (str(to).trim().isEmpty()) return result("0", "no recipient");
        File outbox = new File(dataDir, "outbox");
        int n = 1;
        for (String name : str2(outbox.list())) {
            if (name.matches("\\d+")) n = Math.max(n, Integer.parseInt(name) + 1);
        }
        // Written under a hidden name and then renamed, so a reader sees a mail only once it is whole.
        File folder = new File(outbox, "." + n);
        folder.mkdirs();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            Files.write(new File(folder, file.getKey()).toPath(), file.getValue());
        }
        Map<String, Object> mail = new LinkedHashMap<>();
        mail.put("to", to.trim());
        mail.put("subject", str(subject));
        mail.put("message", str(message));
        mail.put("fields", fields);
        mail.put("attachments", new ArrayList<>(files.keySet()));
        Files.write(new File(folder, "mail.json").toPath(), GSON.toJson(mail).getBytes(StandardCharsets.UTF_8));
        Files.move(folder.toPath(), new File(outbox, String.valueOf(n)).toPath(), StandardCopyOption.ATOMIC_MOVE);
        Map<String, Object> answer = result("1", "mail to " + to.trim() + " with " + files.size() + " attachment(s) written to outbox/" + n);
        answer.put("outbox", String.valueOf(n));
        return answer;
    }

    /** The welcome mail text comes from welcome/<folder>.txt (EN.txt when that language has none): subject line, then body. */
    private Map<String, Object> welcomeMail(Map<String, String> f) throws IOException {
        File template = shipped("welcome/" + new File(str(f.get("folder")).trim().toUpperCase()).getName() + ".txt");
        if (!template.isFile()) template = shipped("welcome/EN.txt");
        String text = new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8);
        int cut = text.indexOf('\n') < 0 ? text.length() : text.indexOf('\n');
        return writeMail(f.get("recipient_email"), text.substring(0, cut).trim(), text.substring(cut).trim(), f, new LinkedHashMap<>());
    }

    // ---- plumbing ----

    private File shipped(String name) {
        File own = new File(dataDir, name);
        return own.exists() ? own : new File(shippedDir, name);
    }

    private static Map<String, Object> result(String success, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("msg", msg);
        return m;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static String or(String value, String fallback) {
        return value.isEmpty() ? str(fallback) : value;
    }

    private static List<String> str2(String[] names) {
        return names == null ? new ArrayList<>() : Arrays.asList(names);
    }

    private static void parseUrlEncoded(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: parts with a filename go to files (by that name), the others to form. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (filename.find() && !filename.group(1).isEmpty()) {
                files.put(new File(filename.group(1)).getName(), content);
            } else if (name.find()) {
                form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void json(HttpExchange ex, Map<String, Object> answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void serve(HttpExchange ex, File file, String type) throws IOException {
        if (file.isFile()) {
            send(ex, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            send(ex, 404, "application/json", GSON.toJson(result("0", "no such file: " + file.getName())).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
