/*
 * A two-argument callback that calls CallVideoViewKt.CallActionButtons with four captured
 * booleans, the onDone callback and a Modifier, passing its first argument through as a q_2.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;
import u2.q_2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

public final class MediaOptionsInvoker implements Function2 {
    public final boolean autoPlay;
    public final boolean muted;
    public final boolean looping;
    public final boolean fullscreen;
    public final Function0 onDone;
    /**
     * Despite its name this holds a Modifier, passed sixth to CallActionButtons.
     */
    public final Modifier state;
    public final int changedBits;

    public MediaOptionsInvoker(boolean autoPlay, boolean muted, boolean looping, boolean fullscreen, Function0 onDone, Modifier state, int changedBits) {
        this.autoPlay = autoPlay;
        this.muted = muted;
        this.looping = looping;
        this.fullscreen = fullscreen;
        this.onDone = onDone;
        this.state = state;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q_2 composer = (q_2) composerObj;
        ((Integer) changedObj).getClass();
        // The second argument is only type-checked as an Integer. The flags passed on come from
        // changedBits with the lowest bit set, after updateChangedFlags.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        CallVideoViewKt.CallActionButtons(autoPlay, muted, looping, fullscreen, onDone, state, composer, changed);
        return Unit.INSTANCE;
    }
}
