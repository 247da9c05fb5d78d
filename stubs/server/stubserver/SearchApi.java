package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Search (hot words, games by keyword), gifts with codes per user, wanted channels with votes, plug-in requests. */
final class SearchApi {
    static void register(StubServer s) {
        s.register("Search", "hot", r -> r.server.store().list("hot_searches"));
        s.register("Search", "searchGame", SearchApi::searchGame);
        s.register("Gift", "detail", SearchApi::giftDetail);
        s.register("Gift", "gameGifts", SearchApi::gameGifts);
        s.register("Gift", "get", SearchApi::giftGet);
        s.register("Channel", "moreChannel", SearchApi::moreChannel);
        s.register("Channel", "addMoreChannel", SearchApi::addMoreChannel);
        s.register("Port", "wordList", r -> r.server.store().list("ports"));
        s.register("Port", "addMoreGame", SearchApi::addMoreGame);
    }

    static boolean has(Object field, String kw) {
        return String.valueOf(field).toLowerCase().contains(kw);
    }

    static Object searchGame(Req r) {
        Store st = r.server.store();
        String kw = r.str("keyword").trim().toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> g : st.list("games")) {
            if (!kw.isEmpty() && (has(g.get("gameName"), kw) || has(g.get("gameType"), kw) || has(g.get("tags"), kw))) {
                found.add(g);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", MarketApi.page(found, r));
        Map<String, Object> ad = null;
        for (Map<String, Object> a : st.list("search_ads")) {
            if (!kw.isEmpty() && kw.contains(String.valueOf(a.get("keyword")).toLowerCase())) {
                ad = st.find("games", "gameId", a.get("gameId"));
                break;
            }
        }
        data.put("adGame", ad);
        return data;
    }

    // ---- gifts: "gifts" holds the codes not yet handed out, "user_gifts" the handed-out ones

    static Map<String, Object> gift(Req r) throws ApiError {
        Map<String, Object> g = r.server.store().find("gifts", "gId", r.str("giftId"));
        if (g == null) throw new ApiError(3, "该礼包不存在");
        return g;
    }

    @SuppressWarnings("unchecked")
    static List<Object> codes(Map<String, Object> g) {
        if (!(g.get("codes") instanceof List)) g.put("codes", new ArrayList<>());
        return (List<Object>) g.get("codes");
    }

    static List<Map<String, Object>> given(Store st, Object giftId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : st.list("user_gifts")) {
            if (String.valueOf(giftId).equals(String.valueOf(u.get("giftId")))) out.add(u);
        }
        return out;
    }

    static String codeOf(Store st, Map<String, Object> g, Map<String, Object> user) {
        if (user == null) return "";
        for (Map<String, Object> u : given(st, g.get("gId"))) {
            if (String.valueOf(user.get("userId")).equals(String.valueOf(u.get("userId")))) return String.valueOf(u.get("giftCode"));
        }
        return "";
    }

    static boolean expired(Map<String, Object> g) {
        return ((Number) g.get("endDate")).longValue() < System.currentTimeMillis() / 1000;
    }

    /** 1 can get, 2 got (code), 3 expired, 4 none left, 5 none left but 淘号 possible. */
    static int state(Store st, Map<String, Object> g, Map<String, Object> user) {
        if (!codeOf(st, g, user).isEmpty()) return 2;
        if (expired(g)) return 3;
        if (!codes(g).isEmpty()) return 1;
        return given(st, g.get("gId")).isEmpty() ? 4 : 5;
    }

