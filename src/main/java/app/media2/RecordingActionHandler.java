/*
 * Composable lambda that re-invokes a recording UI composable with its captured view model, path,
 * modifier, two flags, changed mask and defaults. Kinds 0 and 1 call RecordingUiKt.showPathState;
 * any other kind calls showPathRow with the same arguments.
 */
package app.media2;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import u2.q_2;
import u2.x_2;

import kotlin.Unit;

public final class RecordingActionHandler implements Function2 {
    public final int kind;
    public final ChatViewModel viewModel;
    public final String path;
    public final Modifier modifier;
    public final boolean enabled;
    public final boolean active;
    public final int changed;
    public final int defaults;

    public RecordingActionHandler(ChatViewModel chatViewModel, String str, Modifier modifier, boolean z, boolean z2, int i, int i2, int i3) {
        this.kind = i3;
        this.viewModel = chatViewModel;
        this.path = str;
        this.modifier = modifier;
        this.enabled = z;
        this.active = z2;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            // Kinds 0 and 1 run identical code.
            case 0:
                // ORs bit 0 into changed before x_2.w; for example, changed 4 becomes 5. The
                // Integer argument is never read.
                RecordingUiKt.showPathState(this.viewModel, this.path, this.modifier, this.enabled, this.active, (q_2) obj, x_2.w(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            case 1:
                RecordingUiKt.showPathState(this.viewModel, this.path, this.modifier, this.enabled, this.active, (q_2) obj, x_2.w(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            // Any kind besides 0 and 1 renders the row variant.
            default:
                RecordingUiKt.showPathRow(this.viewModel, this.path, this.modifier, this.enabled, this.active, (q_2) obj, x_2.w(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
        }
    }
}
