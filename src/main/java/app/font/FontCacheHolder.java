/*
 * Shared p1.v_2 cache given to every FontResolver; loading the class also creates a
 * pb.ServiceHelper.
 */
package app.font;

import p1.v_2;

public abstract class FontCacheHolder {
    public static final v_2 cache = new v_2(14);

    static {
        new pb.ServiceHelper();
    }
}
