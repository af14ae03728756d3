package app.media2;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Every kind does the same thing. `kind` only tells instances apart.
 */
public final class DelayedTrackAction implements Function0 {
    public final int kind;
    public final v3.a_2 tracker;
    public final Function0 next;

    public DelayedTrackAction(v3.a_2 tracker, Function0 next, int kind) {
        this.kind = kind;
        this.tracker = tracker;
        this.next = next;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The tracker call comes first, so if it throws, `next` is not run.
                tracker.a(9);
                next.invoke();
                return Unit.INSTANCE;
            case 1:
                tracker.a(9);
                next.invoke();
                return Unit.INSTANCE;
            default:
                tracker.a(9);
                next.invoke();
                return Unit.INSTANCE;
        }
    }
}
