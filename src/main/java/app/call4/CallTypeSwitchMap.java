/*
 * Maps each CallType ordinal to a case number: ordinal 0 gets 1 and every other ordinal stays 0.
 */
package app.call4;

import app.media2.CallType;

// Ordinal lookup table for switches over CallType.
public abstract class CallTypeSwitchMap {
    public static final int[] SWITCH_MAP;

    static {
        int[] is = new int[CallType.values().length];
        try {
            CallType[] callTypes = CallType.values();
            is[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        SWITCH_MAP = is;
    }
}
