/*
 * Function2 that redraws TileUi.statusDot with the two captured flags each time it is invoked,
 * using the first argument as composer and ignoring the second.
 */
package app.media2;

public final class CallOptionLambda implements kotlin.jvm.functions.Function2 {
    public final boolean active;
    public final boolean enabled;
    public final int changed;
    public final int defaults;

    public CallOptionLambda(int changed, int defaults, boolean active, boolean enabled) {
        this.active = active;
        this.enabled = enabled;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        u2.q_2 composer = (u2.q_2) obj;
        // Bit 0 is forced on before the value goes to w; for example, changed 6 becomes 7.
        TileUi.statusDot(this.active, this.enabled, composer, u2.x_2.w(this.changed | 1), this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
