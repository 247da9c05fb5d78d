package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Trading market: deal list with filters and order, suggestions, detail, collections per user. */
final class MarketApi {
    /** Trade type names by the index the app sends (its filter list). */
    static final String[] TRADE_TYPES = {"", "开局号", "首充号", "IOS代充", "代练", "陪玩", "卖号", "其他"};

    static void register(StubServer s) {
        s.register("Market", "businessList", MarketApi::businessList);
        s.register("Market", "notice", MarketApi::notice);
        s.register("Market", "dealDetail", MarketApi::dealDetail);
        s.register("Market", "collect", MarketApi::collect);
        s.register("Market", "myCollection", MarketApi::myCollection);
    }

    static String gameName(Store st, Object gameId) {
        Map<String, Object> g = st.find("games", "gameId", gameId);
        return g == null ? "" : String.valueOf(g.get("gameName"));
    }

    static double price(Map<String, Object> d) {
        return Double.parseDouble(String.valueOf(d.get("price")));
    }

    static long time(Map<String, Object> d) {
        return (long) Double.parseDouble(String.valueOf(d.get("time")));
    }

    /** A list row: the MarketItemBean keys. */
    static Map<String, Object> item(Store st, Map<String, Object> d) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> g = st.find("games", "gameId", d.get("gameId"));
        m.put("businessId", d.get("businessId"));
        m.put("title", d.get("title"));
        m.put("icon", g == null ? "" : g.get("gameIconUrl"));
        m.put("gameName", g == null ? "" : g.get("gameName"));
        m.put("server", d.get("server"));
        m.put("tradeTypeName", TRADE_TYPES[((Number) d.get("tradeType")).intValue()]);
        m.put("price", d.get("price"));
        m.put("time", d.get("time"));
        return m;
    }

    static List<Object> page(List<?> all, Req r) {
        int offset = Math.max(0, r.num("offset", 0));
        int size = r.num("size", 10);
        List<Object> out = new ArrayList<>();
        for (int i = offset; i < all.size() && out.size() < size; i++) out.add(all.get(i));
        return out;
    }

    static Object businessList(Req r) {
        Store st = r.server.store();
        String kw = r.str("keyword").trim().toLowerCase();
        String type = r.str("tradeType");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : st.list("deals")) {
            if (!type.isEmpty() && !type.equals(String.valueOf(d.get("tradeType")))) continue;
            if (!kw.isEmpty() && !gameName(st, d.get("gameId")).toLowerCase().contains(kw)
                    && !String.valueOf(d.get("title")).toLowerCase().contains(kw)) continue;
            found.add(d);
        }
        String order = r.str("orderType");
        Comparator<Map<String, Object>> cmp;
        if ("2".equals(order)) cmp = (a, b) -> Double.compare(price(b), price(a));
        else if ("3".equals(order)) cmp = (a, b) -> Double.compare(price(a), price(b));
        else cmp = (a, b) -> Long.compare(time(b), time(a));
        found.sort(cmp);
        List<Object> list = new ArrayList<>();
        for (Object d : page(found, r)) list.add(item(st, (Map<String, Object>) d));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("ads", st.list("market_ads"));
        data.put("deals", st.list("market_sold"));
        return data;
    }

    static Object notice(Req r) {
        String kw = r.str("keyword").trim().toLowerCase();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : r.server.store().list("games")) {
            if (kw.isEmpty() || String.valueOf(g.get("gameName")).toLowerCase().contains(kw)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("gameName", g.get("gameName"));
                m.put("gameIcon", g.get("gameIconUrl"));
                out.add(m);
            }
        }
        return out;
    }

    static Map<String, Object> deal(Req r) throws ApiError {
        Map<String, Object> d = r.server.store().find("deals", "businessId", r.str("dealId"));
        if (d == null) throw new ApiError(3, "该交易不存在");
        return d;
    }

    static boolean collected(Store st, Object userId, Object dealId) {
        for (Map<String, Object> c : st.list("collections")) {
            if (String.valueOf(userId).equals(String.valueOf(c.get("userId")))
                    && String.valueOf(dealId).equals(String.valueOf(c.get("dealId")))) return true;
        }
        return false;
    }

    static Object dealDetail(Req r) throws ApiError {
        Store st = r.server.store();
        Map<String, Object> d = deal(r);
        Map<String, Object> g = st.find("games", "gameId", d.get("gameId"));
        Map<String, Object> m = new LinkedHashMap<>(d);
        m.put("icon", g == null ? "" : g.get("gameIconUrl"));
        if (g != null && g.get("downloadDiliverGames") instanceof List && !((List<?>) g.get("downloadDiliverGames")).isEmpty()) {
            m.put("baseGameInfoBean", ((List<?>) g.get("downloadDiliverGames")).get(0));
        }
        m.put("webUrl", r.server.baseUrl() + "/deal/" + d.get("businessId"));
        Map<String, Object> u = r.user();
        m.put("isCollect", u != null && collected(st, u.get("userId"), d.get("businessId")) ? 2 : 1);
        return m;
    }

    static Object collect(Req r) throws ApiError {
        Map<String, Object> u = r.needUser();
        Map<String, Object> d = deal(r);
        Store st = r.server.store();
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (st) {
            if (collected(st, u.get("userId"), d.get("businessId"))) {
                Iterator<Map<String, Object>> it = st.list("collections").iterator();
                while (it.hasNext()) {
                    Map<String, Object> c = it.next();
                    if (String.valueOf(u.get("userId")).equals(String.valueOf(c.get("userId")))
                            && String.valueOf(d.get("businessId")).equals(String.valueOf(c.get("dealId")))) it.remove();
                }
                r.msg = "已取消收藏";
                data.put("isCollected", 0);
            } else {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("userId", u.get("userId"));
                c.put("dealId", d.get("businessId"));
                st.list("collections").add(0, c);
                r.msg = "收藏成功";
                data.put("isCollected", 1);
            }
        }
        return data;
    }

    static Object myCollection(Req r) throws ApiError {
        Map<String, Object> u = r.needUser();
        Store st = r.server.store();
        List<Object> mine = new ArrayList<>();
        for (Map<String, Object> c : st.list("collections")) {
            if (!String.valueOf(u.get("userId")).equals(String.valueOf(c.get("userId")))) continue;
            Map<String, Object> d = st.find("deals", "businessId", c.get("dealId"));
            if (d != null) mine.add(item(st, d));
        }
        return page(mine, r);
    }
}
