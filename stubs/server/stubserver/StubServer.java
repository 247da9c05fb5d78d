package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sysavik.speed.network.BodyEncoder;
import com.sysavik.speed.network.SignDigest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the app's backend (the real one can't be had): a small working server on the JDK's
 * com.sun.net.httpserver. POST /<Service>/<api> with body gzip(BodyEncoder.encode(json params)) and a
 * `sign` header made as ProtocolBaseSign.buildSign makes it; answers {code,msg,data}. Batch/run carries
 * several requests (see ProtocolBatch). GET /files/... serves placeholder images and APKs made with aapt;
 * POST /img/... stores an upload and answers its URL. State is seeded from data.json and kept in memory.
 */
public final class StubServer {
    /** The salt placeholder ProtocolBaseSign appends, as given. */
    static final String SIGN_SALT = "YOUR_SIGN_SALT";
    static final String AAPT = "aapt";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    private static final Pattern APK = Pattern.compile("apk/([A-Za-z][A-Za-z0-9_]*(?:\\.[A-Za-z][A-Za-z0-9_]*)+)_(\\d+)\\.apk");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final File dir;
    private final File temp;
    private final Map<String, Api> apis = new HashMap<>();

    private StubServer(HttpServer http, File dir, Store store) throws IOException {
        this.http = http;
        this.dir = dir;
        this.store = store;
        this.temp = Files.createTempDirectory("stubserver").toFile();
        this.pool = Executors.newCachedThreadPool();
    }

