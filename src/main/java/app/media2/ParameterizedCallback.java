package app.media2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import app.core.VoidResult;
import app.functions.Callback0;
import app.functions.Callback1;
import app.functions.Callback2;
import app.textfield.TextInputValue;
import app.ui.UiModifier;

/**
 * Replays one AccountScreens.MessageInput call with the captured arguments each time the composer
 * re-runs it.
 */
public final class ParameterizedCallback implements Callback2 {
    public final int $$changed;
    public final int $availableFilterCount;
    public final Callback1 $onSendPoll;
    public final UiModifier $pendingQueueLimit;
    public final Callback0 $resetMessageState;
    public final Callback0 $selectionManager;
    public final String $shouldHideComposer;
    public final boolean $showAttachments;
    public final TextInputValue $source;

    public ParameterizedCallback(TextInputValue textFieldValue, Callback1 function1, Callback0 function0, UiModifier modifier, boolean z, int i, Callback0 function02, String str, int i2) {
        this.$source = textFieldValue;
        this.$onSendPoll = function1;
        this.$selectionManager = function0;
        this.$pendingQueueLimit = modifier;
        this.$showAttachments = z;
        this.$availableFilterCount = i;
        this.$resetMessageState = function02;
        this.$shouldHideComposer = str;
        this.$$changed = i2;
    }

    @Override // app.functions.Callback2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // Arguments follow constructor order, with the changed mask last and its low bit set. Keep
        // the order exact: swapping the two Callback0 fields still compiles but passes the wrong
        // callbacks.
        AccountScreens.MessageInput(this.$source, this.$onSendPoll, this.$selectionManager, this.$pendingQueueLimit, this.$showAttachments, this.$availableFilterCount, this.$resetMessageState, this.$shouldHideComposer, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return VoidResult.INSTANCE;
    }
}
