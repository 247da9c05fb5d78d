package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Home parts, game detail (welfare, servers), comments with praise and replies, subjects, the
 * open-server table with per-user reminders, the super tab. Games come from the "games" section;
 * per-game data is keyed by gameId in this file's sections (game_details, comments, kaifu, ...).
 */
final class GameApi {
    static void register(StubServer s) {
        s.register("Game", "homeFirst", GameApi::homeFirst);
        s.register("Game", "superTab", GameApi::superTab);
        s.register("Game", "detail", r -> detail(r, game(r, r.str("gameId"))));
        s.register("Game", "detailData", GameApi::detailData);
        s.register("Game", "comments", GameApi::comments);
        s.register("Game", "commentPraise", GameApi::praise);
        s.register("Game", "reply", GameApi::reply);
        s.register("Game", "subjects", r -> page(r, new ArrayList<Object>(r.server.store().list("subjects"))));
        s.register("Game", "subjectGames", GameApi::subjectGames);
        s.register("Game", "kaifu", GameApi::kaifu);
        s.register("Game", "remind", GameApi::remind);
    }

    private static Map<String, Object> game(Req r, String gameId) throws ApiError {
        Map<String, Object> g = r.server.store().find("games", "gameId", gameId);
        if (g == null) throw new ApiError(3, "游戏不存在");
        return g;
    }

    /** {title, list:[games]} of a block {title, gameIds}. */
    private static Map<String, Object> block(Req r, Map<String, Object> b) throws ApiError {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", b.get("title"));
        List<Object> list = new ArrayList<>();
        for (Object id : (List<?>) b.get("gameIds")) list.add(CoreApi.gameJson(r.server, game(r, String.valueOf(id))));
        m.put("list", list);
        return m;
    }

    private static Map<String, Object> part(Req r, String section, String part) throws ApiError {
        Map<String, Object> b = r.server.store().find(section, "part", part);
        return b == null ? null : block(r, b);
    }

    private static Object homeFirst(Req r) throws ApiError {
        Map<String, Object> out = new LinkedHashMap<>();
        List<Object> banner = new ArrayList<>();
        for (Map<String, Object> a : r.server.store().list("home_banner")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("img", a.get("img"));
            m.put("relation_id", a.get("gameId"));
            m.put("gameName", game(r, String.valueOf(a.get("gameId"))).get("gameName"));
            banner.add(m);
        }
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("mArrayBean", banner);
        out.put("banner", ad);
        out.put("one", part(r, "home_blocks", "one"));
        out.put("two", part(r, "home_blocks", "two"));
        List<Map<String, Object>> notices = r.server.store().list("home_notices");
        out.put("notice", notices.isEmpty() ? new LinkedHashMap<>() : notices.get(0));
        return out;
    }

    private static Object superTab(Req r) throws ApiError {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("notices", r.server.store().list("rebate_notices"));
        out.put("tabData", Json.write(r.server.store().list("classify_tabs")));
        out.put("first", part(r, "super_blocks", "first"));
        out.put("mulit", part(r, "super_blocks", "mulit"));
        out.put("channel", part(r, "super_blocks", "channel"));
        out.put("subject", r.server.store().list("subjects").get(0));
        return out;
    }

    /** The game (BaseGameInfoBean keys) with its detail entry of game_details merged in. */
    private static Map<String, Object> detail(Req r, Map<String, Object> g) {
        Map<String, Object> m = CoreApi.gameJson(r.server, g);
        m.put("gameIcon", g.get("gameIconUrl"));
        m.put("gameShareUrl", r.server.baseUrl() + "/share/game/" + g.get("gameId"));
        Map<String, Object> d = r.server.store().find("game_details", "gameId", g.get("gameId"));
        if (d != null) {
            for (Map.Entry<String, Object> e : d.entrySet()) {
                if (!e.getKey().equals("kefuQQ")) m.put(e.getKey(), e.getValue());
            }
        }
        return m;
    }

    private static Object detailData(Req r) throws ApiError {
        Map<String, Object> g = game(r, r.str("gameId"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("detail", detail(r, g));
        Map<String, Object> d = r.server.store().find("game_details", "gameId", g.get("gameId"));
        if (d != null && d.get("kefuQQ") != null) {
            Map<String, Object> server = new LinkedHashMap<>();
            server.put("qq", d.get("kefuQQ"));
            out.put("server", server);
        }
        return out;
    }

    private static List<Object> page(Req r, List<Object> all) {
        int offset = Math.max(0, r.num("offset", 0));
        int size = Math.max(0, r.num("size", 10));
        return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(offset + size, all.size())));
    }

    private static String time(Object seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(((Number) seconds).longValue() * 1000));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> commentJson(Req r, Map<String, Object> c, String userId) {
        Map<String, Object> u = r.server.store().find("users", "userId", c.get("userId"));
        List<Object> praisedBy = (List<Object>) c.get("praisedBy");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("commentId", c.get("commentId"));
        m.put("commentUserName", u == null ? "" : u.get("nickName") == null || "".equals(u.get("nickName")) ? u.get("userName") : u.get("nickName"));
        m.put("commentUserPicUrl", u == null ? "" : u.get("userIcon"));
        m.put("commentContent", c.get("content"));
        m.put("commentTime", time(c.get("time")));
        m.put("commentPraise", praisedBy.size());
        m.put("isPraise", userId != null && praisedBy.contains(userId));
        List<Object> replies = new ArrayList<>();
        for (Map<String, Object> s : r.server.store().list("comments")) {
            if (String.valueOf(c.get("commentId")).equals(s.get("pid"))) replies.add(commentJson(r, s, userId));
        }
        m.put("applyNum", replies.size());
        m.put("applyList", replies.subList(0, Math.min(3, replies.size())));
        return m;
    }

