/*
 * Supplies one of three composable bodies, chosen by kind. Each body builds or reuses a
 * CaptionTarget action and hands it, with a fixed composable lambda, to b3_2.h. Every branch
 * shares the view model and the two MutableState fields and passes them unchanged into
 * CaptionTarget. Only the CaptionTarget kind number (8, 5 or 10) and the lambda differ between
 * branches. Kind 1 also tracks the first flag, so its cached action is rebuilt when either the
 * flag or the view model changes.
 */
package app.actions;

import app.media2.ChatViewModel;
import app.media2.MediaComposables;

import r2.b3_2;

public final class ActionBarContent implements kotlin.jvm.functions.Function2 {
    public final ChatViewModel viewModel;
    public final androidx.compose.runtime.MutableState flag;
    public final androidx.compose.runtime.MutableState otherFlag;
    /**
     * Selects the branch in invoke: 0, 1, or any other value for the default branch.
     */
    public final int kind;

    /**
     * Fixes kind at 1, so this instance always takes the branch that also rebuilds its action when
     * the flag changes.
     */
    public ActionBarContent(androidx.compose.runtime.MutableState flag, ChatViewModel chatViewModel, androidx.compose.runtime.MutableState otherFlag) {
        this.kind = 1;
        this.flag = flag;
        this.viewModel = chatViewModel;
        this.otherFlag = otherFlag;
    }

    /**
     * Takes the kind explicitly; any value other than 0 and 1 falls to the default branch.
     */
    public ActionBarContent(ChatViewModel chatViewModel, androidx.compose.runtime.MutableState flag, androidx.compose.runtime.MutableState otherFlag, int kind) {
        this.kind = kind;
        this.viewModel = chatViewModel;
        this.flag = flag;
        this.otherFlag = otherFlag;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        u2.q_2 composer = (u2.q_2) composerArg;
        // The changed bits decide whether the body runs: the low bit and the test (changed & 3) !=
        // 2 go to composer.S, and when S returns false the else branch calls V instead.
        int changed = (Integer) changedArg;
        switch (kind) {
            case 0:
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    ChatViewModel chatViewModel = this.viewModel;
                    boolean viewModelChanged = composer.h(chatViewModel);
                    Object remembered = composer.P();
                    // A new CaptionTarget is built only when the view-model check returns true or
                    // P returns the u2.l_2.a marker. Otherwise the object from P is reused, so the
                    // same instance survives repeated invocations. A freshly built one is handed
                    // to l0.
                    if (viewModelChanged || remembered == u2.l_2.a) {
                        remembered = new CaptionTarget(chatViewModel, this.flag, this.otherFlag, 8);
                        composer.l0(remembered);
                    }
                    // The flags 805306368 and 510 are passed as they stand; only the action and
                    // the lambda composable067 are specific to kind 0.
                    b3_2.h((kotlin.jvm.functions.Function0) remembered, null, false, null, null, null, ComposableLambdas.composable067, composer, 805306368, 510);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    androidx.compose.runtime.MutableState flagState = this.flag;
                    boolean flagChanged = composer.f(flagState);
                    ChatViewModel chatViewModel2 = this.viewModel;
                    // The non-short-circuit | means composer.h is always called, even when the
                    // flag check has already returned true.
                    boolean anyChanged = flagChanged | composer.h(chatViewModel2);
                    Object remembered2 = composer.P();
                    if (anyChanged || remembered2 == u2.l_2.a) {
                        // This branch uses CaptionTarget kind 5, where kind 0 uses 8 and the
                        // default branch uses 10.
                        remembered2 = new CaptionTarget(chatViewModel2, flagState, this.otherFlag, 5);
                        composer.l0(remembered2);
                    }
                    b3_2.h((kotlin.jvm.functions.Function0) remembered2, null, false, null, null, null, ComposableLambdas.composable015, composer, 805306368, 510);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
            default:
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    ChatViewModel chatViewModel3 = this.viewModel;
                    boolean viewModelChanged3 = composer.h(chatViewModel3);
                    Object remembered3 = composer.P();
                    if (viewModelChanged3 || remembered3 == u2.l_2.a) {
                        remembered3 = new CaptionTarget(chatViewModel3, this.flag, this.otherFlag, 10);
                        composer.l0(remembered3);
                    }
                    // Same call shape as the other branches, but with MediaComposables.lambdaF1 as
                    // the content lambda.
                    b3_2.h((kotlin.jvm.functions.Function0) remembered3, null, false, null, null, null, MediaComposables.lambdaF1, composer, 805306368, 510);
                } else {
                    composer.V();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
