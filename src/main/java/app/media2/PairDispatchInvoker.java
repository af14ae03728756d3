package app.media2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Picks between two composables that take the same pair of callbacks.
 */
public final class PairDispatchInvoker implements Function2 {
    public final Function0 $function;
    public final kotlin.Function $pendingQueueLimit;
    public final int $this_enableEdgeToEdge;

    public PairDispatchInvoker(Function0 function0, kotlin.Function function1, int i, int i2) {
        this.$this_enableEdgeToEdge = i2;
        this.$function = function0;
        this.$pendingQueueLimit = function1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$this_enableEdgeToEdge;
        ((Number) obj2).intValue();
        // Mode 0 renders ConfirmDialog and any other mode renders ChatScaffold. Both get a fixed
        // changed mask of 7, and the constructor's first int is not stored. The second callback is
        // ConfirmDialog's three-argument onConfirm in mode 0 and ChatScaffold's one-argument one otherwise.
        switch (i) {
            case 0:
                AttachmentMenuKt.ConfirmDialog(this.$function, (kotlin.jvm.functions.Function3) this.$pendingQueueLimit, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(7));
                return Unit.INSTANCE;
            default:
                CallIconButton.INSTANCE.ChatScaffold(this.$function, (Function1) this.$pendingQueueLimit, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(7));
                return Unit.INSTANCE;
        }
    }
}
