/*
 * A linked map capped at 20 entries that evicts in insertion order, so adding a 21st key drops the
 * first one added. Lookups and removals with a non-String key return null, false or the given
 * default without touching the map, and containsValue is false for any non-String value.
 */
package app.call4;

import java.util.LinkedHashMap;
import java.util.Map;

public final class KeyStore extends LinkedHashMap {
    @Override
    public final Object remove(Object obj) {
        if (!(obj instanceof String)) {
            return null;
        }
        return (String) super.remove((String) obj);
    }

    @Override
    public final boolean remove(Object obj, Object obj2) {
        if (!(obj instanceof String)) {
            return false;
        }
        if (!(obj2 instanceof String)) {
            return false;
        }
        return super.remove((String) obj, (String) obj2);
    }

    @Override
    public final boolean containsKey(Object obj) {
        if (!(obj instanceof String)) {
            return false;
        }
        return super.containsKey((String) obj);
    }

    @Override
    public final boolean containsValue(Object obj) {
        if (!(obj instanceof String)) {
            return false;
        }
        return super.containsValue((String) obj);
    }

    @Override
    public final Object get(Object obj) {
        if (!(obj instanceof String)) {
            return null;
        }
        // A stored value that is not a String makes this cast throw ClassCastException.
        return (String) super.get((String) obj);
    }

    @Override
    public final Object getOrDefault(Object obj, Object obj2) {
        if (!(obj instanceof String)) {
            return obj2;
        }
        // With a String key, the default is cast to String, so a non-String default throws
        // ClassCastException.
        return (String) super.getOrDefault((String) obj, (String) obj2);
    }

    // Keeps at most 20 entries, dropping the oldest first.
    @Override
    public final boolean removeEldestEntry(Map.Entry entry) {
        return super.size() > 20;
    }
}
