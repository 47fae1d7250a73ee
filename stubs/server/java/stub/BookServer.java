// Stand-in for the app's book server (*.app-host.example): an HTTP proxy on 127.0.0.1 answering from stub/catalogue.json.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BookServer implements HttpHandler {
    private static final String[] BOOK_KEYS = {"id", "name", "artist", "count", "img"};

    private final HttpServer mServer;
    private final JSONObject mCatalogue;
    private final byte[] mCover = BookServer.class.getResourceAsStream("cover.png").readAllBytes();
    private final List<String> mRequests = new CopyOnWriteArrayList<String>();
    private final List<String> mPosts = new CopyOnWriteArrayList<String>();

    public static BookServer start() throws IOException {
        return start(0);
    }

    public static BookServer start(int port) throws IOException {
        BookServer server = new BookServer(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    private BookServer(int port) throws IOException {
        try {
            mCatalogue = new JSONObject(new String(BookServer.class.getResourceAsStream("catalogue.json").readAllBytes(), UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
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

    /** Every request URI seen, in order (the full URL, as a proxy). */
    public List<String> requests() {
        return mRequests;
    }

    public List<String> posts() {
        return mPosts;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        mRequests.add(uri.toString());
        Object answer = null;
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                mPosts.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
                answer = new byte[0];
            } else {
                answer = answer(uri.getPath(), uri.getRawQuery());
            }
        } catch (Exception e) {
            // a bad request: 404
        }
        byte[] body = answer == null ? "not found".getBytes() : answer instanceof byte[]
                ? (byte[]) answer : answer.toString().getBytes(UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object answer(String path, String query) throws Exception {
        String id = param(query, "id");
        switch (path + "?" + param(query, "act")) {
            case "/service/getlist.v31.php?cat":
                return list("books", "cat", id, BOOK_KEYS);
            case "/service/getlist.v31.php?catlist":
                return list("categories", "parent", id, new String[] {"id", "name", "img", "leaf"});
            case "/service/getlist.v31.php?detail":
                JSONObject book = book(id);
                JSONArray chapters = new JSONArray();
                for (int n = 1; book != null && n <= book.getInt("count"); n++) {
                    chapters.put(new JSONObject().put("rid", book.getInt("id") * 1000 + n).put("name", "第" + n + "回"));
                }
                String summary = book == null ? "" : "《" + book.getString("name") + "》，" + book.getString("artist") + "播讲。";
                return new JSONObject().put("summary", summary).put("order", 0).put("list", chapters);
            case "/service/getlist.v31.php?startimg":
                String data = new JSONObject(mCatalogue.getJSONArray("books").getJSONObject(0), BOOK_KEYS).toString();
                return new JSONObject().put("img", "welcome.png").put("type", 2).put("data", data);
            case "/service/search.v3.php?q":
                return list("books", null, URLDecoder.decode(param(query, "q"), UTF_8), BOOK_KEYS);
            case "/service/getshare.php?getbook":
                return book(id);
        }
        String apk = mCatalogue.getString("apk");
        if (path.endsWith(".jpg") || path.endsWith(".png")) {
            return mCover;
        } else if (path.equals("/pa_mbox/shouji/android/tingshu/" + apk)) {
            return ("apk " + apk).getBytes(UTF_8);
        } else if (path.equals("/mobi.s") && "app".equals(param(query, "f"))) {
            return song(param(query, "q"));
        }
        return null;
    }

    /** {"list":[…]} of the entries whose field equals value, or (field null) whose name or artist contains it. */
    private JSONObject list(String arrayKey, String field, String value, String[] keys) throws Exception {
        JSONArray all = mCatalogue.getJSONArray(arrayKey);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (field != null ? o.getString(field).equals(value)
                    : o.getString("name").contains(value) || o.getString("artist").contains(value)) {
                out.put(new JSONObject(o, keys));
            }
        }
        return new JSONObject().put("list", out);
    }

    private JSONObject book(String id) throws Exception {
        return list("books", "id", id, BOOK_KEYS).getJSONArray("list").optJSONObject(0);
    }

    /** q: Base64 of the DES/ECB text "&a=b&…&rid=R" (the app's request protocol); answers "song rid=R". */
    private byte[] song(String q) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("PLACEHOLDER_DES_KEY".getBytes(), 0, 8, "DES"));
        byte[] text = cipher.doFinal(Base64.getMimeDecoder().decode(URLDecoder.decode(q, UTF_8).replace(' ', '+')));
        String rid = param(new String(text, UTF_8), "rid");
        return rid == null ? null : ("song rid=" + rid).getBytes(UTF_8);
    }

    /** The raw (undecoded) value of name in "a=b&c=d", or null. */
    private static String param(String query, String name) {
        for (String pair : String.valueOf(query).split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
