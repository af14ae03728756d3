/*
 * Replays one of four composables with two captured objects, a boolean and a changed mask, chosen
 * by the mode set at construction. Each call takes the composer from the first argument, ignores
 * the int in the second, and forwards the mask with its low bit set. Modes 1 and 2 make the same
 * showImageBytes call.
 */
package app.media2;

import app.call4.CallMediaManager;
import app.call4.GroupCallTile;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;

public final class MultiCaseInvoker implements Function2 {
    public final int $$changed;
    /**
     * $bytes and $contentScale hold objects of different types depending on the mode, and their
     * names fit only modes 0 to 2.
     */
    public final Object $bytes;
    public final boolean $contentDescription;
    public final Object $contentScale;
    public final int $this_enableEdgeToEdge;

    /**
     * The argument order is first object, second object, flag, changed mask, then mode; the mode
     * is stored first but passed last.
     */
    public MultiCaseInvoker(Object obj, Object obj2, boolean z, int i, int i2) {
        this.$this_enableEdgeToEdge = i2;
        this.$bytes = obj;
        this.$contentScale = obj2;
        this.$contentDescription = z;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Modes 0 to 2 cast $bytes to byte[] and $contentScale to Modifier. Mode 0 shows a GIF,
        // while modes 1 and 2 both show static image bytes. Any other mode casts the same fields
        // to CallMediaManager and GroupCallTile instead. A mode that doesn't match the stored
        // objects throws ClassCastException.
        switch (this.$this_enableEdgeToEdge) {
            case 0:
                ((Number) obj2).intValue();
                Composer composer = (Composer) obj;
                // With a captured mask of 4, the value 4 | 1 = 5 goes to updateChangedFlags.
                MediaComposables.showGifImage((byte[]) this.$bytes, (Modifier) this.$contentScale, this.$contentDescription, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            case 1:
                ((Number) obj2).intValue();
                MediaComposables.showImageBytes((byte[]) this.$bytes, (Modifier) this.$contentScale, this.$contentDescription, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            case 2:
                ((Number) obj2).intValue();
                MediaComposables.showImageBytes((byte[]) this.$bytes, (Modifier) this.$contentScale, this.$contentDescription, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            default:
                ((Number) obj2).intValue();
                // The same boolean field is passed as the third argument of ParticipantVideoTile.
                ParticipantVideoTileKt.ParticipantVideoTile((CallMediaManager) this.$bytes, (GroupCallTile) this.$contentScale, this.$contentDescription, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
        }
    }
}
