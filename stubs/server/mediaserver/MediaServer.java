// Stands in for the app's media server (every https:// and http:// host the controllers name, listed in
// stubs/server/hosts): serves https on 443 and http on 80 of loopback with its own certificate, parses the
// form and multipart requests and hands them to Store, Square and Cards, which do the work in memory. It also serves
// http on 80 of the address the system property card.server names, where the Wi-Fi card stand-in reaches it, when
// this machine has that address.
package mediaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MediaServer {

    /** Where the key pair and the trust store are made; the surefire argLine points at the trust store. */
    public static final File DIR = new File("target/mediaserver");
    public static final String PASSWORD = "changeit";
    /** The host names the code writes out, one per line after the address. */
    static final File HOSTS = new File("stubs/server/hosts");

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply that is not JSON: a status code, a content type and the bytes. */
    static final class Raw {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Raw text(String s) {
            return new Raw(200, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Raw html(int code, String s) {
            return new Raw(code, "text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: its path, its query and form fields (repeated names kept) and its uploaded files. */
    static final class Req {
        String path;
        final Map<String, List<String>> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String get(String k) {
            List<String> v = p.get(k);
            return v == null ? null : v.get(0);
        }

        String opt(String k) {
            String v = get(k);
            return v == null ? "" : v;
        }

        List<String> all(String k) {
            List<String> v = p.get(k);
            return v == null ? new ArrayList<>() : v;
        }

        void add(String k, String v) {
            p.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static HttpsServer https;
    private static HttpServer http, forCard;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("media server on https://127.0.0.1:443 and http://127.0.0.1:80; trust store "
                + new File(DIR, "truststore.p12").getAbsolutePath());
    }

    public static synchronized void start() throws Exception {
        if (https != null) return;
        System.setProperty("java.awt.headless", "true");
        ROUTES.clear();
        Store.routes(ROUTES);
        Square.routes(ROUTES);
        Cards.routes(ROUTES);
        InetAddress lo = InetAddress.getLoopbackAddress();
        https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http = HttpServer.create(new InetSocketAddress(lo, 80), 50);
        String card = System.getProperty("card.server");
        if (card != null && NetworkInterface.getByInetAddress(InetAddress.getByName(card)) != null)
            forCard = HttpServer.create(new InetSocketAddress(card, 80), 50);
        for (HttpServer s : forCard == null ? new HttpServer[]{https, http} : new HttpServer[]{https, http, forCard}) {
            s.createContext("/", MediaServer::serve);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
    }

    /** Stops both listeners and forgets the whole store. */
    public static synchronized void stop() {
        if (https == null) return;
        https.stop(0);
        http.stop(0);
        if (forCard != null) forCard.stop(0);
        https = null;
        http = forCard = null;
        Store.clear();
    }

    /** Makes the key pair and the trust store with the JDK's keytool unless they are there already. */
    private static SSLContext sslContext() throws Exception {
        File ks = new File(DIR, "server.p12"), ts = new File(DIR, "truststore.p12"), crt = new File(DIR, "server.crt");
        if (!ks.exists() || !ts.exists()) {
            DIR.mkdirs();
            ks.delete();
            ts.delete();
            StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
            for (String line : Files.readAllLines(HOSTS.toPath())) {
                String[] w = line.trim().split("\\s+");
                for (int i = 1; i < w.length && !line.trim().startsWith("#"); i++)
                    if (!w[i].equals("localhost")) san.append(",dns:").append(w[i]);
            }
            keytool("-genkeypair", "-alias", "mediaserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=media server stand-in", "-ext", san.toString(), "-keystore", ks.getPath(),
                    "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-rfc", "-alias", "mediaserver", "-file", crt.getPath(), "-keystore", ks.getPath(),
                    "-storetype", "PKCS12", "-storepass", PASSWORD);
            keytool("-importcert", "-noprompt", "-alias", "mediaserver", "-file", crt.getPath(), "-keystore", ts.getPath(),
                    "-storetype", "PKCS12", "-storepass", PASSWORD);
        }
        KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(store, PASSWORD.toCharArray());
        // the JDK's own TLS, whatever provider a Robolectric sandbox put first
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        // A Robolectric sandbox puts Conscrypt first, which can't take the JDK's named curves: let the JDK's
        // TLS set itself up once without it.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        try {
            ctx.createSSLEngine();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }
        return ctx;
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }

    private static void serve(HttpExchange ex) {
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Charset cs = ct.toLowerCase().contains("charset=utf-8") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
            form(r, ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (ct.startsWith("multipart/form-data")) multipart(r, body, ct);
            else form(r, new String(body, StandardCharsets.ISO_8859_1), cs);
            Handler h = ROUTES.get(r.path);
            if (h == null && r.path.startsWith("/files/")) h = Store::file;
            if (h == null && r.path.startsWith("/avatars/")) h = Store::avatar;
            if (h == null && r.path.matches("/marketplace/(private|uploads/private_marketplace/images/thumb)/[^/]+")) h = Square::privateFile;
            Object out;
            if (h == null) out = new Raw(404, "text/plain", ("no such endpoint: " + r.path).getBytes());
            else synchronized (Store.class) {
                out = h.handle(r);
            }
            Raw raw = out instanceof Raw ? (Raw) out
                    : new Raw(200, "application/json; charset=UTF-8", json(out).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.code, raw.body.length == 0 ? -1 : raw.body.length);
            ex.getResponseBody().write(raw.body);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** x-www-form-urlencoded: the bytes were read as ISO-8859-1, so each %xx decodes to one byte of cs. */
    private static void form(Req r, String s, Charset cs) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            r.add(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
        }
    }

    private static void multipart(Req r, byte[] body, String ct) {
        String b = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                r.files.put(name, data);
                r.fileNames.put(name, file);
            } else if (name != null) {
                r.add(name, new String(data, head.toLowerCase().contains("charset=utf-8")
                        ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A JSON object with its keys in the given order. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object x : (Collection<?>) o) {
                sb.append(sep);
                write(sb, x);
                sep = ",";
            }
            sb.append(']');
        } else if (o instanceof String) {
            sb.append('"');
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(o); // numbers, booleans and null
        }
    }

    /** The objects of the "shots" array the app sends in shots_in_json; their values are all strings. */
    static List<Map<String, String>> shots(String json) {
        List<Map<String, String>> out = new ArrayList<>();
        java.util.regex.Matcher o = java.util.regex.Pattern.compile("\\{[^{}]*\\}").matcher(json.substring(json.indexOf('[') + 1));
        while (o.find()) {
            Map<String, String> map = new HashMap<>();
            java.util.regex.Matcher kv = java.util.regex.Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(o.group());
            while (kv.find()) map.put(kv.group(1), unescape(kv.group(2)));
            out.add(map);
        }
        return out;
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && ++i < s.length()) {
                c = s.charAt(i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n') c = '\n';
                else if (c == 't') c = '\t';
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
