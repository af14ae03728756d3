package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;
import u2.q_2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

/**
 * Both kinds make the identical CallVideoScreen call. `kind` only tells instances apart.
 */
public final class SourceActionRunner implements Function2 {
    public final int kind;
    public final ChatViewModel owner;
    public final Modifier source;
    public final boolean flag;

    /**
     * The fourth int is not stored.
     */
    public SourceActionRunner(ChatViewModel owner, Modifier source, boolean flag, int unused, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.source = source;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int kind = this.kind;
        q_2 composer = (q_2) composerObj;
        ((Integer) changedObj).getClass();
        switch (kind) {
            case 0:
                // No caller flags are captured, so only bit 0 is passed.
                int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                CallVideoViewKt.CallVideoScreen(owner, source, flag, composer, flags, 0);
                return Unit.INSTANCE;
            default:
                int flags2 = RecomposeScopeImplKt.updateChangedFlags(1);
                CallVideoViewKt.CallVideoScreen(owner, source, flag, composer, flags2, 0);
                return Unit.INSTANCE;
        }
    }
}
