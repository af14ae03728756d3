package app.actions;

import androidx.compose.runtime.MutableIntState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The stories tab's camera request counter: kind 1 marks the request handled (back to 0).
 */
public final class CounterAction implements Function0 {
    public final MutableIntState counter;
    public final int kind;

    public CounterAction(MutableIntState counter, int kind) {
        this.counter = counter;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        this.counter.setIntValue(0);
        return Unit.INSTANCE;
    }
}
