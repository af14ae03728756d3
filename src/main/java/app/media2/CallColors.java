/*
 * Holds a fixed set of color values as static longs, each computed once in the static initializer
 * by passing a long constant to n3.g0_2.d. The class is abstract and has no instance members, so
 * it serves only as a holder for these constants.
 */
package app.media2;

public abstract class CallColors {
    public static final long accent;
    public static final long background;
    public static final long error;
    public static final long onPrimary;
    public static final long onSecondary;
    public static final long outline;
    public static final long overlay;
    public static final long primary;
    public static final long primary2;
    public static final long secondary;
    public static final long secondary2;
    public static final long success;
    public static final long surface;
    public static final long warning;
    public static final long white;

    static {
        primary = n3.g0_2.d(4278916122L);
        onPrimary = n3.g0_2.d(4279311137L);
        secondary = n3.g0_2.d(4280298547L);
        onSecondary = n3.g0_2.d(4280957250L);
        background = n3.g0_2.d(4278233220L);
        surface = n3.g0_2.d(4283678187L);
        error = n3.g0_2.d(4278213707L);
        // secondary2 is built from the same constant as secondary, and primary2 below from the
        // same constant as primary.
        secondary2 = n3.g0_2.d(4280298547L);
        accent = n3.g0_2.d(4293520879L);
        warning = n3.g0_2.d(4287010464L);
        success = n3.g0_2.d(4284905345L);
        white = n3.g0_2.d(4294007917L);
        overlay = n3.g0_2.d(4283721071L);
        primary2 = n3.g0_2.d(4278916122L);
        outline = n3.g0_2.d(4280429876L);
        n3.g0_2.d(4282075732L);
    }
}
