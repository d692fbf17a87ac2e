/*
 * Stand-in for the app's news and update servers (both are the maker's own services, out of reach
 * here). A plain HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost /
 * http.proxyPort), so the app's URLs stay as they are. It answers from the files it is given:
 *   .../news              the newest page of the news file (a JSON list of news items, newest first
 *                         by pub_unix), as {"data": [...]}
 *   .../news?uid=U        the page after the item with uid U
 *   .../version.json      the version file as it is
 *   .../NAME              the apk, where NAME is the "name" the version file gives
 * Given a PKCS12 key store (password KEY_STORE_PASSWORD) with a certificate for the app's https
 * hosts, it also serves the same answers over TLS, reached as the app's HTTPS proxy
 * (https.proxyHost / https.proxyPort): each CONNECT opens a tunnel to them.
 * Usage: NewsServer PORT NEWS_JSON [VERSION_JSON APK [KEY_STORE]]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NewsServer {
    public static final int PAGE_SIZE = 10;
    public static final String KEY_STORE_PASSWORD = "standin";

    private final HttpServer server;
    private final List<JsonObject> news = new ArrayList<>();
    private final File versionFile;
    private final File apkFile;
    private HttpsServer httpsServer;
    private ServerSocket tunnels;

    public NewsServer(int port, File newsFile, File versionFile, File apkFile) throws IOException {
        for (JsonElement item : new JsonParser().parse(read(newsFile)).getAsJsonArray()) {
            news.add(item.getAsJsonObject());
        }
        news.sort((a, b) -> Long.compare(pubUnix(b), pubUnix(a)));
        this.versionFile = versionFile;
        this.apkFile = apkFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() throws IOException {
        server.stop(0);
        if (httpsServer != null) {
            tunnels.close();
            httpsServer.stop(0);
        }
    }

    /**
     * Serves the same answers over TLS with the key store's key and certificate, and returns the
     * port of the HTTPS proxy whose CONNECT tunnels lead to them, whatever host they name.
     */
    public int serveHttps(File keyStore) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, KEY_STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        httpsServer.createContext("/", this::handle);
        httpsServer.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!tunnels.isClosed()) {
                try {
                    Socket client = tunnels.accept();
                    new Thread(() -> tunnel(client)).start();
                } catch (IOException closed) {
                    return;
                }
            }
        }).start();
        return tunnels.getLocalPort();
    }

    /**
     * Reads the CONNECT request up to its blank line, answers 200, then pipes both ways between
     * the client and the TLS server.
     */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket tls = new Socket(InetAddress.getLoopbackAddress(), httpsServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder request = new StringBuilder();
            while (request.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                request.append((char) b);
            }
            System.out.println("news server: " + request.substring(0, request.indexOf("\r\n")));
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> pipe(in, tls));
            up.start();
            pipe(tls.getInputStream(), c);
            up.join();
        } catch (IOException | InterruptedException e) {
            System.out.println("news server: tunnel ended: " + e);
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ended) {
            // the other side closed first
        }
    }

    private static long pubUnix(JsonObject item) {
        return item.has("pub_unix") ? Long.parseLong(item.get("pub_unix").getAsString()) : 0;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = null;
        String type = "application/json";
        if (name.equals("news")) {
            body = page(query != null && query.startsWith("uid=") ? query.substring(4) : null);
        } else if (versionFile != null && name.equals("version.json")) {
            body = Files.readAllBytes(versionFile.toPath());
        } else if (apkFile != null && name.equals(apkName())) {
            body = Files.readAllBytes(apkFile.toPath());
            type = "application/vnd.android.package-archive";
        }
        System.out.println("news server: " + exchange.getRequestURI() + " -> " + (body == null ? 404 : 200));
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String apkName() throws IOException {
        return new JsonParser().parse(read(versionFile)).getAsJsonObject().get("name").getAsString();
    }

    private byte[] page(String afterUid) {
        int start = 0;
        if (afterUid != null) {
            start = news.size();
            for (int i = 0; i < news.size(); i++) {
                if (news.get(i).get("uid").getAsString().equals(afterUid)) {
                    start = i + 1;
                }
            }
        }
        JsonArray data = new JsonArray();
        for (int i = start; i < Math.min(start + PAGE_SIZE, news.size()); i++) {
            data.add(news.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("data", data);
        return new Gson().toJson(page).getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        NewsServer server = new NewsServer(Integer.parseInt(args[0]), new File(args[1]),
                args.length > 2 ? new File(args[2]) : null, args.length > 3 ? new File(args[3]) : null);
        System.out.println("news server on 127.0.0.1:" + server.getPort());
        if (args.length > 4) {
            System.out.println("https proxy on 127.0.0.1:" + server.serveHttps(new File(args[4])));
        }
    }
}
