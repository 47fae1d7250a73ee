// Stand-in for the app's book server (the *.app-host.example hosts): an HTTP server on 127.0.0.1 that the
// app reaches as its HTTP proxy. Answers come from stub/catalogue.json; see GAPS.md section 1.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BookServer implements HttpHandler {
    private static final String[] BOOK_KEYS = {"id", "name", "artist", "count", "img"};
    private static final String[] CAT_KEYS = {"id", "name", "img", "leaf"};

    private final HttpServer mServer;
    private final JSONObject mCatalogue;
    private final List<String> mRequests = new CopyOnWriteArrayList<String>();
    private final List<String> mPosts = new CopyOnWriteArrayList<String>();

    public static BookServer start() throws IOException {
        return start(0);
    }

    /** Starts on the port (0 = a free one; the old port to restart) and makes it the JVM's HTTP proxy. */
    public static BookServer start(int port) throws IOException {
        BookServer server = new BookServer(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    private BookServer(int port) throws IOException {
        try {
            mCatalogue = new JSONObject(new String(resource("catalogue.json"), UTF_8));
        } catch (Exception e) {
            throw new IOException("bad catalogue", e);
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Every request URI seen, in order (the full URL when reached as a proxy). */
    public List<String> requests() {
        return mRequests;
    }

    /** The POST bodies, as UTF-8 text. */
    public List<String> posts() {
        return mPosts;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = String.valueOf(uri.getPath());
        mRequests.add(uri.toString());
        Object answer = null;
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                mPosts.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
                answer = new byte[0];
            } else {
                answer = answer(path, uri.getRawQuery());
            }
        } catch (Exception e) {
            // a bad request: 404
        }
        byte[] body = answer == null ? "not found".getBytes() : answer instanceof byte[]
                ? (byte[]) answer : answer.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof JSONObject ? "application/json; charset=utf-8"
                : path.matches(".*\\.(png|jpg)") ? "image/png" : "application/octet-stream");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The answer to a GET: a JSONObject, bytes, or null for 404. */
    private Object answer(String path, String rawQuery) throws Exception {
        Map<String, String> q = params(rawQuery);
        String act = String.valueOf(q.get("act"));
        String id = q.get("id");
        String apk = mCatalogue.getString("apk");
        if (path.equals("/service/getlist.v31.php") && act.equals("cat")) {
            return list("books", "cat", id, null, BOOK_KEYS);
        } else if (path.equals("/service/getlist.v31.php") && act.equals("catlist")) {
            return list("categories", "parent", id, null, CAT_KEYS);
        } else if (path.equals("/service/getlist.v31.php") && act.equals("detail")) {
            JSONObject b = book(id);
            JSONArray chapters = new JSONArray();
            for (int n = 1; b != null && n <= b.getInt("count"); n++) {
                chapters.put(new JSONObject().put("rid", b.getInt("id") * 1000 + n).put("name", "第" + n + "回"));
            }
            String summary = b == null ? "" : "《" + b.getString("name") + "》，" + b.getString("artist") + "播讲。";
            return new JSONObject().put("summary", summary).put("order", 0).put("list", chapters);
        } else if (path.equals("/service/getlist.v31.php") && act.equals("startimg")) {
            String data = new JSONObject(mCatalogue.getJSONArray("books").getJSONObject(0), BOOK_KEYS).toString();
            return new JSONObject().put("img", "welcome.png").put("type", 2).put("data", data);
        } else if (path.equals("/service/search.v3.php") && act.equals("q")) {
            return list("books", null, null, URLDecoder.decode(String.valueOf(q.get("q")), "UTF-8"), BOOK_KEYS);
        } else if (path.equals("/service/getshare.php") && act.equals("getbook")) {
            return book(id);
        } else if (path.endsWith(".jpg") || path.endsWith(".png")) {
            return resource("cover.png");
        } else if (path.equals("/pa_mbox/shouji/android/tingshu/" + apk)) {
            return ("apk " + apk).getBytes(UTF_8);
        } else if (path.equals("/mobi.s") && "app".equals(q.get("f"))) {
            return song(q.get("q"));
        }
        return null;
    }

    /** {"list":[…]} of the entries whose field equals value, or (field null) whose name or artist contains word. */
    private JSONObject list(String arrayKey, String field, String value, String word, String[] keys) throws Exception {
        JSONArray all = mCatalogue.getJSONArray(arrayKey);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (field != null ? o.getString(field).equals(value)
                    : o.getString("name").contains(word) || o.getString("artist").contains(word)) {
                out.put(new JSONObject(o, keys));
            }
        }
        return new JSONObject().put("list", out);
    }

    /** The book with that id (its JSON), or null. */
    private JSONObject book(String id) throws Exception {
        JSONArray books = list("books", "id", id, null, BOOK_KEYS).getJSONArray("list");
        return books.length() == 0 ? null : books.getJSONObject(0);
    }

    /** q: Base64 of the DES/ECB text "&a=b&…&rid=R" (the app's request protocol); answers "song rid=R". */
    private byte[] song(String q) throws Exception {
        String base64 = URLDecoder.decode(q.replace("+", "%2B"), "UTF-8").replace(' ', '+');
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("PLACEHOLDER_DES_KEY".getBytes(), 8), "DES"));
        String text = new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), UTF_8);
        String rid = params(text).get("rid");
        return rid == null ? null : ("song rid=" + rid).getBytes(UTF_8);
    }

    /** Splits "a=b&c=d" into raw (undecoded) values. */
    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : String.valueOf(query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = BookServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }
}
