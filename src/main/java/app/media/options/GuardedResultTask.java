/*
 * A Callable that launches through proxyBuilder's instance with the stored forceLaunch flag. It
 * returns null if cancelled and Unit if launchGate is disposed. Otherwise it calls
 * launchGate.instance() first and returns launch's result.
 */
package app.media.options;

import cancellation.CancelProbe;
import kotlin.Unit;

import java.util.concurrent.Callable;

public final class GuardedResultTask implements Callable {
    public final CancelProbe cancelProbe;
    public final boolean forceLaunch;
    public final CellSpec launchGate;
    public final CellSpec proxyBuilder;

    public GuardedResultTask(CancelProbe cancelProbe, CellSpec launchGate, CellSpec proxyBuilder, boolean forceLaunch) {
        this.cancelProbe = cancelProbe;
        this.launchGate = launchGate;
        this.proxyBuilder = proxyBuilder;
        this.forceLaunch = forceLaunch;
    }

    @Override
    public final Object call() {
        // Null for cancellation and Unit for a disposed gate let a caller tell the two skip cases
        // apart.
        if (this.cancelProbe.isCancelled()) {
            return null;
        }
        if (this.launchGate.isDisposed()) {
            return Unit.INSTANCE;
        }
        this.launchGate.instance();
        return this.proxyBuilder.instance().launch(this.forceLaunch);
    }
}
