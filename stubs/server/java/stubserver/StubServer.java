// Stand-in for the app's HTTP backends: one small HTTP server on 127.0.0.1 that serves each
// backend from its own handler, with all state in memory. Tests and the run command start it;
// start() sets the system property "stub.server" to its root, the one setting the app reads to
// send its requests here instead of to the hosts its code names.
package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    /** The system property that holds the server's root, e.g. http://127.0.0.1:40123 */
    public static final String PROPERTY = "stub.server";

    private static HttpServer server;
    private static String root;
    /** The port of the last run: a restart takes it again, so clients built earlier keep their URL. */
    private static int lastPort;
    private static final Map<String, HttpHandler> handlers = new LinkedHashMap<>();

    private StubServer() {
    }

    /** The handlers by path prefix, one per backend. */
    private static Map<String, HttpHandler> backends() {
        Map<String, HttpHandler> map = new LinkedHashMap<>();
        map.put("/community/", new CommunityBackend());
        map.put("/account/", new AccountBackend());
        map.put("/pay/", new PayBackend());
        map.put("/material/", new MaterialBackend());
        map.put("/payment/", new PaymentBackend());
        map.put("/vlog/", new VlogBackend());
        map.put("/wallet/", new WalletBackend());
        map.put("/mall/", new MallBackend());
        map.put("/social/", new SocialBackend());
        map.put("/im/", new ImBackend());
        map.put("/app/", new AppBackend());
        map.put("/speech/", new SpeechBackend());
        return map;
    }

    /** Starts the server once (on a free port, or the port of its last run) and returns its root URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), lastPort), 0);
            } catch (IOException again) {
                try {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                } catch (IOException e) {
                    throw new IllegalStateException("stub server did not start", e);
                }
            }
            // the root is known once bound: the backends name it in the media URLs they list
            lastPort = server.getAddress().getPort();
            root = "http://127.0.0.1:" + lastPort;
            System.setProperty(PROPERTY, root);
            handlers.putAll(backends());
            for (Map.Entry<String, HttpHandler> e : handlers.entrySet()) {
                server.createContext(e.getKey(), e.getValue());
            }
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        System.setProperty(PROPERTY, root);
        return root;
    }

    /** The handler serving the given path prefix, to reset or inspect its state. */
    public static synchronized HttpHandler handler(String prefix) {
        start();
        return handlers.get(prefix);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            handlers.clear();
            System.clearProperty(PROPERTY);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    /**
     * The text fields of a multipart form by name; the file parts' names go in files when it is given
     * (else the file parts are read and dropped).
     */
    static JsonObject multipart(byte[] body, String type, JsonArray files) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        JsonObject p = new JsonObject();
        if (!m.find()) {
            return p;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(m.group(1)))) {
            Matcher n = Pattern.compile("name=\"([^\"]+)\"(; filename=\"([^\"]*)\")?").matcher(part);
            int split = part.indexOf("\r\n\r\n");
            if (!n.find() || split < 0) {
                continue;
            }
            if (n.group(2) != null) {
                if (files != null) {
                    files.add(n.group(3));
                }
                continue;
            }
            String value = part.substring(split + 4).replaceAll("\r\n$", "");
            p.addProperty(n.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return p;
    }
}
