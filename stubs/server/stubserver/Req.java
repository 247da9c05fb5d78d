package stubserver;

import java.util.Map;

/** One decoded request (or one part of a batch). */
public final class Req {
    public final String service, api;
    public final Map<String, Object> params;
    /** lower-case header names */
    public final Map<String, String> headers;
    public final StubServer server;
    /** The envelope's msg on success; a handler may set it (e.g. "收藏成功"). */
    public String msg = "";

    Req(StubServer server, String service, String api, Map<String, Object> params, Map<String, String> headers) {
        this.server = server;
        this.service = service;
        this.api = api;
        this.params = params;
        this.headers = headers;
    }

    /** The param as a string, "" when absent or null. */
    public String str(String k) {
        Object v = params.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    public int num(String k, int def) {
        try {
            return (int) Double.parseDouble(str(k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The user whose login token the `token` header carries, or null. */
    public Map<String, Object> user() {
        String t = headers.get("token");
        if (t == null || t.isEmpty()) return null;
        return server.store().find("users", "token", t);
    }

    public Map<String, Object> needUser() throws ApiError {
        Map<String, Object> u = user();
        if (u == null) throw new ApiError(2, "请先登录");
        return u;
    }
}
