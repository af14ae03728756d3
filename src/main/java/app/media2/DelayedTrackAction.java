/*
 * A no-argument callback that passes its HapticFeedback and the value 9 to v3.a_2.a and then runs
 * next. Every kind does the same two steps in the same order, so kind does not change behaviour.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DelayedTrackAction implements Function0 {
    public final int kind;
    public final androidx.compose.ui.hapticfeedback.HapticFeedback tracker;
    public final Function0 next;

    public DelayedTrackAction(androidx.compose.ui.hapticfeedback.HapticFeedback tracker, Function0 next, int kind) {
        this.kind = kind;
        this.tracker = tracker;
        this.next = next;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                v3.a_2.a(tracker, 9);
                // next runs only after v3.a_2.a returns, so an exception there skips it.
                next.invoke();
                return Unit.INSTANCE;
            case 1:
                v3.a_2.a(tracker, 9);
                next.invoke();
                return Unit.INSTANCE;
            default:
                v3.a_2.a(tracker, 9);
                next.invoke();
                return Unit.INSTANCE;
        }
    }
}
