// Stand-in for the app's backend (the JSON API under /api/api.php/), its image hosts, the three
// source sites it scrapes (puzzmos.com, mangadenizi.com, www.manga-tr.com) and its chat relay:
// a small working server written for this project. It answers from the seed file
// (system property stub.seed, default stubs/server/seed.json) and keeps in memory what clients post.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private static final String API = "/api/api.php";
    /** manga-tr shows this many chapter rows per pager page. */
    private static final int TR_PAGE_SIZE = 3;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern TR_CHAPTER = Pattern.compile("^/id-(\\d+)-read-.*?(?:-page-(\\d+))?\\.html$");

    private static boolean started;
    private static final List<JsonObject> mangas = new ArrayList<>();
    private static final Map<Integer, JsonObject> chapterById = new LinkedHashMap<>();
    private static final Map<Integer, JsonObject> mangaOfChapter = new ConcurrentHashMap<>();
    private static JsonArray groups = new JsonArray(), notifications = new JsonArray();
    private static final List<JsonObject> comments = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> users = new CopyOnWriteArrayList<>();
    private static final Map<String, List<String>> posted = new ConcurrentHashMap<>();
    /** Keys "View:b:&lt;BolumId&gt;", "View:m:&lt;MangaId&gt;", and the same with "Download". */
    private static final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private static final List<Writer> chatClients = new CopyOnWriteArrayList<>();
    private static final List<String> chatMessages = new CopyOnWriteArrayList<>();
    /** Pages that tests put on a source site, by host and path. */
    private static final Map<String, Function<JsonObject, String>> sitePages = new ConcurrentHashMap<>();

    private StubServer() {
    }

    // ---------------------------------------------------------------- accessors for tests

    /** Bodies of every request made to an API path such as "/Genel/SendRequest", oldest first. */
    public static List<String> posted(String apiPath) {
        return posted.getOrDefault(apiPath.replaceAll("/{2,}", "/"), new ArrayList<>());
    }

    /** API paths that answer 503, as a server that is down does, until removed again. */
    public static final Set<String> down = ConcurrentHashMap.newKeySet();

    /** All comments: the seed's and the ones stored through /Yorum/Kaydet. */
    public static List<JsonObject> comments() {
        return comments;
    }

    /** Users: the seed's and the ones registered through /Kullanici/Kayit/Facebook. */
    public static List<JsonObject> users() {
        return users;
    }

    /** Every chat message relayed, oldest first. */
    public static List<String> chatMessages() {
        return chatMessages;
    }

    /** Puts a page on a source site; its HTML is made from the request's fields, and null leaves the seed's page. */
    public static void sitePage(String host, String path, Function<JsonObject, String> html) {
        sitePages.put(host + path, html);
    }

    // ---------------------------------------------------------------- start

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server: http port " + Integer.getInteger("stub.port", 80)
                + ", chat port " + Integer.getInteger("stub.chat.port", 5000));
        new CountDownLatch(1).await();
    }

    /** Starts the HTTP server and the chat relay on daemon threads; later calls do nothing. */
    public static synchronized void start() {
        if (started)
            return;
        System.setProperty("java.awt.headless", "true");
        try {
            load(System.getProperty("stub.seed", "stubs/server/seed.json"));
            // Both the HTTP server and the chat socket listen on the loopback address only, so,
            // unlike the public backend and sites it stands in for, this server answers only
            // connections made from the same machine.
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    Integer.getInteger("stub.port", 80)), 0);
            http.setExecutor(Executors.newFixedThreadPool(16, r -> daemon(r, false)));
            http.createContext("/", StubServer::exchange);
            ServerSocket chat = new ServerSocket(Integer.getInteger("stub.chat.port", 5000), 50,
                    InetAddress.getLoopbackAddress());
            // The server's dispatcher thread takes the daemon state of the thread that starts it.
            Thread t = daemon(http::start, true);
            t.join();
            daemon(() -> acceptChat(chat), true);
        } catch (IOException e) {
            throw new UncheckedIOException("stub server could not start", e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    private static Thread daemon(Runnable r, boolean start) {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        if (start)
            t.start();
        return t;
    }

    private static void load(String file) throws IOException {
        JsonObject root;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        }
        groups = root.getAsJsonArray("ceviriGruplari");
        notifications = root.getAsJsonArray("bildirimler");
        for (JsonElement e : root.getAsJsonArray("kullanicilar"))
            users.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("yorumlar"))
            comments.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("mangalar")) {
            JsonObject m = e.getAsJsonObject();
            mangas.add(m);
            int no = 1;
            for (JsonElement ce : m.getAsJsonArray("bolumler")) {
                JsonObject c = ce.getAsJsonObject();
                c.addProperty("_no", no++);
                chapterById.put(i(c, "Id"), c);
                mangaOfChapter.put(i(c, "Id"), m);
                for (String kind : new String[]{"View", "Download"}) {
                    counts.merge(kind + ":b:" + i(c, "Id"), i(c, kind + "Count"), Integer::sum);
                    counts.merge(kind + ":m:" + i(m, "Id"), i(c, kind + "Count"), Integer::sum);
                }
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            // The raw text: a path starting with "//" would otherwise be read as a host name.
            String[] target = ex.getRequestURI().toString().split("\\?", 2);
            String path = target[0].replaceAll("/{2,}", "/");
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            if (path.startsWith(API + "/")) {
                String api = path.substring(API.length());
                posted.computeIfAbsent(api, k -> new CopyOnWriteArrayList<>()).add(body);
                if (down.contains(api)) {
                    send(ex, 503, "text/plain; charset=UTF-8", "Servis kapalı");
                    return;
                }
                JsonElement answer = api(api, params(body, null));
                send(ex, answer == null ? 404 : 200, "application/json; charset=UTF-8",
                        GSON.toJson(answer == null ? status(false, "Bilinmeyen istek") : answer));
            } else if (path.matches("(?i).*\\.(png|jpe?g)$")) {
                byte[] png = image(path);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream o = ex.getResponseBody()) {
                    o.write(png);
                }
            } else {
                String html = site(host, path, params(body, target.length > 1 ? target[1] : null));
                send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8", html == null ? "<html><body>404</body></html>" : html);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** A JSON object body, or form fields (and query fields) as string members. */
    private static JsonObject params(String body, String query) {
        JsonObject o = new JsonObject();
        String t = body.trim();
        if (t.startsWith("{"))
            o = JsonParser.parseString(t).getAsJsonObject();
        else
            form(o, t);
        if (query != null)
            form(o, query);
        return o;
    }

    private static void form(JsonObject o, String s) {
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && !o.has(pair.substring(0, eq)))
                o.addProperty(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    // ---------------------------------------------------------------- API

    private static JsonElement api(String api, JsonObject q) {
        switch (api) {
            case "/Manga/Liste/New":
            case "/Manga/Liste/Detay/New":
                return wrap("mangalist", mangaList(mangas));
            case "/Manga/Liste/LastAdded": {
                List<JsonObject> list = new ArrayList<>(mangas);
                list.sort(Comparator.comparing((JsonObject m) -> s(m, "OlusturmaTarihi")).reversed());
                return wrap("mangalist", mangaList(list.subList(0, Math.min(10, list.size()))));
            }
            case "/Bolum/SonEklenen/New": {
                List<JsonObject> list = new ArrayList<>(chapterById.values());
                list.sort(Comparator.comparing((JsonObject c) -> s(c, "OlusturmaTarihi")).reversed());
                JsonArray a = new JsonArray();
                for (JsonObject c : list.subList(0, Math.min(20, list.size())))
                    a.add(chapterJson(c));
                return wrap("bolumlist", a);
            }
            case "/Bolum/Liste/New": {
                JsonArray a = new JsonArray();
                for (JsonObject c : chapterById.values())
                    if (i(mangaOfChapter.get(i(c, "Id")), "Id") == i(q, "MangaId"))
                        a.add(chapterJson(c));
                return wrap("bolumlist", a);
            }
            case "/Sayfa/Liste/New":
                return wrap("pagelist", pages(i(q, "BolumId")));
            case "/Bolum/SayfaSayisi/New": {
                JsonObject o = new JsonObject();
                o.addProperty("BolumId", i(q, "BolumId"));
                o.addProperty("pagecount", pages(i(q, "BolumId")).size());
                return o;
            }
            case "/Bolum/UpdateCount/View":
            case "/Bolum/UpdateCount/Download": {
                String kind = api.substring(api.lastIndexOf('/') + 1);
                counts.merge(kind + ":b:" + i(q, "BolumId"), 1, Integer::sum);
                counts.merge(kind + ":m:" + i(q, "MangaId"), 1, Integer::sum);
                return status(true, "Sayaç güncellendi.");
            }
            case "/Manga/High/View":
            case "/Manga/High/Download":
                return wrap("highlist", high(api.substring(api.lastIndexOf('/') + 1)));
            case "/Manga/Years/New": {
                TreeSet<Integer> years = new TreeSet<>();
                for (JsonObject m : mangas)
                    years.add(i(m, "YayinTarihi"));
                JsonArray a = new JsonArray();
                for (int y : years) {
                    JsonObject o = new JsonObject();
                    o.addProperty("YayinTarihi", String.valueOf(y));
                    a.add(o);
                }
                return wrap("yearList", a);
            }
            case "/Yorum/Getir": {
                JsonArray a = new JsonArray();
                for (JsonObject c : comments)
                    if (i(c, "YorumTip") == i(q, "YorumTip") && i(c, "MasterId") == i(q, "MasterId"))
                        a.add(c);
                JsonArray newestFirst = new JsonArray();
                for (int k = a.size() - 1; k >= 0; k--)
                    newestFirst.add(a.get(k));
                return wrap("commentlist", newestFirst);
            }
            case "/Yorum/Kaydet":
                return saveComment(q);
            case "/Yorum/Sikayet":
                for (JsonObject c : comments)
                    if (i(c, "Id") == i(q, "Id"))
                        c.addProperty("CriminalCount", i(c, "CriminalCount") + 1);
                return status(true, "Şikayet kaydedildi.");
            case "/Genel/SendRequest":
            case "/Genel/SendBug":
            case "/GCM/Install":
            case "/Kullanici/Log":
                return status(true, "Kaydedildi.");
            case "/Genel/CeviriGrup/New":
                return wrap("ceviriList", groups);
            case "/Bildirim/Getir":
                return wrap("notificationlist", notifications);
            case "/Kullanici/Kayit/Facebook":
            case "/Kullanici/Giris":
                return user(api.endsWith("Facebook"), q);
            default:
                return null;
        }
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonObject status(boolean ok, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", ok);
        o.addProperty("Description", description);
        return o;
    }

    private static JsonArray mangaList(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject m : list) {
            JsonObject o = m.deepCopy();
            o.remove("bolumler");
            a.add(o);
        }
        return a;
    }

    private static JsonObject chapterJson(JsonObject c) {
        JsonObject m = mangaOfChapter.get(i(c, "Id"));
        JsonObject o = new JsonObject();
        o.addProperty("Id", i(c, "Id"));
        o.addProperty("MangaId", i(m, "Id"));
        o.addProperty("MangaAdi", s(m, "Adi"));
        o.addProperty("BolumAdi", s(c, "BolumAdi"));
        o.addProperty("Kapak", s(m, "Kapak"));
        // API chapters carry no ParsableUrl: the app takes a non-null one as "scraped".
        if (i(m, "Parsable") == 1)
            o.addProperty("ParsableUrl", chapterUrl(m, c));
        o.addProperty("Aciklama", s(c, "Aciklama"));
        o.addProperty("CevirenSayisi", groupsOf(c).size());
        o.addProperty("OlusturmaTarihi", s(c, "OlusturmaTarihi"));
        o.addProperty("ViewCount", counts.getOrDefault("View:b:" + i(c, "Id"), 0));
        o.addProperty("DownloadCount", counts.getOrDefault("Download:b:" + i(c, "Id"), 0));
        return o;
    }

    private static List<Integer> groupsOf(JsonObject c) {
        List<Integer> list = new ArrayList<>();
        if (c.has("Gruplar"))
            for (JsonElement e : c.getAsJsonArray("Gruplar"))
                list.add(e.getAsInt());
        else
            list.add(1);
        return list;
    }

    /** Pages of every translation group; file names (SayfaAd) differ between groups. */
    private static JsonArray pages(int bolumId) {
        JsonArray a = new JsonArray();
        JsonObject c = chapterById.get(bolumId);
        if (c == null)
            return a;
        JsonObject m = mangaOfChapter.get(bolumId);
        for (int g : groupsOf(c))
            for (int p = 1; p <= i(c, "Sayfa"); p++) {
                String name = String.format("%02d-%d.png", p, g);
                String yol = "Mangalar/" + i(m, "Id") + "/" + bolumId + "/" + name;
                JsonObject o = new JsonObject();
                o.addProperty("Id", bolumId * 1000 + g * 100 + p);
                o.addProperty("BolumId", bolumId);
                o.addProperty("SayfaAd", name);
                o.addProperty("Yol", yol);
                o.addProperty("TamYol", "http://comic.example/" + yol);
                o.addProperty("CeviriGrup", g);
                a.add(o);
            }
        return a;
    }

    private static JsonArray high(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : mangas) {
            int total = counts.getOrDefault(kind + ":m:" + i(m, "Id"), 0);
            if (total > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("Total", String.valueOf(total));
                o.addProperty("Adi", s(m, "Adi"));
                o.addProperty("Kapak", s(m, "Kapak"));
                o.addProperty("Id", i(m, "Id"));
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> i(o, "Total")).reversed());
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static synchronized JsonObject saveComment(JsonObject q) {
        if (s(q, "Mesaj").trim().isEmpty())
            return status(false, "Yorum boş olamaz.");
        int id = 0;
        for (JsonObject c : comments)
            id = Math.max(id, i(c, "Id"));
        JsonObject u = userById(i(q, "KullaniciId"));
        JsonObject c = new JsonObject();
        c.addProperty("Id", id + 1);
        c.addProperty("MasterId", i(q, "MasterId"));
        c.addProperty("KullaniciId", s(q, "KullaniciId"));
        c.addProperty("YorumTip", i(q, "YorumTip"));
        c.addProperty("Mesaj", s(q, "Mesaj"));
        c.addProperty("MesajSpoiler", s(q, "MesajSpoiler"));
        c.addProperty("OlusturmaTarihi", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.addProperty("UserName", u == null ? "" : s(u, "UserName"));
        c.addProperty("UserPicture", u == null ? "" : s(u, "profile_picture"));
        c.addProperty("CriminalCount", 0);
        comments.add(c);
        return status(true, "Yorum kaydedildi.");
    }

    private static JsonObject userById(int id) {
        for (JsonObject u : users)
            if (i(u, "Id") == id)
                return u;
        return null;
    }

    /**
     * The Facebook data may come as the body itself or under "FaceBookInfo" (object or JSON text).
     * Registration adds an unknown user; login of an unknown user answers Status false with the
     * guest (Id 2, which the app treats as not logged in).
     */
    private static synchronized JsonObject user(boolean register, JsonObject q) {
        JsonObject fb = q;
        JsonElement f = q.get("FaceBookInfo");
        if (f != null && f.isJsonObject())
            fb = f.getAsJsonObject();
        else if (f != null && f.isJsonPrimitive())
            fb = JsonParser.parseString(f.getAsString()).getAsJsonObject();
        JsonObject found = null;
        int maxId = 9;
        for (JsonObject u : users) {
            maxId = Math.max(maxId, i(u, "Id"));
            if (!s(fb, "userId").isEmpty() && s(fb, "userId").equals(s(u, "userId")))
                found = u;
        }
        if (found == null && register) {
            found = new JsonObject();
            found.addProperty("Id", maxId + 1);
            found.addProperty("UserName", s(fb, "name"));
            found.addProperty("UserMail", s(fb, "email"));
            found.addProperty("Status", 1);
            found.addProperty("UserAuthority", 0);
            found.addProperty("CriminalCount", 0);
            for (String k : new String[]{"userId", "gender", "profile_picture", "gcm"})
                found.addProperty(k, s(fb, k));
            users.add(found);
        }
        JsonObject cu = new JsonObject();
        cu.addProperty("Id", found == null ? 2 : i(found, "Id"));
        cu.addProperty("UserName", found == null ? "Misafir" : s(found, "UserName"));
        cu.addProperty("UserMail", found == null ? "" : s(found, "UserMail"));
        cu.addProperty("Status", found == null ? 1 : i(found, "Status"));
        cu.addProperty("UserAuthority", found == null ? 0 : i(found, "UserAuthority"));
        cu.addProperty("CriminalCount", found == null ? 0 : i(found, "CriminalCount"));
        JsonArray list = new JsonArray();
        list.add(cu);
        JsonObject o = wrap("current_user", list);
        o.addProperty("Status", found != null);
        return o;
    }

    // ---------------------------------------------------------------- source sites

    private static String site(String host, String path, JsonObject q) {
        try {
            String put = sitePages.containsKey(host + path) ? sitePages.get(host + path).apply(q) : null;
            if (put != null)
                return put;
            switch (host) {
                case "puzzmos.com":
                    return puzzmos(path);
                case "mangadenizi.com":
                    return mangadenizi(path);
                case "www.manga-tr.com":
                    return mangatr(path, q);
                default:
                    return null;
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return null;
        }
    }

    private static List<JsonObject> mangasOf(String host) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : mangas)
            if (i(m, "Parsable") == 1 && s(m, "ParsableHost").equals(host))
                list.add(m);
        return list;
    }

    private static List<JsonObject> chaptersOf(JsonObject m) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : m.getAsJsonArray("bolumler"))
            list.add(e.getAsJsonObject());
        return list;
    }

    private static String slug(JsonObject m) {
        String url = s(m, "ParsableUrl");
        return url.substring(url.lastIndexOf('/') + 1).replaceAll("^manga-|\\.html$", "");
    }

    private static String chapterUrl(JsonObject m, JsonObject c) {
        if (s(m, "ParsableHost").equals("mangatr"))
            return "http://www.manga-tr.com/id-" + i(c, "Id") + "-read-" + slug(m) + "-chapter-" + i(c, "_no") + ".html";
        return s(m, "ParsableUrl") + "/" + no(c);
    }

    /** A scraped chapter's number in its site's URLs: "No" when the seed gives one (such as "2.5"), else its Id. */
    private static String no(JsonObject c) {
        return c.has("No") ? s(c, "No") : String.valueOf(i(c, "Id"));
    }

    /** The chapter of manga m whose URL number is this, or null. */
    private static JsonObject chapter(JsonObject m, String no) {
        for (JsonObject c : chaptersOf(m))
            if (no(c).equals(no))
                return c;
        return null;
    }

    private static StringBuilder head(String title) {
        return new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body>\n");
    }

    private static String puzzmos(String path) {
        for (JsonObject m : mangasOf("puzzmos")) {
            String base = URI.create(s(m, "ParsableUrl")).getPath();
            if (path.equals(base)) {
                StringBuilder b = head(s(m, "Adi") + " - PuzzMos").append("<h1>").append(s(m, "Adi")).append("</h1>\n")
                        .append("<table class=\"table table-striped\" id=\"bolumler\">\n<thead><tr><th>Bölüm</th><th>Tarih</th></tr></thead>\n<tbody>\n");
                for (JsonObject c : chaptersOf(m))
                    b.append("<tr><td><a href=\"").append(chapterUrl(m, c)).append("\"><b>").append(s(c, "BolumAdi"))
                            .append("</b></a></td><td>").append(s(c, "OlusturmaTarihi")).append("</td></tr>\n");
                return b.append("</tbody>\n</table>\n</body></html>\n").toString();
            }
            if (path.startsWith(base + "/")) {
                String[] parts = path.substring(base.length() + 1).split("/");
                JsonObject c = chapter(m, parts[0]);
                int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
                if (c == null || n < 1 || n > i(c, "Sayfa"))
                    return null;
                StringBuilder b = head(s(m, "Adi") + " - " + s(c, "BolumAdi") + " - Sayfa " + n)
                        .append("<div class=\"page-select\"><select class=\"form-control input-sm\" onchange=\"window.location=this.value\">\n");
                for (int k = 1; k <= i(c, "Sayfa"); k++)
                    b.append("<option ").append(k == n ? "selected " : "").append("value=\"").append(chapterUrl(m, c)).append('/').append(k)
                            .append("\">Sayfa ").append(k).append("</option>\n");
                b.append("</select></div>\n<div class=\"chapter-content\"><img src=\"http://puzzmos.com/uploads/manga/").append(slug(m))
                        .append("/chapters/").append(no(c)).append('/').append(String.format("%02d.png", n))
                        .append("\" class=\"chapter-img\" alt=\"Sayfa ").append(n).append("\"></div>\n");
                return b.append("</body></html>\n").toString();
            }
        }
        return null;
    }

    private static String mangadenizi(String path) {
        for (JsonObject m : mangasOf("mangadenizi")) {
            String base = URI.create(s(m, "ParsableUrl")).getPath();
            if (path.equals(base)) {
                StringBuilder b = head(s(m, "Adi") + " - MangaDenizi").append("<h2 class=\"widget-title\">").append(s(m, "Adi"))
                        .append("</h2>\n<ul class=\"chapters\">\n");
                for (JsonObject c : chaptersOf(m))
                    b.append("<li><h5 class=\"chapter-title-rtl\"><a href=\"").append(chapterUrl(m, c)).append("\">").append(s(c, "BolumAdi"))
                            .append("</a> : <em>").append(s(c, "Aciklama")).append("</em></h5><div class=\"date-chapter-title-rtl\">")
                            .append(s(c, "OlusturmaTarihi")).append("</div></li>\n");
                return b.append("</ul>\n</body></html>\n").toString();
            }
            if (path.startsWith(base + "/")) {
                JsonObject c = chapter(m, path.substring(base.length() + 1));
                if (c == null)
                    return null;
                String img = "http://mangadenizi.com/uploads/manga/" + slug(m) + "/chapters/" + no(c) + "/";
                StringBuilder b = head(s(m, "Adi") + " - " + s(c, "BolumAdi") + " - MangaDenizi")
                        .append("<div id=\"all\" class=\"viewer-cnt\"><div id=\"ppp\"><a href=\"#\"><img class=\"img-responsive scan-page\" src=\"")
                        .append(img).append("01.png\" alt=\"").append(s(m, "Adi")).append(": Sayfa 1\"></a></div></div>\n")
                        .append("<script type=\"text/javascript\">var pages = [");
                for (int k = 1; k <= i(c, "Sayfa"); k++)
                    b.append(k > 1 ? "," : "").append("{\"page_image\":\"").append(String.format("%02d.png", k))
                            .append("\",\"page_slug\":\"").append(k).append("\"}");
                return b.append("];</script>\n</body></html>\n").toString();
            }
        }
        return null;
    }

    private static String mangatr(String path, JsonObject q) {
        for (JsonObject m : mangasOf("mangatr")) {
            if (path.equals(URI.create(s(m, "ParsableUrl")).getPath()))
                return head(s(m, "Adi") + " - Manga-TR").append("<h1>").append(s(m, "Adi")).append("</h1>\n<div id=\"results\"></div>\n")
                        .append("<script>$(document).ready(function(){ $(\"#results\").load(\"/cek/fetch_pages_manga.php?manga_cek=")
                        .append(slug(m)).append("\"); });</script>\n</body></html>\n").toString();
            if (path.equals("/cek/fetch_pages_manga.php") && slug(m).equals(s(q, "manga_cek")))
                return mangatrList(m, q.has("page") ? i(q, "page") : 1);
        }
        Matcher x = TR_CHAPTER.matcher(path);
        if (!x.matches())
            return null;
        JsonObject c = chapterById.get(Integer.parseInt(x.group(1)));
        JsonObject m = c == null ? null : mangaOfChapter.get(i(c, "Id"));
        int n = x.group(2) == null ? 1 : Integer.parseInt(x.group(2));
        if (m == null || !s(m, "ParsableHost").equals("mangatr") || n < 1 || n > i(c, "Sayfa"))
            return null;
        String url = chapterUrl(m, c);
        String rel = url.substring(url.lastIndexOf('/') + 1);
        StringBuilder b = head(s(m, "Adi") + " - " + s(c, "BolumAdi") + " - Sayfa " + n + " - Manga-TR")
                .append("<div class=\"navbar\"><a href=\"/\">Manga-TR</a> / <a href=\"").append(URI.create(s(m, "ParsableUrl")).getPath())
                .append("\">").append(s(m, "Adi")).append("</a> / ").append(s(c, "BolumAdi")).append("</div>\n")
                .append("<div class=\"chapter-nav\"><span class=\"label label-success\">Sayfa:</span> <select name=\"sayfa\" class=\"form-control\">\n");
        for (int k = 1; k <= i(c, "Sayfa"); k++)
            b.append("<option class=\"sayfa-secim\" value=\"").append(k == 1 ? rel : rel.replace(".html", "-page-" + k + ".html"))
                    .append("\">Sayfa ").append(k).append("</option>\n");
        b.append("</select></div>\n<div class=\"reader\"><img src=\"http://www.manga-tr.com/manga/").append(slug(m)).append('/')
                .append(i(c, "Id")).append('/').append(String.format("%02d.png", n)).append("\" class=\"chapter-img\" alt=\"Sayfa ")
                .append(n).append("\"></div>\n");
        return b.append("</body></html>\n").toString();
    }

    /** One pager page of chapter rows; the pager is there only when there is more than one page. */
    private static String mangatrList(JsonObject m, int page) {
        List<JsonObject> list = chaptersOf(m);
        int pages = (list.size() + TR_PAGE_SIZE - 1) / TR_PAGE_SIZE;
        StringBuilder b = new StringBuilder();
        if (pages > 1) {
            b.append("<ul class=\"pagination1\">");
            for (int k = 1; k <= pages; k++) {
                String cls = ((k == 1 ? "first" : "") + (k == page ? " active" : "")).trim();
                b.append(cls.isEmpty() ? "<li>" : "<li class=\"" + cls + "\">")
                        .append(k == page ? String.valueOf(k) : "<a href=\"#\" data-page=\"" + k + "\">" + k + "</a>").append("</li>");
            }
            b.append("</ul>\n");
        }
        b.append("<div class=\"well2\"><table class=\"table\">\n");
        for (JsonObject c : list.subList(Math.min(list.size(), (page - 1) * TR_PAGE_SIZE), Math.min(list.size(), page * TR_PAGE_SIZE))) {
            String url = chapterUrl(m, c);
            String grup = "";
            for (JsonElement g : groups)
                if (i(g.getAsJsonObject(), "Id") == groupsOf(c).get(0))
                    grup = s(g.getAsJsonObject(), "Ad");
            b.append("<tr><td><a href='").append(url.substring(url.lastIndexOf('/') + 1)).append("'><b>").append(s(c, "BolumAdi"))
                    .append("</b></a></td><td><a href='fansub-").append(groupsOf(c).get(0)).append(".html'>").append(grup)
                    .append("</a></td><td>").append(s(c, "OlusturmaTarihi")).append("</td></tr>\n");
        }
        return b.append("</table></div>\n").toString();
    }

    // ---------------------------------------------------------------- images

    /** Segments a..g of the digits 0-9. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** A PNG in a colour taken from the path, with the file name's leading number drawn on it. */
    private static byte[] image(String path) {
        return images.computeIfAbsent(path, p -> {
            BufferedImage img = new BufferedImage(240, 340, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((p.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
            g.fillRect(0, 0, 240, 340);
            g.setColor(new Color(40, 40, 40));
            g.drawRect(8, 8, 223, 323);
            Matcher num = Pattern.compile("^0*(\\d+)").matcher(p.substring(p.lastIndexOf('/') + 1));
            String digits = num.find() ? num.group(1) : "";
            int x = 120 - digits.length() * 30, y = 128, w = 44, h = 84, t = 8;
            for (char d : digits.toCharArray()) {
                int s = SEGMENTS[d - '0'];
                int[][] r = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2}, {x, y + h - t, w, t},
                        {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + h / 2 - t / 2, w, t}};
                for (int k = 0; k < 7; k++)
                    if ((s >> k & 1) == 1)
                        g.fillRect(r[k][0], r[k][1], r[k][2], r[k][3]);
                x += 60;
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    // ---------------------------------------------------------------- chat relay

    private static void acceptChat(ServerSocket server) {
        while (true) {
            try {
                Socket s = server.accept();
                daemon(() -> chatClient(s), true);
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Clients write bare JSON objects with no separator; each one read is sent, followed by a
     * newline, to every connected client, the sender included (the sender's screen shows its own
     * message only when it comes back).
     */
    private static void chatClient(Socket s) {
        Writer w = null;
        try (Socket socket = s) {
            w = new OutputStreamWriter(socket.getOutputStream(), UTF_8);
            chatClients.add(w);
            JsonReader r = new JsonReader(new InputStreamReader(socket.getInputStream(), UTF_8));
            r.setLenient(true);
            while (r.peek() != JsonToken.END_DOCUMENT) {
                String message = JsonParser.parseReader(r).toString();
                chatMessages.add(message);
                for (Writer c : chatClients) {
                    try {
                        synchronized (c) {
                            c.write(message + "\n");
                            c.flush();
                        }
                    } catch (IOException e) {
                        chatClients.remove(c);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client left or sent something that is not JSON
        } finally {
            chatClients.remove(w);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException x) {
            return 0;
        }
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
