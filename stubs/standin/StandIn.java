package standin;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import app.net.request.ApiKeys;

/**
 * The server stand-in (not the real servers, which can't be had here): one small replacement, in
 * memory and on loopback only, for the company server (serverUrl, webServiceURL, the long poll
 * GetState, ccDomain), the login service (https://login.*.example/...) and the file service. It is
 * started in-process by the tests and by the program's start (RunApp): {@link #start()}, then
 * {@link #pointAppAt(Context)} writes the app's own settings (prefs "config" serverDomain,
 * webServiceURL, webServiceH5URL; "fileUrl") so that they point here. Fixed IP addresses in the
 * code are never called.
 *
 * Registry: each part adds its handlers in a class of its own with {@code static void
 * register(StandIn s)}, called by one line in the constructor below. In it:
 * <ul>
 * <li>{@code s.method("GetState", h)}: a company-server request whose method key ("Method", or
 * else "Action") carries that name;</li>
 * <li>{@code s.keys(h, "MessageID", "MessageType")}: a request whose method is blank, told apart
 * by the keys it carries: of the rules whose keys are all there, the one with the most keys that
 * not every RequestParams carries wins (then the most keys; then the first registered, and
 * {@code s.keysLast(h, ...)} rules after all {@code keys} rules);</li>
 * <li>{@code s.path("/api/user/binding", h)}: a path on any host (the login service); a path
 * ending in "/" matches every path below it.</li>
 * </ul>
 * A handler gets a {@link Call} (the request's keys from a JSON body, the xmEncode body, a form or
 * a query) and returns the answer: a JSONObject/Map (sent as JSON), a String or a byte[]; null is
 * a 404. {@link #ok(Object)} and {@link #fail(String, String)} make the company envelope
 * {Succeed, Tip, Reason, Result}. The shared data (company, users, departments, groups, sessions,
 * poll queues, files) is {@link Data}; what one request stores the next one reads.
 *
 * Host names: the test JVM maps every host name of the code to loopback (stubs/standin/hosts via
 * -Djdk.net.hosts.file), and a JVM-wide ProxySelector sends every http(s) request that is not for
 * loopback through a tiny proxy here (hosts other than "*.example" get a 404, but for the paths
 * registered with {@link #path}, such as the map search's, {@link MapSearch}), so no fixed port
 * (80/443) is bound and several JVMs can run side by side; HTTPS (CONNECT) ends at the HTTPS side
 * with the key pair in stubs/standin/standin.p12, which the test JVM trusts
 * (javax.net.ssl.trustStore). App URLs stay as written. Start it before the app's first request:
 * the app's OkHttpClient (NetworkClient, a singleton) takes the JVM's ProxySelector when it is built.
 */
public final class StandIn {

    /** The method key of the company server (ApiKeys.ACTION, Action and ua are this key too). */
    public static final String METHOD = ApiKeys.METHOD;
    public static final String ACTION = "Action";
    private static final String KEYSTORE_PASSWORD = "standin";
    /** The keys every RequestParams carries; they tell blank-method requests apart least. */
    private static final java.util.Set<String> REQUEST_DEFAULTS = new java.util.HashSet<>(java.util.Arrays.asList(
            "Command", ACTION, "ActionID", "Account", "User", "SessionID", "LoginUser", ApiKeys.LOGIN_ACCOUNT,
            ApiKeys.LOGIN_SESSION_ID, ApiKeys.LOGIN_PLATFORM, ApiKeys.ACCOUNT, ApiKeys.USER_ID,
            ApiKeys.SESSION_ID, ApiKeys.PLATFORM, ApiKeys.APP_VERSION, ApiKeys.LANGUAGE));

    /** A request as the handlers see it. */
    public static final class Call {
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;
        public final JSONObject params;
        public final StandIn server;

        Call(StandIn server, String host, String path, String query, Map<String, String> headers,
             byte[] body, JSONObject params) {
            this.server = server;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.params = params;
        }

        /** The value of a key, "" when absent. */
        public String str(String key) {
            String value = params.getString(key);
            return value == null ? "" : value;
        }

        public String header(String name) {
            String value = headers.get(name.toLowerCase());
            return value == null ? "" : value;
        }

        /** The data of the company the request names (Account), the seed company's by default. */
        public Data data() {
            Data other = server.others.get(str("Account"));
            return other != null ? other : server.data;
        }
    }

    public interface Handler {
        Object answer(Call call) throws Exception;
    }

    private static StandIn running;

