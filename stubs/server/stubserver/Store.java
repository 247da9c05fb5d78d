package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server's state: sections (lists of objects) seeded from data.json, changed in memory while it runs. */
public final class Store {
    private final Map<String, List<Map<String, Object>>> sections = new LinkedHashMap<>();
    private long lastId = 100000;

    @SuppressWarnings("unchecked")
    Store(Map<String, Object> seed) {
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            List<Map<String, Object>> l = new ArrayList<>();
            if (e.getValue() instanceof List) {
                for (Object o : (List<Object>) e.getValue()) {
                    if (o instanceof Map) l.add((Map<String, Object>) o);
                }
            }
            sections.put(e.getKey(), l);
        }
    }

    public synchronized List<Map<String, Object>> list(String section) {
        List<Map<String, Object>> l = sections.get(section);
        if (l == null) {
            l = new ArrayList<>();
            sections.put(section, l);
        }
        return l;
    }

    public synchronized Map<String, Object> find(String section, String key, Object value) {
        String v = String.valueOf(value);
        for (Map<String, Object> m : list(section)) {
            if (m.containsKey(key) && v.equals(String.valueOf(m.get(key)))) return m;
        }
        return null;
    }

    /** A new id, above every seeded one. */
    public synchronized long nextId() {
        return ++lastId;
    }
}
