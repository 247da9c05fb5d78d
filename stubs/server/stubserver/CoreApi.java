package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Core endpoints: login, launch/search/action stats, share marks, help center, ads by type, the app's
 * update check and the game lists by type (6 newest, 11 plug-in, 12 welfare, 13 new, 14 best-selling).
 * Also the user and game views the other domains answer with.
 */
final class CoreApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.register("User", "login", CoreApi::login);
        s.register("Tongji", "submit", r -> record(r, "launches", "package", "version", "game_name", "imei", "channel"));
        s.register("Tongji", "search", r -> record(r, "search_stats", "keyword", "platform"));
        s.register("Tongji", "action", r -> record(r, "actions", "action"));
        s.register("Share", "mark", r -> {
            Map<String, Object> u = r.needUser();
            int type = r.num("type", 0);
            if (type < 1 || type > 3) throw new ApiError(0, "分享类型错误");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", u.get("userId"));
            m.put("type", type);
            m.put("contentId", r.str("contentId"));
            r.server.store().list("share_marks").add(m);
            return null;
        });
        s.register("About", "helpCenter", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> h : r.server.store().list("help")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", h.get("id"));
                m.put("title", h.get("title"));
                m.put("logo", h.get("logo"));
                List<Object> titles = new ArrayList<>();
                for (Map<String, Object> p : problems(h)) titles.add(p.get("title"));
                m.put("strList", titles);
                out.add(m);
            }
            return out;
        });
        s.register("About", "HelpCenterInfo", r -> {
            Map<String, Object> h = r.server.store().find("help", "id", r.str("id"));
            if (h == null) throw new ApiError(0, "问题不存在");
            return problems(h);
        });
        s.register("About", "helpCenterKefu", r -> r.server.store().list("kefu"));
        s.register("Ad", "getAd", CoreApi::ad);
        s.register("App", "checkUpdate", CoreApi::checkUpdate);
        s.register("Game", "list", CoreApi::gameList);
    }

    /** A user as the app reads it (UserInfoBean keys): no password; bindPhone/bindEmail from phone/email. */
    static Map<String, Object> userJson(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"userId", "userName", "nickName", "sex", "userIcon", "token", "qq", "email"}) {
            m.put(k, u.get(k) == null ? "" : u.get(k));
        }
        String phone = u.get("phone") == null ? "" : String.valueOf(u.get("phone"));
        m.put("phoneNum", phone);
        m.put("bindPhone", phone.isEmpty() ? 0 : 1);
        m.put("bindEmail", String.valueOf(m.get("email")).isEmpty() ? 0 : 1);
        return m;
    }

    /** A game of the "games" section as the app reads it (BaseGameInfoBean keys, channels included). */
    static Map<String, Object> gameJson(StubServer s, Map<String, Object> game) {
        return new LinkedHashMap<>(game);
    }

    private static Object login(Req r) throws ApiError {
        String type = r.str("type");
        String account = r.str("username").trim();
        String pwd = r.str("pwd");
        Map<String, Object> user = null;
        if ("normal".equals(type)) {
            for (Map<String, Object> u : r.server.store().list("users")) {
                if (!account.isEmpty() && (account.equals(u.get("userName")) || account.equals(u.get("phone"))
                        || account.equals(u.get("email")))) {
                    user = u;
                    break;
                }
            }
            if (user == null || !pwd.equals(user.get("pwd"))) throw new ApiError(0, "用户名或密码错误");
        } else if ("phone".equals(type)) {
            user = account.isEmpty() ? null : r.server.store().find("users", "phone", account);
            if (user == null) throw new ApiError(0, "该手机号未注册");
            if (!AccountApi.checkCode(r.server.store(), account, pwd)) throw new ApiError(0, "验证码错误");
        } else {
            throw new ApiError(0, "不支持的登录方式");
        }
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x & 0xff));
        user.put("token", token.toString());
        return userJson(user);
    }

    /** Keeps one stat row: the named params, the device and the action header. */
    private static Object record(Req r, String section, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, r.str(k));
        m.put("devicenum", r.headers.getOrDefault("devicenum", ""));
        m.put("action_header", r.headers.getOrDefault("action", ""));
        m.put("time", System.currentTimeMillis() / 1000);
        r.server.store().list(section).add(m);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> problems(Map<String, Object> help) {
        Object p = help.get("problems");
        return p instanceof List ? (List<Map<String, Object>>) p : new ArrayList<Map<String, Object>>();
    }

    /** The ads of one adType: the first one's img/gameId/gameName/title and all of them in mArrayBean; {img:""} when none. */
    private static Object ad(Req r) {
        String adType = r.str("adType");
        Map<String, Object> out = new LinkedHashMap<>();
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> a : r.server.store().list("ads")) {
            if (!adType.equals(String.valueOf(a.get("adType")))) continue;
            if (all.isEmpty()) {
                out.put("img", a.get("img"));
                out.put("gameId", a.get("gameId"));
                out.put("gameName", a.get("gameName"));
                out.put("title", a.get("title"));
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("img", a.get("img"));
            item.put("relation_id", a.get("gameId"));
            item.put("gameName", a.get("gameName"));
            all.add(item);
        }
        if (all.isEmpty()) out.put("img", "");
        out.put("mArrayBean", all);
        return out;
    }

    /**
     * The newest app version of section "app_versions" as a one-channel game whose APK is the app's own
     * package at that versionCode; mustUpdate when the caller's version is below its minVersionCode.
     */
    private static Object checkUpdate(Req r) throws ApiError {
        Map<String, Object> latest = null;
        for (Map<String, Object> v : r.server.store().list("app_versions")) {
            if (latest == null || num(v.get("versionCode")) > num(latest.get("versionCode"))) latest = v;
        }
        if (latest == null) throw new ApiError(0, "暂无版本信息");
        String pkg = r.str("package");
        if (pkg.isEmpty()) pkg = "com.sysavik.speed";
        long versionCode = num(latest.get("versionCode"));
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("gameId", "0");
        channel.put("gameName", latest.get("name"));
        channel.put("channel", r.str("channel"));
        channel.put("channel_name", "官方版");
        channel.put("pkgName", pkg);
        channel.put("versionCode", versionCode);
        channel.put("gameVersionName", latest.get("versionName"));
        channel.put("gameDownloadUrl", "{base}/files/apk/" + pkg + "_" + versionCode + ".apk");
        channel.put("isAcceleration", 1);
        List<Object> channels = new ArrayList<>();
        channels.add(channel);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("gameId", "0");
        out.put("gameName", latest.get("name"));
        out.put("mustUpdate", r.num("version", 0) < num(latest.get("minVersionCode")) ? 1 : 0);
        out.put("downloadDiliverGames", channels);
        return out;
    }

    /** Games by list type, paged by offset/size. */
    private static Object gameList(Req r) throws ApiError {
        int type = r.num("type", 0);
        List<Map<String, Object>> games = new ArrayList<>();
        for (Map<String, Object> g : r.server.store().list("games")) {
            if (type == 11 && !isPlugin(g)) continue;
            if (type == 12 && num(g.get("isWelfare")) != 1) continue;
            games.add(g);
        }
        Comparator<Map<String, Object>> byDownloads = Comparator.comparingLong(g -> -num(g.get("downloadNum")));
        Comparator<Map<String, Object>> byOnline = Comparator.comparing(g -> String.valueOf(g.get("onlineTime")));
        switch (type) {
            case 6:
            case 13:
                games.sort(byOnline.reversed());
                break;
            case 11:
            case 12:
                games.sort(byDownloads);
                break;
            case 14:
                games.sort(Comparator.comparingLong(g -> -num(g.get("weekDownloadNum"))));
                break;
            default:
                throw new ApiError(0, "未知的列表类型");
        }
        int offset = Math.max(0, r.num("offset", 0));
        int size = Math.max(0, r.num("size", 10));
        List<Object> out = new ArrayList<>();
        for (int i = offset; i < games.size() && i < offset + size; i++) out.add(gameJson(r.server, games.get(i)));
        return out;
    }

    /** A game with a speed-up (plug-in) build among its channels. */
    @SuppressWarnings("unchecked")
    private static boolean isPlugin(Map<String, Object> g) {
        Object l = g.get("downloadDiliverGames");
        if (l instanceof List) {
            for (Object c : (List<Object>) l) {
                if (c instanceof Map && num(((Map<String, Object>) c).get("isAcceleration")) == 2) return true;
            }
        }
        return false;
    }

    private static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return (long) Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