    /** The data now; {@link #reset()} puts back the seed. */
    public volatile Data data = new Data();
    /** Other companies by account, with users who belong to the seed company as well. */
    public volatile Map<String, Data> others = StartHandlers.otherCompanies();
    private final Map<String, Handler> methods = new LinkedHashMap<>();
    private final List<Object[]> blankRules = new ArrayList<>();
    private final List<Object[]> lastRules = new ArrayList<>();
    private final Map<String, Handler> paths = new LinkedHashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket proxy;

    /** Starts the stand-in once for this class loader and returns it. */
    public static synchronized StandIn start() {
        if (running == null) {
            StandIn s = new StandIn();
            try {
                s.open();
            } catch (Exception e) {
                throw new IllegalStateException("server stand-in: " + e, e);
            }
            running = s;
        }
        return running;
    }

    /** Starts the stand-in and writes the app's settings so that they point at it. */
    public static StandIn startFor(Context context) {
        StandIn s = start();
        s.pointAppAt(context);
        return s;
    }

    /** Each part's handlers, one line each. */
    private StandIn() {
        LoginService.register(this);
        CompanyLogin.register(this);
        PushHandlers.register(this);
        FileService.register(this);
        ChatHandlers.register(this);
        ChatFileHandlers.register(this);
        StartHandlers.register(this);
        WorkSheetHandlers.register(this);
        CrmHandlers.register(this);
        OfficeHandlers.register(this);
        AssetsHandlers.register(this);
        CallsHandlers.register(this);
        MapSearch.register(this);
    }

    /** Forgets everything stored (sessions, messages, files, changes) and puts back the seed data. */
    public void reset() {
        data = new Data();
        others = StartHandlers.otherCompanies();
    }

    // ----- registry -----

    public void method(String name, Handler handler) {
        methods.put(name, handler);
    }

    public void keys(Handler handler, String... keys) {
        blankRules.add(new Object[]{keys, handler});
    }

    /** Like {@link #keys}, tried after all of those: for keys that many requests carry. */
    public void keysLast(Handler handler, String... keys) {
        lastRules.add(new Object[]{keys, handler});
    }

    public void path(String path, Handler handler) {
        paths.put(path, handler);
    }

    // ----- answers -----

    /** The company envelope of a success. */
    /** A JSON object of key/value pairs, in the given order: the handlers' replies and records. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return o;
    }

    public static JSONObject ok(Object result) {
        JSONObject o = new JSONObject(true);
        o.put("Succeed", "true");
        o.put("Tip", "");
        o.put("Reason", "");
        o.put("Result", result == null ? "" : result);
        return o;
    }

    /** The company envelope of a refusal: Reason is the code the app compares, Tip the text. */
    public static JSONObject fail(String reason, String tip) {
        JSONObject o = new JSONObject(true);
        o.put("Succeed", "false");
        o.put("Tip", tip);
        o.put("Message", tip);
        o.put("Reason", reason);
        o.put("Result", "");
        return o;
    }

    // ----- where it is -----

    /** http://127.0.0.1:port (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** host:port, the form the app's settings take (it adds "http://" itself). */
    public String hostPort() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public String serverUrl() {
        return baseUrl() + "/";
    }

    public String webServiceUrl() {
        return baseUrl() + "/interface";
    }

    public String webServiceH5Url() {
        return baseUrl() + "/h5/";
    }

    public String fileServiceUrl() {
        return baseUrl() + FileService.FILE_PATH;
    }

    public String imgServiceUrl() {
        return baseUrl() + FileService.IMG_PATH;
    }

    /** The app's own settings, as the login reply would leave them. */
    public void pointAppAt(Context context) {
        SharedPreferences.Editor config = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        config.putString("serverDomain", serverUrl());
        config.putString("webServiceURL", webServiceUrl());
        config.putString("webServiceH5URL", webServiceH5Url());
        config.commit();
        SharedPreferences.Editor files = context.getSharedPreferences("fileUrl", Context.MODE_PRIVATE).edit();
        files.putString("fileServiceURL", fileServiceUrl());
        files.putString("imgServiceURL", imgServiceUrl());
        files.commit();
    }

    // ----- transport -----

