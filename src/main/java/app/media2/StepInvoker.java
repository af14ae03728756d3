package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;
import u2.q_2;
import u2.x_2;
import kotlin.Unit;

/**
 * Replays a screen call. 0 shows showRegistrationLock; 1 and every other value show
 * the phone verification screen (SmsSignInSection).
 */
public final class StepInvoker implements Function2 {
    public final int switching_field;
    public final ChatViewModel viewModel;
    public final Modifier modifier;

    @Override
    public final Object invoke(Object object, Object object2) {
        q_2 composer;
        int n5;
        switch (this.switching_field) {
            default: {
                // object must be a q_2, and object2 must be a non-null Number; otherwise the
                // cast or unboxing throws. The number itself is discarded.
                composer = (q_2)object;
                ((Number)object2).intValue();
                // The first mask is always built from 1, whatever object2 held.
                n5 = x_2.w(1);
                SignInSectionsKt.SmsSignInSection(this.viewModel, this.modifier, composer, n5);
                return Unit.INSTANCE;
            }
            case 0: {
                composer = (q_2)object;
                ((Number)object2).intValue();
                n5 = x_2.w(1);
                AccountScreens.showRegistrationLock(this.viewModel, this.modifier, composer, n5);
                return Unit.INSTANCE;
            }
            // Case 1 falls through to the same call as the default.
            case 1: 
        }
        composer = (q_2)object;
        ((Number)object2).intValue();
        n5 = x_2.w(1);
        SignInSectionsKt.SmsSignInSection(this.viewModel, this.modifier, composer, n5);
        return Unit.INSTANCE;
    }

    /**
     * The third argument n is not stored; only n1 picks the branch.
     */
    public StepInvoker(ChatViewModel chatViewModel, Modifier modifier, int n, int n1) {
        this.switching_field = n1;
        this.viewModel = chatViewModel;
        this.modifier = modifier;
    }
}
