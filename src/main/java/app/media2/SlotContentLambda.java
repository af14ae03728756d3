/*
 * Composable slot body that draws a ParticipantVideoTile for a captured CallMediaManager and
 * GroupCallTile. The two constructors differ only in parameter order and set variant 0 or 1.
 * Variant 0 calls b0 and p around the tile and draws nothing when the tile is null. Variant 1
 * always calls ParticipantVideoTile.
 */
package app.media2;

import app.call4.CallMediaManager;
import app.call4.GroupCallTile;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SlotContentLambda implements Function2 {
    public final int variant;
    public final CallMediaManager contentSpec;
    public final GroupCallTile contentComposable;

    public SlotContentLambda(final GroupCallTile contentComposable, final CallMediaManager contentSpec) {
        this.variant = 0;
        this.contentComposable = contentComposable;
        this.contentSpec = contentSpec;
    }

    public SlotContentLambda(final CallMediaManager contentSpec, final GroupCallTile contentComposable) {
        this.variant = 1;
        this.contentSpec = contentSpec;
        this.contentComposable = contentComposable;
    }

    @Override
    public final Object invoke(Object o, Object obj) {
        switch (this.variant) {
            case 0: {
                final u2.q_2 composer = (u2.q_2) o;
                final int n = (int) obj;
                // composer.S receives bit 0 of the Integer and whether its low two bits differ
                // from 2; for example 3 gives S(1, true) and 2 gives S(0, false). When S returns
                // false, V runs instead of any drawing.
                if (composer.S(n & 0x1, (n & 0x3) != 2)) {
                    if (this.contentComposable == null) {
                        // Each branch calls b0 with its own key, and the single p(false) below
                        // follows whichever branch ran, so the two calls stay paired.
                        composer.b0(1047848337);
                    } else {
                        composer.b0(1047848338);
                        // 384 here equals the 0x180 passed in variant 1, written in decimal.
                        ParticipantVideoTileKt.ParticipantVideoTile(this.contentSpec, this.contentComposable, false, composer, 384);
                    }
                    composer.p(false);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            default: {
                final u2.q_2 composer2 = (u2.q_2) o;
                final int n2 = (int) obj;
                if (composer2.S(n2 & 0x1, (n2 & 0x3) != 0x2)) {
                    ParticipantVideoTileKt.ParticipantVideoTile(this.contentSpec, this.contentComposable, false, composer2, 0x180);
                } else {
                    composer2.V();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