    static Object giftDetail(Req r) throws ApiError {
        Store st = r.server.store();
        Map<String, Object> g = gift(r);
        Map<String, Object> game = st.find("games", "gameId", g.get("gameId"));
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"gId", "gameId", "giftName", "giftContent", "giftMethod", "giftNotice", "startDate", "endDate", "shareUrl"}) {
            m.put(k, g.get(k));
        }
        m.put("gameName", game == null ? "" : game.get("gameName"));
        m.put("gameIconUrl", game == null ? "" : game.get("gameIconUrl"));
        int total = Math.max(1, ((Number) g.get("total")).intValue());
        m.put("remainingNum", codes(g).size() * 100 / total);
        m.put("giftState", state(st, g, r.user()));
        m.put("giftCode", codeOf(st, g, r.user()));
        return m;
    }

    static Object gameGifts(Req r) {
        Store st = r.server.store();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : st.list("gifts")) {
            if (!r.str("gameId").equals(String.valueOf(g.get("gameId")))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("giftId", g.get("gId"));
            m.put("giftName", g.get("giftName"));
            m.put("giftContent", g.get("giftContent"));
            m.put("state", state(st, g, r.user()));
            m.put("giftCode", codeOf(st, g, r.user()));
            out.add(m);
        }
        return out;
    }

    static Object giftGet(Req r) throws ApiError {
        Map<String, Object> user = r.needUser();
        Store st = r.server.store();
        Map<String, Object> g = gift(r);
        Map<String, Object> data = new LinkedHashMap<>();
        if (r.num("tao", 0) == 1) {
            List<Map<String, Object>> given = given(st, g.get("gId"));
            if (given.isEmpty()) throw new ApiError(3, "暂时没有可淘的礼包码");
            data.put("hasGet", false);
            data.put("serials", given.get((int) (Math.random() * given.size())).get("giftCode"));
            return data;
        }
        String mine = codeOf(st, g, user);
        if (!mine.isEmpty()) {
            data.put("hasGet", true);
            data.put("serials", mine);
            return data;
        }
        if (expired(g)) throw new ApiError(3, "礼包已过期");
        if (codes(g).isEmpty()) throw new ApiError(3, "礼包已领完");
        String code = String.valueOf(codes(g).remove(0));
        Map<String, Object> game = st.find("games", "gameId", g.get("gameId"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", user.get("userId"));
        row.put("giftId", g.get("gId"));
        row.put("gameId", g.get("gameId"));
        row.put("giftName", g.get("giftName"));
        row.put("giftCode", code);
        row.put("gameIconUrl", game == null ? "" : game.get("gameIconUrl"));
        row.put("giftendDate", g.get("endDate"));
        st.list("user_gifts").add(row);
        r.msg = "领取成功";
        data.put("hasGet", false);
        data.put("serials", code);
        return data;
    }

    // ---- wanted channels ("要端口"): one vote per user (or per device when logged out)

    static String voter(Req r) {
        Map<String, Object> u = r.user();
        return u != null ? String.valueOf(u.get("userId")) : "dev:" + r.headers.getOrDefault("devicenum", "");
    }

    @SuppressWarnings("unchecked")
    static List<Object> voters(Map<String, Object> c) {
        if (!(c.get("voters") instanceof List)) c.put("voters", new ArrayList<>());
        return (List<Object>) c.get("voters");
    }

    static Object moreChannel(Req r) {
        String voter = voter(r);
        List<Map<String, Object>> list = new ArrayList<>();
        int total = 0;
        for (Map<String, Object> c : r.server.store().list("channel_requests")) {
            if (!r.str("gameId").equals(String.valueOf(c.get("gameId")))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("channel_id", c.get("channel_id"));
            m.put("channel_name", c.get("channel_name"));
            m.put("votes", voters(c).size());
            m.put("voted", voters(c).contains(voter));
            total += voters(c).size();
            list.add(m);
        }
        list.sort((a, b) -> (Integer) b.get("votes") - (Integer) a.get("votes"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", total);
        data.put("list", list);
        return data;
    }

    static Object addMoreChannel(Req r) throws ApiError {
        String name = r.str("name").trim();
        if (name.isEmpty()) throw new ApiError(3, "请填写端口名称");
        Store st = r.server.store();
        String voter = voter(r);
        Map<String, Object> found = null;
        for (Map<String, Object> c : st.list("channel_requests")) {
            if (!r.str("gameId").equals(String.valueOf(c.get("gameId")))) continue;
            if (r.str("channel_id").equals(String.valueOf(c.get("channel_id")))
                    || name.equalsIgnoreCase(String.valueOf(c.get("channel_name")))) {
                found = c;
                break;
            }
        }
        if (found == null) {
            found = new LinkedHashMap<>();
            found.put("gameId", r.str("gameId"));
            found.put("channel_id", String.valueOf(st.nextId()));
            found.put("channel_name", name);
            found.put("voters", new ArrayList<>());
            st.list("channel_requests").add(found);
        } else if (voters(found).contains(voter)) {
            throw new ApiError(3, "您已经要过这个端口了");
        }
        voters(found).add(voter);
        r.msg = "提交成功";
        return null;
    }

    static Object addMoreGame(Req r) throws ApiError {
        if (r.str("gameName").isEmpty()) throw new ApiError(3, "请填写游戏名称");
        if (r.str("portName").isEmpty()) throw new ApiError(3, "请填写游戏端口");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(r.server.store().nextId()));
        m.put("gameName", r.str("gameName"));
        m.put("portId", r.str("portId"));
        m.put("portName", r.str("portName"));
        m.put("userId", r.user() == null ? "" : r.user().get("userId"));
        m.put("time", System.currentTimeMillis() / 1000);
        r.server.store().list("plugin_requests").add(m);
        r.msg = "提交成功";
        return m;
    }
}
