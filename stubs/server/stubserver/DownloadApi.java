package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Download endpoints: start/complete statistics, a game's download info by id, and which installed
 * packages the server knows (newer versions, speed-up builds = channels with isAcceleration 2).
 */
final class DownloadApi {
    private static final String[] GAME_KEYS = {"gameId", "gameName", "gameIconUrl", "gameType", "gamePlatform",
            "gameIntroduce", "tags", "isWelfare"};

    static void register(final StubServer s) {
        s.register("Download", "start", new Api() {
            @Override
            public Object handle(Req r) throws ApiError {
                return stat(s, r, "start");
            }
        });
        s.register("Download", "complete", new Api() {
            @Override
            public Object handle(Req r) throws ApiError {
                return stat(s, r, "complete");
            }
        });
        s.register("Download", "gameInfo", new Api() {
            @Override
            public Object handle(Req r) throws ApiError {
                Map<String, Object> game = s.store().find("games", "gameId", r.str("gameId"));
                if (game == null) throw new ApiError(3, "游戏不存在");
                Map<String, Object> best = null;
                for (Map<String, Object> c : channels(game)) {
                    if (best == null || num(best.get("isAcceleration")) == 2 && num(c.get("isAcceleration")) != 2) best = c;
                }
                if (best == null) throw new ApiError(3, "该游戏暂无下载");
                return new LinkedHashMap<>(best);
            }
        });
        s.register("Download", "localGames", new Api() {
            @Override
            public Object handle(Req r) throws ApiError {
                Object parsed = Json.parse(r.str("packages").isEmpty() ? "[]" : r.str("packages"));
                if (!(parsed instanceof List)) throw new ApiError(3, "packages 格式错误");
                List<Object> result = new ArrayList<>();
                for (Object o : (List<?>) parsed) {
                    if (!(o instanceof Map)) continue;
                    Map<?, ?> p = (Map<?, ?>) o;
                    Map<String, Object> known = localGame(s, String.valueOf(p.get("pkgName")), num(p.get("versionCode")),
                            Boolean.TRUE.equals(p.get("jiasu")));
                    if (known != null) result.add(known);
                }
                return result;
            }
        });
    }

    private static Object stat(StubServer s, Req r, String type) throws ApiError {
        Map<String, Object> game = s.store().find("games", "gameId", r.str("gameId"));
        if (game == null) throw new ApiError(3, "游戏不存在");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("type", type);
        row.put("gameId", r.str("gameId"));
        row.put("source", r.str("source"));
        row.put("channel_name", r.str("channel_name"));
        row.put("gamePlatform", r.str("gamePlatform"));
        row.put("time", System.currentTimeMillis());
        s.store().list("download_stats").add(row);
        if ("complete".equals(type)) {
            synchronized (game) {
                game.put("downloadNum", num(game.get("downloadNum")) + 1);
            }
        }
        return null;
    }

    /** The installed package's game with its best channel: a speed-up build for a speed-up copy, else a plain one. */
    private static Map<String, Object> localGame(StubServer s, String pkg, int versionCode, boolean jiasu) {
        for (Map<String, Object> game : s.store().list("games")) {
            Map<String, Object> best = null;
            boolean hasSpeedBuild = false;
            for (Map<String, Object> c : channels(game)) {
                if (!pkg.equals(c.get("pkgName"))) continue;
                boolean speed = num(c.get("isAcceleration")) == 2;
                hasSpeedBuild |= speed;
                boolean fits = speed == jiasu;
                boolean bestFits = best != null && (num(best.get("isAcceleration")) == 2) == jiasu;
                if (best == null || fits && !bestFits
                        || fits == bestFits && num(c.get("versionCode")) > num(best.get("versionCode"))) {
                    best = c;
                }
            }
            if (best == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : GAME_KEYS) {
                if (game.containsKey(k)) m.put(k, game.get(k));
            }
            List<Object> list = new ArrayList<>();
            list.add(new LinkedHashMap<>(best));
            m.put("downloadDiliverGames", list);
            m.put("canUpdate", num(best.get("versionCode")) > versionCode ? 1 : 0);
            m.put("canPlugin", !jiasu && hasSpeedBuild);
            m.put("rebate", game.containsKey("rebate") ? game.get("rebate") : "");
            m.put("gameSize", size(String.valueOf(game.get("size"))));
            return m;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> channels(Map<String, Object> game) {
        List<Map<String, Object>> l = new ArrayList<>();
        Object o = game.get("downloadDiliverGames");
        if (o instanceof List) {
            for (Object c : (List<Object>) o) {
                if (c instanceof Map) l.add((Map<String, Object>) c);
            }
        }
        return l;
    }

    private static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return (int) Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "89.5M" → bytes */
    private static long size(String s) {
        try {
            if (s.endsWith("M")) return (long) (Double.parseDouble(s.substring(0, s.length() - 1)) * 1024 * 1024);
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
