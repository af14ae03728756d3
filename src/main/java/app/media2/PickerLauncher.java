/*
 * A two-argument callback that calls CallScreenKt.IncomingCall, passing its first argument through
 * as a q_2. It also passes the captured title, enabled flag, success and cancel callbacks, a
 * three-argument onPick, a path and a trailing flags value.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import u2.q_2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

public final class PickerLauncher implements kotlin.jvm.functions.Function2 {
    public final String title;
    public final boolean enabled;
    public final Function0 onSuccess;
    public final Function0 onCancel;
    public final kotlin.jvm.functions.Function3 onPick;
    public final String path;
    public final int changedBits;
    public final int flags;

    public PickerLauncher(String title, boolean enabled, Function0 onSuccess, Function0 onCancel, kotlin.jvm.functions.Function3 onPick, String path, int changedBits, int flags) {
        this.title = title;
        this.enabled = enabled;
        this.onSuccess = onSuccess;
        this.onCancel = onCancel;
        this.onPick = onPick;
        this.path = path;
        this.changedBits = changedBits;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q_2 composer = (q_2) composerObj;
        ((Integer) changedObj).getClass();
        // Only changedBits goes through updateChangedFlags, with its lowest bit set, while flags
        // is passed unchanged as the last argument. A null or non-Integer second argument throws
        // at the cast.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        CallScreenKt.IncomingCall(title, enabled, onSuccess, onCancel, onPick, path, composer, changed, flags);
        return Unit.INSTANCE;
    }
}
