/*
 * A plain stand-in for the app's web server, which can't be had here. It is not the real server:
 * it answers each request from a data file and keeps no state.
 *
 * The data file is chosen by the request's path and its "action" parameter (query or form body).
 * With base = <path>/<action> (with an action) or <path> (without one), it is the first of:
 *   <data>/<base>.<n1>=<v1>&<n2>=<v2>...json   a file that names one or more parameters answers
 *                                       when each of them is in the request with that value; of
 *                                       those, the one that names the most wins, between equals
 *                                       the one whose parameters come first in the request's
 *                                       order: query, then form (POST), or the top-level string,
 *                                       number and boolean fields of a JSON-object body
 *                                       (other characters than A-Z a-z 0-9 _ . = - stand as _)
 *   <data>/<base>.<METHOD>.json, then <data>/<base>.json
 * An unknown request gets 404. Each request (method, path, query, body, and the status answered)
 * is written, a line each, to the log file. A gzip-encoded request body is unpacked first.
 *
 * The request line is read as sent (a doubled slash, or brackets left unencoded in a query, as
 * ordinary web servers take them); a connection answers one request and closes.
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

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.InetAddress;
import java.util.Locale;
import java.io.File;
import java.security.KeyStore;
import java.util.zip.GZIPInputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class StubServer {
    static final String PASSWORD = "changeit";
    private final ServerSocket server;
    private final Path keyStore;
    private final Path data;
    private final Path log;

    public StubServer(int port, Path data, Path log, Path keyStore) throws IOException {
        this.data = data;
        this.log = log;
        this.keyStore = keyStore.toAbsolutePath();
        if (log.getParent() != null) Files.createDirectories(log.getParent());
        server = sslContext().getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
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
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket), "stub-server-request");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "stub-server");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** The address to give the app's server setting, such as "https://127.0.0.1:8089". */
    public String address() {
        return "https://127.0.0.1:" + server.getLocalPort();
    }

    private void serve(Socket socket) {
        try (Socket sk = socket; InputStream in = sk.getInputStream(); OutputStream os = sk.getOutputStream()) {
            String[] requestLine = line(in).split(" ");
            if (requestLine.length < 2) return;
            String method = requestLine[0], target = requestLine[1];
            String contentLength = null, transfer = "", encoding = "";
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                if (colon < 0) continue;
                String name = h.substring(0, colon).trim().toLowerCase(Locale.ROOT), value = h.substring(colon + 1).trim();
                if (name.equals("content-length")) contentLength = value;
                if (name.equals("transfer-encoding")) transfer = value;
                if (name.equals("content-encoding")) encoding = value;
            }
            byte[] raw = transfer.equalsIgnoreCase("chunked") ? chunked(in)
                    : in.readNBytes(contentLength == null ? 0 : Integer.parseInt(contentLength));
            if (encoding.equalsIgnoreCase("gzip") && raw.length > 0) {
                raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
            }
            String body = new String(raw, StandardCharsets.UTF_8);
            int q = target.indexOf('?');
            String path = "/" + (q < 0 ? target : target.substring(0, q)).replaceAll("^/+", "").replaceAll("/{2,}", "/");
            String query = q < 0 ? null : target.substring(q + 1);
            String action = param(query, "action");
            if (action == null && method.equals("POST")) action = param(body, "action");
            boolean json = body.trim().startsWith("{");
            Path file = find(path, action, method, (query == null ? "" : query)
                    + (method.equals("POST") && !json ? "&" + body : "") + (json ? jsonParams(body) : ""));
            synchronized (this) {
                try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(log, StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND))) {
                    w.println(method + " " + path + " ?" + (query == null ? "" : query) + " " + body.replace('\n', ' ')
                            + " " + (file == null ? 404 : 200));
                }
            }
            byte[] out = file == null ? "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file);
            os.write(((file == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                    + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    /** One line of the request head, without its CR LF. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] chunked(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int size = Integer.parseInt(line(in).split(";")[0].trim(), 16); size > 0;
             size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
            b.write(in.readNBytes(size));
            line(in);
        }
        for (String trailer = line(in); !trailer.isEmpty(); trailer = line(in)) {
            // trailers are not used
        }
        return b.toByteArray();
    }

    private Path find(String path, String action, String method, String params) {
        String rel = path.replaceAll("^/+", "").replaceAll("/+$", "");
        if (rel.contains("..")) return null;
        String base = action == null ? rel : rel + "/" + safe(action);
        java.util.List<String> pairs = new java.util.ArrayList<>();
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) pairs.add(safe(pair.substring(0, eq)) + "=" + safe(pair.substring(eq + 1)));
        }
        Path best = null;
        int[] bestAt = null;
        Path dir = data.resolve(base).getParent();
        String prefix = data.resolve(base).getFileName() + ".";
        try (java.util.stream.Stream<Path> files = Files.list(dir)) {
            for (Path p : (Iterable<Path>) files.sorted()::iterator) {
                String name = p.getFileName().toString();
                if (!name.startsWith(prefix) || !name.endsWith(".json") || name.length() <= prefix.length() + 5
                        || !Files.isRegularFile(p)) continue;
                String[] named = name.substring(prefix.length(), name.length() - ".json".length()).split("&");
                int[] at = new int[named.length];
                for (int i = 0; i < named.length && at != null; i++) {
                    at[i] = named[i].indexOf('=') > 0 ? pairs.indexOf(named[i]) : -1;
                    if (at[i] < 0) at = null;
                }
                if (at == null) continue;
                java.util.Arrays.sort(at);
                if (best == null || at.length > bestAt.length
                        || (at.length == bestAt.length && java.util.Arrays.compare(at, bestAt) < 0)) {
                    best = p;
                    bestAt = at;
                }
            }
        } catch (IOException e) {
            // no such folder: no parameter file
        }
        if (best != null) return best;
        for (String name : new String[] {base + "." + method + ".json", base + ".json"}) {
            Path p = data.resolve(name);
            if (Files.isRegularFile(p)) return p;
        }
        return null;
    }

    /**
     * A JSON object's top-level string, number and boolean fields as URL-encoded "&name=value"
     * pairs, in their order ("" when the text is no JSON object).
     */
    static String jsonParams(String body) {
        StringBuilder out = new StringBuilder();
        int[] at = {body.indexOf('{') + 1};
        try {
            for (char c = next(body, at); c != '}'; c = next(body, at)) {
                if (c == ',') {
                    at[0]++;
                    continue;
                }
                String name = jsonString(body, at);
                next(body, at);
                at[0]++;   // the colon
                c = next(body, at);
                String value;
                if (c == '"') {
                    value = jsonString(body, at);
                } else if (c == '{' || c == '[') {
                    value = null;   // skipped whole
                    int depth = 0;
                    do {
                        char d = body.charAt(at[0]);
                        if (d == '"') {
                            jsonString(body, at);
                            continue;
                        }
                        if (d == '{' || d == '[') depth++;
                        if (d == '}' || d == ']') depth--;
                        at[0]++;
                    } while (depth > 0);
                } else {
                    int start = at[0];
                    while (",}] \t\r\n".indexOf(body.charAt(at[0])) < 0) at[0]++;
                    value = body.substring(start, at[0]);
                    if (value.equals("null")) value = null;
                }
                if (value != null) out.append('&').append(URLEncoder.encode(name, StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            return "";   // no JSON object
        }
        return out.toString();
    }

    /** Skips white space; the character it stops at. */
    private static char next(String s, int[] at) {
        while (Character.isWhitespace(s.charAt(at[0]))) at[0]++;
        return s.charAt(at[0]);
    }

    /** The JSON string that starts at at[0], unescaped; at[0] ends after it. */
    private static String jsonString(String s, int[] at) {
        if (s.charAt(at[0]) != '"') throw new IllegalArgumentException("no string");
        StringBuilder b = new StringBuilder();
        for (at[0]++; s.charAt(at[0]) != '"'; at[0]++) {
            char c = s.charAt(at[0]);
            if (c == '\\') {
                c = s.charAt(++at[0]);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16);
                    at[0] += 4;
                } else if ("bfnrt".indexOf(c) >= 0) {
                    c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                }
            }
            b.append(c);
        }
        at[0]++;
        return b.toString();
    }

    /** A parameter's name or value (URL-encoded as sent) as it stands in a data file's name. */
    private static String safe(String s) {
        try {
            s = URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // not URL-encoded: taken as it is
        }
        return s.replaceAll("[^A-Za-z0-9_.=-]", "_").replace("..", "__");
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

    public static void main(String[] args) throws IOException, InterruptedException {
        StubServer s = fromSettings().start();
        System.out.println("stand-in server on " + s.address() + ", data " + s.data + ", log " + s.log
                + ", certificate in " + s.keyStore);
        Thread.currentThread().join();   // serves until the process is stopped
    }
}
