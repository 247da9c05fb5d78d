/*
 * Each test gets its own StubServer, sends it a login request over plain HttpURLConnection and
 * checks how the server answers. sign() builds the header value from the sorted, URL-encoded
 * params plus the salt. post() sends the gzip-compressed, BodyEncoder-encoded JSON body with that
 * header and parses the JSON reply. login() and code() supply the params and read the result code.
 * The @Before/@After pair gives every test a fresh server, so the final check on the user's token
 * sees only what this test caused.
 */
package com.sysavik.speed.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubserver.Json;
import stubserver.StubServer;

/**
 * The stub server's core over plain HTTP, with requests built the way ProtocolBaseSign builds them
 * (gzip of BodyEncoder-encoded JSON, sign of the sorted URL-encoded params plus the salt).
 */
public class StubServerCoreTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        // Port 0 is passed here, and requests are built from server.baseUrl() rather than from a
        // fixed port.
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Keys are sorted, so insertion order never changes the sign. Each pair is written as k=v with
     * the value URL-encoded as UTF-8, then the salt is appended and the string goes to
     * SignDigest.compute. Example: {type=normal, username=u, pwd=p} becomes
     * pwd=p&type=normal&username=u followed by the salt.
     */
    static String sign(Map<String, String> params) throws Exception {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            // The ampersand is prepended only once sb already holds a pair, so the string never
            // starts with one; an empty map signs just the salt.
            sb.append(sb.length() > 0 ? "&" : "").append(k).append('=').append(URLEncoder.encode(params.get(k), "UTF-8"));
        }
        return SignDigest.compute(sb + "YOUR_SIGN_SALT");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String path, Map<String, String> params, String sign) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("sign", sign);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The gzip stream must be closed before body.toByteArray() so its trailer is in the bytes;
        // the try-with-resources closes it in time.
        try (GZIPOutputStream gz = new GZIPOutputStream(body)) {
            gz.write(BodyEncoder.encode(Json.write(params)).getBytes(StandardCharsets.UTF_8));
        }
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toByteArray());
        }
        // Any status other than 200 fails the test here, before the reply is parsed.
        assertEquals(200, c.getResponseCode());
        return (Map<String, Object>) Json.parse(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies in 4 KB chunks until read stops returning bytes, then closes the stream itself.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static Map<String, String> login(String user, String pwd) {
        // LinkedHashMap keeps the JSON body in insertion order; sign() sorts the keys on its own,
        // so the order does not matter for the sign.
        Map<String, String> p = new LinkedHashMap<>();
        p.put("type", "normal");
        p.put("username", user);
        p.put("pwd", pwd);
        return p;
    }

    private static long code(Map<String, Object> answer) {
        // A parsed JSON number may arrive as any Number subtype, so it is read through
        // longValue().
        return ((Number) answer.get("code")).longValue();
    }

    @Test
    public void aBadSignIsRefused() throws Exception {
        Map<String, String> params = login("zhangsan", "123456");
        // The sign is computed over a different password than the body carries, so it cannot match
        // the params actually sent.
        Map<String, Object> badSign = post("/User/login", params, sign(login("zhangsan", "654321")));
        // Only the codes 1 and 2 are ruled out; any other refusal code passes.
        assertTrue(code(badSign) != 1 && code(badSign) != 2);
        assertEquals(null, badSign.get("data"));
        // no login happened: the user got no token
        assertEquals("", server.store().find("users", "userId", "10001").get("token"));
    }
}
