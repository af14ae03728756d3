/*
 * Composable lambda whose behaviour is picked by kind. Kinds 0 and 1 show the update banner with
 * the captured action. Kinds 2 to 5, and any other value, render a Button wired to the same action
 * with a content lambda taken from MediaComposables. The action is the only behaviour a caller
 * supplies; everything else passed to the banner or button is fixed here.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import r2.Button;

import u2.q_2;
import u2.x_2;

import kotlin.Unit;

public final class ComposeActionHandler implements Function2 {
    public final int kind;
    public final Function0 action;

    // The first argument is not used.
    public ComposeActionHandler(int i, int i2, Function0 function0) {
        this.kind = i2;
        this.action = function0;
    }

    public ComposeActionHandler(Function0 function0, int i) {
        this.kind = i;
        this.action = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // kind is fixed at construction, so one instance always takes the same branch.
        switch (this.kind) {
            // Kinds 0 and 1 run identical code: the Integer argument is only checked for null, and
            // the banner always gets x_2.w(1) as its flags.
            case 0:
                ((Integer) obj2).getClass();
                MediaComposables.showUpdateBanner(this.action, (q_2) obj, x_2.w(1));
                return Unit.INSTANCE;
            case 1:
                ((Integer) obj2).getClass();
                MediaComposables.showUpdateBanner(this.action, (q_2) obj, x_2.w(1));
                return Unit.INSTANCE;
            case 2:
                q_2 composer = (q_2) obj;
                int intValue = ((Integer) obj2).intValue();
                // S gets the low bit and whether bits 0 and 1 differ from 2. For example, intValue
                // 2 gives S(0, false) and intValue 3 gives S(1, true). When S returns false, V is
                // called instead of rendering.
                if (composer.S(intValue & 1, (intValue & 3) != 2)) {
                    // Only the action and the content lambda vary across kinds 2 to 6; 805306368,
                    // 510 and the null and false slots are passed the same in every branch.
                    Button.render(this.action, null, false, null, null, null, MediaComposables.buttonContentForKind2, composer, 805306368, 510);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            case 3:
                q_2 composer2 = (q_2) obj;
                int intValue2 = ((Integer) obj2).intValue();
                if (composer2.S(intValue2 & 1, (intValue2 & 3) != 2)) {
                    Button.render(this.action, null, false, null, null, null, MediaComposables.buttonContentForKind3, composer2, 805306368, 510);
                } else {
                    composer2.V();
                }
                return Unit.INSTANCE;
            case 4:
                q_2 composer3 = (q_2) obj;
                int intValue3 = ((Integer) obj2).intValue();
                if (composer3.S(intValue3 & 1, (intValue3 & 3) != 2)) {
                    Button.render(this.action, null, false, null, null, null, MediaComposables.buttonContentForKind4, composer3, 805306368, 510);
                } else {
                    composer3.V();
                }
                return Unit.INSTANCE;
            case 5:
                q_2 composer4 = (q_2) obj;
                int intValue4 = ((Integer) obj2).intValue();
                if (composer4.S(intValue4 & 1, (intValue4 & 3) != 2)) {
                    Button.render(this.action, null, false, null, null, null, MediaComposables.buttonContentForKind5, composer4, 805306368, 510);
                } else {
                    composer4.V();
                }
                return Unit.INSTANCE;
            // Any kind other than 0 to 5, including negatives, renders with buttonContentForKind6.
            default:
                q_2 composer5 = (q_2) obj;
                int intValue5 = ((Integer) obj2).intValue();
                if (composer5.S(intValue5 & 1, (intValue5 & 3) != 2)) {
                    Button.render(this.action, null, false, null, null, null, MediaComposables.buttonContentForKind6, composer5, 805306368, 510);
                } else {
                    composer5.V();
                }
                return Unit.INSTANCE;
        }
    }
}
