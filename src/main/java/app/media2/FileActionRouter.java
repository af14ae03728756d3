/*
 * A two-argument callback that calls one of four AccountScreens methods for the captured
 * ChatViewModel, chosen by kind, passing its first argument as a q_2. Kinds 2 and 3 both call
 * showAccountState. Any kind outside 0 to 3 calls ResetPasswordRoute.
 */
package app.media2;

import kotlin.jvm.functions.Function2;
import u2.q_2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

public final class FileActionRouter implements Function2 {
    public final int kind;
    public final ChatViewModel owner;

    public FileActionRouter(ChatViewModel owner, int unused, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int kind = this.kind;
        q_2 composer = (q_2) composerObj;
        ((Integer) changedObj).getClass();
        // A null or non-Integer second argument throws at the cast before any branch runs.
        switch (kind) {
            case 0:
                // Every branch builds its flags from 1 alone through updateChangedFlags, ignoring
                // any bits the caller passed.
                int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                AccountScreens.EndToEndEncryptionSetting(owner, composer, flags);
                return Unit.INSTANCE;
            case 1:
                int flags2 = RecomposeScopeImplKt.updateChangedFlags(1);
                AccountScreens.MediaAutoDownloadSettings(owner, composer, flags2);
                return Unit.INSTANCE;
            case 2:
                int flags3 = RecomposeScopeImplKt.updateChangedFlags(1);
                AccountScreens.showAccountState(owner, composer, flags3);
                return Unit.INSTANCE;
            case 3:
                int flags4 = RecomposeScopeImplKt.updateChangedFlags(1);
                AccountScreens.showAccountState(owner, composer, flags4);
                return Unit.INSTANCE;
            default:
                int flags5 = RecomposeScopeImplKt.updateChangedFlags(1);
                AccountScreens.ResetPasswordRoute(owner, composer, flags5);
                return Unit.INSTANCE;
        }
    }
}
