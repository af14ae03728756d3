/*
 * A Callable that runs one of two actions on proxyBuilder's instance, guarded by a cancel probe
 * and the metrics cell. Both branches return null when cancelled and skip all work when metrics is
 * disposed. Otherwise they call metrics.instance() and then proxyBuilder. Kind 0 calls apply() and
 * returns Unit, and every other kind returns applyChecked()'s result.
 */
package app.media.options;

import cancellation.CancelProbe;
import kotlin.Unit;

import java.util.concurrent.Callable;

public final class GuardedPrimaryTask implements Callable {
    // Selects which of the two tasks call() runs.
    public final int kind;
    public final CellSpec metrics;
    public final CellSpec proxyBuilder;
    public final CancelProbe cancelProbe;

    public GuardedPrimaryTask(CancelProbe cancelProbe, CellSpec metrics, CellSpec proxyBuilder, int kind) {
        this.kind = kind;
        this.cancelProbe = cancelProbe;
        this.metrics = metrics;
        this.proxyBuilder = proxyBuilder;
    }

    @Override
    public final Object call() {
        Unit unit = Unit.INSTANCE;
        CancelProbe cancelProbe = this.cancelProbe;
        CellSpec metrics = this.metrics;
        CellSpec proxyBuilder = this.proxyBuilder;
        switch (this.kind) {
            case 0:
                if (cancelProbe.isCancelled()) {
                    return null;
                }
                // A disposed metrics cell ends the task with Unit, without touching proxyBuilder.
                if (metrics.isDisposed()) {
                    return unit;
                }
                // metrics.instance() runs before the proxyBuilder call, and its return value is
                // discarded.
                metrics.instance();
                proxyBuilder.instance().apply();
                return unit;
            // Every kind other than 0 takes this branch, so for example kind 1 and kind 7 behave
            // the same.
            default:
                if (cancelProbe.isCancelled()) {
                    return null;
                }
                // In this branch a disposed metrics cell yields Boolean.FALSE instead of Unit.
                if (metrics.isDisposed()) {
                    return Boolean.FALSE;
                }
                metrics.instance();
                return proxyBuilder.instance().applyChecked();
        }
    }
}