    /** Starts on 127.0.0.1:port (0 = a free port), seeded from stubs/server/data.json. */
    public static StubServer start(int port) throws IOException {
        File dir = findDir();
        @SuppressWarnings("unchecked")
        Map<String, Object> seed = (Map<String, Object>) Json.parse(
                new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final StubServer s = new StubServer(http, dir, new Store(seed));
        http.setExecutor(s.pool);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.serve(ex);
            }
        });
        CoreApi.register(s);
        AccountApi.register(s);
        GameApi.register(s);
        DownloadApi.register(s);
        MarketApi.register(s);
        SearchApi.register(s);
        http.start();
        return s;
    }

    /** The folder holding data.json and files/: system property stub.dir, else stubs/server under the working dir or a parent. */
    private static File findDir() throws IOException {
        String p = System.getProperty("stub.dir");
        if (p != null) return new File(p);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server");
            if (new File(f, "data.json").isFile()) return f;
        }
        throw new IOException("stubs/server/data.json not found");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Stops serving and deletes the uploads and APKs it made. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        delete(temp);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        f.delete();
    }

    public void register(String service, String api, Api handler) {
        apis.put(service + "/" + api, handler);
    }

    public Store store() {
        return store;
    }

    public String fileUrl(String rel) {
        return baseUrl() + "/files/" + rel;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/files/") && ("GET".equals(method) || "HEAD".equals(method))) {
                serveFile(ex, fileFor(path.substring(7)));
            } else if (path.startsWith("/img/") && "POST".equals(method)) {
                send(ex, 200, "application/json", upload(ex));
            } else if (path.startsWith("/img/") && "GET".equals(method)) {
                serveFile(ex, new File(temp, "uploads/" + new File(path).getName()));
            } else if ("POST".equals(method) && path.matches("/[^/]+/[^/]+")) {
                send(ex, 200, "application/json", answerApi(ex, path.substring(1)));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- API ----

    private String answerApi(HttpExchange ex, String name) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
        }
        Map<String, Object> answer;
        try {
            Map<String, Object> params = decodeBody(readAll(ex.getRequestBody()));
            String sign = headers.get("sign");
            if (sign == null || !sign.equals(sign(params))) throw new ApiError(-2, "签名错误");
            String[] sa = name.split("/");
            if ("Batch/run".equals(name)) {
                answer = ok(batch(params, headers));
            } else {
                answer = call(new Req(this, sa[0], sa[1], params, headers));
            }
        } catch (ApiError e) {
            answer = error(e);
        }
        return Json.write(answer).replace("{base}", baseUrl());
    }

    /** Body: gzip (when gzipped) of BodyEncoder.encode(JSON object of params). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> decodeBody(byte[] body) throws IOException, ApiError {
        PushbackInputStream in = new PushbackInputStream(new java.io.ByteArrayInputStream(body), 2);
        byte[] head = new byte[2];
        int n = in.read(head);
        if (n > 0) in.unread(head, 0, n);
        byte[] raw = n == 2 && (head[0] & 0xff) == 0x1f && (head[1] & 0xff) == 0x8b ? readAll(new GZIPInputStream(in)) : readAll(in);
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new LinkedHashMap<>();
        try {
            Object o = Json.parse(BodyEncoder.decode(text));
            if (o instanceof Map) return (Map<String, Object>) o;
        } catch (IllegalArgumentException e) {
            // falls through
        }
        throw new ApiError(-1, "请求体无法解析");
    }

    /** The sign as ProtocolBaseSign.buildSign makes it: keys sorted, "k=urlencoded(v)" joined by "&", salt appended. */
    static String sign(Map<String, Object> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            Object v = params.get(k);
            sb.append('&').append(k).append('=');
            sb.append(URLEncoder.encode(v == null ? "" : String.valueOf(v), StandardCharsets.UTF_8));
        }
        if (sb.length() > 0) sb.deleteCharAt(0);
        return SignDigest.compute(sb.toString() + SIGN_SALT);
    }

    private Map<String, Object> call(Req r) throws ApiError {
        Api api = apis.get(r.service + "/" + r.api);
        if (api == null) throw new ApiError(404, "no such api: " + r.service + "/" + r.api);
        Object data;
        synchronized (this) {
            data = api.handle(r);
        }
        Map<String, Object> m = ok(data);
        m.put("msg", r.msg);
        return m;
    }

    /** Batch/run: param "requests" is a JSON array of {service, api, params}; answers the array of sub-answers in order. */
    @SuppressWarnings("unchecked")
    private List<Object> batch(Map<String, Object> params, Map<String, String> headers) throws ApiError {
        Object list;
        try {
            list = Json.parse(String.valueOf(params.get("requests")));
        } catch (IllegalArgumentException e) {
            throw new ApiError(-1, "requests 无法解析");
        }
        if (!(list instanceof List)) throw new ApiError(-1, "requests 不是数组");
        List<Object> out = new ArrayList<>();
        for (Object o : (List<Object>) list) {
            Map<String, Object> m = o instanceof Map ? (Map<String, Object>) o : new HashMap<String, Object>();
            Object p = m.get("params");
            Map<String, Object> sub = p instanceof Map ? (Map<String, Object>) p : new LinkedHashMap<String, Object>();
            try {
                out.add(call(new Req(this, String.valueOf(m.get("service")), String.valueOf(m.get("api")), sub, headers)));
            } catch (ApiError e) {
                out.add(error(e));
            }
        }
        return out;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 1);
        m.put("msg", "");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> error(ApiError e) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", e.code);
        m.put("msg", e.getMessage());
        return m;
    }

    // ---- files ----

    /** A file under files/, or an APK made on demand for apk/<pkg>_<versionCode>.apk. */
    private File fileFor(String rel) throws IOException, InterruptedException {
        if (rel.contains("..")) return new File(temp, "none");
        Matcher m = APK.matcher(rel);
        if (m.matches()) return apk(m.group(1), m.group(2));
        return new File(dir, "files/" + rel);
    }

    private synchronized File apk(String pkg, String versionCode) throws IOException, InterruptedException {
        File out = new File(temp, "apk/" + pkg + "_" + versionCode + ".apk");
        if (out.isFile()) return out;
        File work = new File(temp, "apk/" + pkg + "_" + versionCode);
        work.mkdirs();
        File manifest = new File(work, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg + "\"\n"
                + "    android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionCode + "\">\n"
                + "    <uses-sdk android:minSdkVersion=\"14\" />\n"
                + "    <application android:label=\"" + pkg + "\" />\n"
                + "</manifest>\n").getBytes(StandardCharsets.UTF_8));
        Process p = new ProcessBuilder(AAPT, "package", "-f", "-M", manifest.getPath(), "-I", FRAMEWORK,
                "-F", out.getPath()).redirectErrorStream(true).start();
        String log = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("aapt failed: " + log);
        return out;
    }

    /** Sends a file (with "Range: bytes=N-" support, for resumed downloads), or 404. */
    private void serveFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        byte[] b = Files.readAllBytes(f.toPath());
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            from = Math.min(b.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
        }
        String name = f.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int status = 200;
        if (from > 0) {
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : b.length - from);
        if (!head) {
            OutputStream os = ex.getResponseBody();
            os.write(b, from, b.length - from);
        }
    }

    /** Stores the first file part of a multipart upload; answers {code:1,data:{src,id}}. */
    private String upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        byte[] body = readAll(ex.getRequestBody());
        Map<String, Object> answer = new LinkedHashMap<>();
        if (bm.find()) {
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
                int next = indexOf(body, delim, at + delim.length);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (fn.find()) {
                    String orig = fn.group(1);
                    String ext = orig.lastIndexOf('.') >= 0 ? orig.substring(orig.lastIndexOf('.')) : "";
                    if (!ext.matches("\\.[A-Za-z0-9]{1,5}")) ext = "";
                    long id;
                    synchronized (this) {
                        id = store.nextId();
                    }
                    File uploads = new File(temp, "uploads");
                    uploads.mkdirs();
                    int start = headEnd + 4, end = next - 2; // part ends with CRLF before the delimiter
                    File f = new File(uploads, id + ext);
                    Files.write(f.toPath(), java.util.Arrays.copyOfRange(body, start, Math.max(start, end)));
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("src", baseUrl() + "/img/u/" + f.getName());
                    data.put("id", String.valueOf(id));
                    answer.put("code", 1);
                    answer.put("msg", "");
                    answer.put("data", data);
                    return Json.write(answer);
                }
                at = next;
            }
        }
        answer.put("code", 0);
        answer.put("msg", "没有文件");
        return Json.write(answer);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** `bash stubs/run-server.sh [port]` */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8790;
        StubServer s = start(port);
        System.out.println("stub server on " + s.baseUrl());
    }
}
