/*
 * A plain stand-in for the app's web server, which can't be had here. It is not the real server:
 * it answers each request from a data file and keeps no state.
 *
 * The data file is chosen by the request's path and its "action" parameter (query or form body):
 *   <data>/<path>/<action>.<METHOD>.json, then <data>/<path>/<action>.json      (with an action)
 *   <data>/<path>.<METHOD>.json, then <data>/<path>.json                        (without one)
 * An unknown request gets 404. Each request (method, path, query, body) is written, a line each,
 * to the log file. A gzip-encoded request body is unpacked first.
 *
 * It speaks HTTPS only, as the app does: its key and self-signed certificate (for 127.0.0.1 and
 * localhost) are made once by the JDK's keytool into a PKCS12 store that a client trusts through
 * javax.net.ssl.trustStore (see trustStore()).
 *
 * Settings (system properties, or the environment in capitals with dots as underscores):
 *   stub.port  port on 127.0.0.1 (default 8089; 0 takes a free one)
 *   stub.data  data folder (default stubs/server/data)
 *   stub.log   request log (default target/stub-server.log)
 *   stub.keystore  key store made by keytool (default target/stub-server.p12; password "changeit")
 * Run alone: java stubs/server/src/main/java/stubserver/StubServer.java
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.File;
import java.security.KeyStore;
import java.util.zip.GZIPInputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class StubServer {
    static final String PASSWORD = "changeit";
    private final HttpsServer server;
    private final Path keyStore;
    private final Path data;
    private final Path log;

    public StubServer(int port, Path data, Path log, Path keyStore) throws IOException {
        this.data = data;
        this.log = log;
        this.keyStore = keyStore.toAbsolutePath();
        if (log.getParent() != null) Files.createDirectories(log.getParent());
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
    }

    public static StubServer fromSettings() throws IOException {
        return new StubServer(Integer.parseInt(setting("stub.port", "8089")),
                Paths.get(setting("stub.data", "stubs/server/data")),
                Paths.get(setting("stub.log", "target/stub-server.log")),
                Paths.get(setting("stub.keystore", "target/stub-server.p12")));
    }

    /** The key store that holds the server's certificate, for a client's javax.net.ssl.trustStore. */
    public Path trustStore() {
        return keyStore;
    }

    private SSLContext sslContext() throws IOException {
        try {
            if (!Files.exists(keyStore)) {
                if (keyStore.getParent() != null) Files.createDirectories(keyStore.getParent());
                String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                        "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                        "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                        "-keystore", keyStore.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                        .inheritIO().start();
                if (p.waitFor() != 0) throw new IOException("keytool failed");
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStore)) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static String setting(String name, String def) {
        String v = System.getProperty(name);
        if (v == null) v = System.getenv(name.toUpperCase().replace('.', '_'));
        return v == null || v.isEmpty() ? def : v;
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the app's server setting, such as "https://127.0.0.1:8089". */
    public String address() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body;
        boolean gzip = "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"));
        try (InputStream in = gzip ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        synchronized (this) {
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(log, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND))) {
                w.println(method + " " + path + " ?" + (query == null ? "" : query) + " " + body.replace('\n', ' '));
            }
        }
        String action = param(query, "action");
        if (action == null && method.equals("POST")) action = param(body, "action");
        Path file = find(path, action, method);
        byte[] out = file == null ? "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(file == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Path find(String path, String action, String method) {
        String rel = path.replaceAll("^/+", "").replaceAll("/+$", "");
        if (rel.contains("..")) return null;
        String base = action == null ? rel : rel + "/" + action.replaceAll("[^A-Za-z0-9_.-]", "_");
        for (String name : new String[]{base + "." + method + ".json", base + ".json"}) {
            Path p = data.resolve(name);
            if (Files.isRegularFile(p)) return p;
        }
        return null;
    }

    static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = fromSettings().start();
        System.out.println("stand-in server on " + s.address() + ", data " + s.data + ", log " + s.log
                + ", certificate in " + s.keyStore);
    }
}
