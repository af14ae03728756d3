package app.actions;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Clears two states at once; the stories page uses it once a shared file (path and mime type) has
 * been taken over.
 */
public final class StateResetAction implements Function0 {
    public final MutableState first;
    public final MutableState second;
    public final int kind;

    public StateResetAction(MutableState first, MutableState second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        this.first.setValue(null);
        this.second.setValue(null);
        return Unit.INSTANCE;
    }
}