    private void open() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(daemons("standin-http")));
        http.start();

        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::exchange);
        https.setExecutor(Executors.newCachedThreadPool(daemons("standin-https")));
        https.start();

        proxy = new ServerSocket(0, 50, loopback);
        Thread acceptor = new Thread(this::acceptProxied, "standin-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
        routeHostNames(new InetSocketAddress(loopback, proxy.getLocalPort()));
    }

    private static java.util.concurrent.ThreadFactory daemons(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    private static File keystoreFile() {
        String path = System.getProperty("standin.keystore");
        if (path == null) {
            path = new File(System.getProperty("user.dir"), "stubs/standin/standin.p12").getPath();
        }
        return new File(path);
    }

    private static SSLContext sslContext() throws Exception {
        File file = keystoreFile();
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            // the JVM was started without the surefire argLine (e.g. RunApp.main): trust it here
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, KEYSTORE_PASSWORD.toCharArray());
        // the first provider's TLS: under Robolectric that is Conscrypt, as on the client side
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /**
     * Every http(s) request for a host that is not loopback goes through the proxy: the code's host
     * names ("*.example") are served, any other host (a fixed IP address, a public site) gets a 404
     * from here instead of a connection to it.
     */
    private static void routeHostNames(SocketAddress proxyAddress) {
        final ProxySelector before = ProxySelector.getDefault();
        final List<Proxy> viaStandIn = Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxyAddress));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                String scheme = uri.getScheme();
                if (host != null && !isLoopback(host)
                        && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                    return viaStandIn;
                }
                return before != null ? before.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    private static boolean isLoopback(String host) {
        return host.equals("localhost") || host.startsWith("127.") || host.equals("[::1]") || host.equals("::1");
    }

    private void acceptProxied() {
        while (true) {
            try {
                Socket client = proxy.accept();
                Thread t = new Thread(() -> proxied(client), "standin-proxy-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** CONNECT host:port goes to the HTTPS side, a plain proxied request to the HTTP side. */
    private void proxied(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                    break;
                }
            }
            String text = head.toString("ISO-8859-1");
            boolean connect = text.startsWith("CONNECT ");
            int port = connect ? https.getAddress().getPort() : http.getAddress().getPort();
            try (Socket upstream = new Socket(InetAddress.getLoopbackAddress(), port)) {
                OutputStream toClient = c.getOutputStream();
                if (connect) {
                    toClient.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    toClient.flush();
                } else {
                    upstream.getOutputStream().write(head.toByteArray());
                }
                Thread up = new Thread(() -> pipe(in, upstream), "standin-proxy-pipe");
                up.setDaemon(true);
                up.start();
                pipe(upstream.getInputStream(), c);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static void pipe(InputStream from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // either side closed
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        byte[] answer;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Call call = read(ex);
            Object result = dispatch(call);
            if (result == null) {
                status = 404;
                answer = new byte[0];
            } else if (result instanceof byte[]) {
                answer = (byte[]) result;
                type = "application/octet-stream";
            } else if (result instanceof String) {
                answer = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                answer = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    private Call read(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            headers.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        JSONObject params = new JSONObject(true);
        String query = uri.getRawQuery();
        putPairs(params, query);
        String contentType = headers.getOrDefault("content-type", "");
        if (body.length > 0 && !contentType.startsWith("multipart/")) {
            String text = new String(body, StandardCharsets.UTF_8);
            if ("1".equals(headers.get("xmencode"))) {
                // ServerConfig.sendRequest: the JSON was URL-encoded after "%" became a full-width "％"
                text = URLDecoder.decode(text, "UTF-8").replace('％', '%');
            }
            String trimmed = text.trim();
            if (trimmed.startsWith("{")) {
                params.putAll(JSON.parseObject(trimmed));
            } else {
                putPairs(params, trimmed);
            }
        }
        return new Call(this, host, uri.getPath(), query == null ? "" : query, headers, body, params);
    }

    private static void putPairs(JSONObject params, String pairs) throws IOException {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private Object dispatch(Call call) throws Exception {
        Handler byPath = paths.get(call.path);
        if (byPath == null) {
            for (Map.Entry<String, Handler> e : paths.entrySet()) {
                if (e.getKey().endsWith("/") && call.path.startsWith(e.getKey())) {
                    byPath = e.getValue();
                    break;
                }
            }
        }
        if (byPath != null) {
            return byPath.answer(call);
        }
        if (!isLoopback(call.host)) {
            return null; // a login-service path nobody serves, or a host that is not the code's
        }
        String method = call.str(METHOD);
        String action = call.str(ACTION);
        Handler handler = methods.get(method);
        if (handler == null) {
            handler = methods.get(action);
        }
        if (handler == null && method.isEmpty() && action.isEmpty()) {
            List<Object[]> rules = new ArrayList<>(blankRules);
            rules.addAll(lastRules);
            int best = -1;
            for (Object[] rule : rules) {
                int weight = 0;
                for (String key : (String[]) rule[0]) {
                    if (!call.params.containsKey(key)) {
                        weight = -1;
                        break;
                    }
                    weight += REQUEST_DEFAULTS.contains(key) ? 1 : 100;
                }
                if (weight > best) {
                    best = weight;
                    handler = (Handler) rule[1];
                }
            }
        }
        if (handler == null) {
            return fail("404", "server stand-in: no handler for " + (method.isEmpty() ? action : method)
                    + " " + call.params.keySet());
        }
        return handler.answer(call);
    }
}
