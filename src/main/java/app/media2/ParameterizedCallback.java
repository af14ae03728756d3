package app.media2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.input.TextFieldValue;

/**
 * Replays one MessageTextField call with the captured arguments each time the composer
 * re-runs it.
 */
public final class ParameterizedCallback implements Function2 {
    public final int $$changed;
    public final int $availableFilterCount;
    public final Function1 $onSendPoll;
    public final Modifier $pendingQueueLimit;
    public final Function0 $resetMessageState;
    public final Function0 $selectionManager;
    public final String $shouldHideComposer;
    public final boolean $showAttachments;
    public final TextFieldValue $source;

    public ParameterizedCallback(TextFieldValue textFieldValue, Function1 function1, Function0 function0, Modifier modifier, boolean z, int i, Function0 function02, String str, int i2) {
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

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // Arguments follow constructor order, with the changed mask last and its low bit set. Keep
        // the order exact: swapping the two Function0 fields still compiles but passes the wrong
        // callbacks.
        MessageTextFieldKt.MessageTextField(this.$source, this.$onSendPoll, this.$selectionManager, this.$pendingQueueLimit, this.$showAttachments, this.$availableFilterCount, this.$resetMessageState, this.$shouldHideComposer, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