    /** A game's comments (not replies), newest first, paged. */
    private static Object comments(Req r) {
        Map<String, Object> u = r.user();
        String userId = u == null ? null : String.valueOf(u.get("userId"));
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map<String, Object> c : r.server.store().list("comments")) {
            if (r.str("gameId").equals(String.valueOf(c.get("gameId"))) && "".equals(String.valueOf(c.get("pid")))) top.add(c);
        }
        top.sort((a, b) -> Long.compare(((Number) b.get("time")).longValue(), ((Number) a.get("time")).longValue()));
        List<Object> list = new ArrayList<>();
        for (Object c : page(r, new ArrayList<Object>(top))) list.add(commentJson(r, (Map<String, Object>) c, userId));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("comments", list);
        return out;
    }

    /** Praise toggles per user: a second praise by the same user takes it back. */
    @SuppressWarnings("unchecked")
    private static Object praise(Req r) throws ApiError {
        String userId = String.valueOf(r.needUser().get("userId"));
        Map<String, Object> c = r.server.store().find("comments", "commentId", r.str("commentId"));
        if (c == null) throw new ApiError(3, "评论不存在");
        List<Object> praisedBy = (List<Object>) c.get("praisedBy");
        boolean praised = !praisedBy.remove(userId);
        if (praised) praisedBy.add(userId);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("commentPraise", praisedBy.size());
        out.put("isPraise", praised);
        return out;
    }

    private static Object reply(Req r) throws ApiError {
        String userId = String.valueOf(r.needUser().get("userId"));
        game(r, r.str("gameId"));
        if (r.str("content").trim().isEmpty()) throw new ApiError(3, "评论内容不能为空");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("commentId", String.valueOf(r.server.store().nextId()));
        c.put("gameId", r.str("gameId"));
        c.put("userId", userId);
        c.put("content", r.str("content"));
        c.put("time", System.currentTimeMillis() / 1000);
        c.put("pid", "");
        c.put("praisedBy", new ArrayList<Object>());
        r.server.store().list("comments").add(c);
        return new LinkedHashMap<String, Object>();
    }

    private static Object subjectGames(Req r) throws ApiError {
        Map<String, Object> subject = r.server.store().find("subjects", "id", r.str("subjectId"));
        if (subject == null) throw new ApiError(3, "专题不存在");
        List<Object> games = new ArrayList<>();
        for (Object id : (List<?>) subject.get("gameIds")) games.add(CoreApi.gameJson(r.server, game(r, String.valueOf(id))));
        return page(r, games);
    }

    /** Start of today (local time) in seconds. */
    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static boolean reminded(Req r, String userId, Object kid) {
        for (Map<String, Object> m : r.server.store().list("reminders")) {
            if (String.valueOf(m.get("userId")).equals(userId) && String.valueOf(m.get("kid")).equals(String.valueOf(kid))) return true;
        }
        return false;
    }

    /**
     * Open-server rows: day 0 today, 1 tomorrow, 2 the days after; -1 every day (with gameId, the
     * game's 开服 tab). A row's date is its day offset plus hour; state 2 once opened, else 1 when
     * the user has a reminder on it.
     */
    private static Object kaifu(Req r) throws ApiError {
        int day = r.num("day", 0);
        String gameId = r.str("gameId");
        Map<String, Object> u = r.user();
        String userId = u == null ? null : String.valueOf(u.get("userId"));
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> k : r.server.store().list("kaifu")) {
            int d = ((Number) k.get("day")).intValue();
            if (!gameId.isEmpty() && !gameId.equals(String.valueOf(k.get("gameId")))) continue;
            if (day >= 0 && (day < 2 ? d != day : d < 2)) continue;
            Map<String, Object> m = CoreApi.gameJson(r.server, game(r, String.valueOf(k.get("gameId"))));
            long date = today() + d * 86400L + ((Number) k.get("hour")).longValue() * 3600;
            m.put("kid", k.get("kid"));
            m.put("type", k.get("type"));
            m.put("serverName", k.get("serverName"));
            m.put("date", date);
            m.put("state", date <= now ? 2 : userId != null && reminded(r, userId, k.get("kid")) ? 1 : 0);
            rows.add(m);
        }
        rows.sort((a, b) -> Long.compare((Long) a.get("date"), (Long) b.get("date")));
        return page(r, new ArrayList<Object>(rows));
    }

    /** Toggles the user's reminder on a row; answers the row's new state. */
    private static Object remind(Req r) throws ApiError {
        String userId = String.valueOf(r.needUser().get("userId"));
        if (r.server.store().find("kaifu", "kid", r.str("kid")) == null) throw new ApiError(3, "开服信息不存在");
        List<Map<String, Object>> reminders = r.server.store().list("reminders");
        boolean on = !reminders.removeIf(m -> String.valueOf(m.get("userId")).equals(userId) && r.str("kid").equals(String.valueOf(m.get("kid"))));
        if (on) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", userId);
            m.put("kid", r.str("kid"));
            reminders.add(m);
        }
        r.msg = on ? "已设置开服提醒" : "已取消开服提醒";
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("state", on ? 1 : 0);
        return out;
    }
}
