package com.sysavik.speed.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    static String sign(Map<String, String> params) throws Exception {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(sb.length() > 0 ? "&" : "").append(k).append('=').append(URLEncoder.encode(params.get(k), "UTF-8"));
        }
        return SignDigest.compute(sb + "YOUR_SIGN_SALT");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String path, Map<String, String> params, String sign, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("sign", sign);
        if (token != null) c.setRequestProperty("token", token);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(body)) {
            gz.write(BodyEncoder.encode(Json.write(params)).getBytes(StandardCharsets.UTF_8));
        }
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toByteArray());
        }
        assertEquals(200, c.getResponseCode());
        return (Map<String, Object>) Json.parse(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
    }

    private Map<String, Object> post(String path, Map<String, String> params, String token) throws Exception {
        return post(path, params, sign(params), token);
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static Map<String, String> login(String user, String pwd) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("type", "normal");
        p.put("username", user);
        p.put("pwd", pwd);
        return p;
    }

    private static long code(Map<String, Object> answer) {
        return ((Number) answer.get("code")).longValue();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void onlyTheLatestLoginTokenOpensUserCalls() throws Exception {
        Map<String, Object> answer = post("/User/login", login("zhangsan", "123456"), null);
        assertEquals(1, code(answer));
        Map<String, Object> user = (Map<String, Object>) answer.get("data");
        assertEquals("10001", user.get("userId"));
        assertEquals("13800000001", user.get("phoneNum"));
        assertFalse(user.containsKey("pwd"));
        String token = (String) user.get("token");
        assertEquals(32, token.length());

        Map<String, String> share = new LinkedHashMap<>();
        share.put("type", "1");
        share.put("userId", "10001");
        share.put("contentId", "101");
        assertEquals(2, code(post("/Share/mark", share, null)));
        assertEquals(2, code(post("/Share/mark", share, "stale")));
        assertEquals(1, code(post("/Share/mark", share, token)));
        // a new login replaces the token: the old one no longer opens user calls
        post("/User/login", login("13800000001", "123456"), null);
        assertEquals(2, code(post("/Share/mark", share, token)));
    }

    @Test
    public void aBadSignIsRefused() throws Exception {
        Map<String, String> params = login("zhangsan", "123456");
        Map<String, Object> badSign = post("/User/login", params, sign(login("zhangsan", "654321")), null);
        assertTrue(code(badSign) != 1 && code(badSign) != 2);
        assertEquals(null, badSign.get("data"));
        // no login happened: the user got no token
        assertEquals("", server.store().find("users", "userId", "10001").get("token"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void batchAnswersEachPartInOrder() throws Exception {
        String requests = "[{\"service\":\"Game\",\"api\":\"list\",\"params\":{\"type\":\"6\",\"offset\":\"1\",\"size\":\"2\"}},"
                + "{\"service\":\"About\",\"api\":\"HelpCenterInfo\",\"params\":{\"id\":\"none\"}},"
                + "{\"service\":\"About\",\"api\":\"helpCenter\",\"params\":{}}]";
        Map<String, String> p = new LinkedHashMap<>();
        p.put("requests", requests);
        Map<String, Object> answer = post("/Batch/run", p, null);
        assertEquals(1, code(answer));
        List<Map<String, Object>> parts = (List<Map<String, Object>>) answer.get("data");
        assertEquals(3, parts.size());
        List<Map<String, Object>> games = (List<Map<String, Object>>) parts.get(0).get("data");
        assertEquals(2, games.size());
        // newest first, skipping the newest one (offset 1); {base} is the server's address
        assertEquals("106", games.get(1).get("gameId"));
        assertEquals(server.baseUrl() + "/files/icon/6.png", games.get(1).get("gameIconUrl"));
        assertTrue(code(parts.get(1)) != 1);
        assertEquals(1, code(parts.get(2)));
    }

    @Test
    public void anUploadIsStoredAndServedBack() throws Exception {
        byte[] png = Files.readAllBytes(new File("stubs/server/files/icon/1.png").toPath());
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/img/Upload/img").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream os = c.getOutputStream()) {
            os.write(("--XyZ\r\nContent-Disposition: form-data; name=\"resIds\"; filename=\"a.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            os.write(png);
            os.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> answer = (Map<String, Object>) Json.parse(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
        assertEquals(1, code(answer));
        @SuppressWarnings("unchecked")
        String src = (String) ((Map<String, Object>) answer.get("data")).get("src");
        assertArrayEquals(png, read(new URL(src).openStream()));

    }
}
