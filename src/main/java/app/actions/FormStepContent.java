/*
 * Pager page content: given a page index, it shows ShowChatActions, CallHistoryList, StoryComposer
 * or AccountScreen, and builds the callbacks each screen needs from the captured view model,
 * states and launcher. Stored callbacks are reused unless an input reports a change or none is
 * stored yet. Each branch opens with composer.b0 and a constant of its own and ends with
 * composer.p(false).
 */
package app.actions;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import app.media2.ChatViewModel;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import u2.q_2;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

public final class FormStepContent implements Function3 {

    public final ChatViewModel viewModel;
    public final MutableState titleField;
    /**
     * Read as the count for StoryComposer and given to CounterAction kind 1. On page 0 it also
     * goes first into IncrementCounterAction.
     */
    public final androidx.compose.runtime.MutableIntState mediaItem;
    /**
     * Used only on page 0, as the second counter of IncrementCounterAction.
     */
    public final androidx.compose.runtime.MutableIntState sourceItem;
    public final MutableState captionField;
    public final MutableState bodyField;
    public final MutableState hintField;
    public final Context context;
    public final MutableState ownerField;
    public final MutableState sessionState;
    public final MutableState retryState;
    public final MutableState errorField;
    /**
     * Launcher passed third to the kind 2 PickChatMediaAction.
     */
    public final ActivityResultLauncher stateHolder;
    /**
     * Used only by AccountScreen, the branch for pages other than 0, 1 and 2.
     */
    public final Function0 onDone;
    /**
     * Given once to FlagSetterAction with no change check.
     */
    public final MutableState sendField;

    public FormStepContent(
            ChatViewModel viewModel,
            MutableState titleField,
            androidx.compose.runtime.MutableIntState mediaItem,
            androidx.compose.runtime.MutableIntState sourceItem,
            MutableState captionField,
            MutableState bodyField,
            MutableState hintField,
            Context context,
            MutableState ownerField,
            MutableState sessionState,
            MutableState retryState,
            MutableState errorField,
            ActivityResultLauncher stateHolder,
            Function0 onDone,
            MutableState sendField) {
        this.viewModel = viewModel;
        this.titleField = titleField;
        this.mediaItem = mediaItem;
        this.sourceItem = sourceItem;
        this.captionField = captionField;
        this.bodyField = bodyField;
        this.hintField = hintField;
        this.context = context;
        this.ownerField = ownerField;
        this.sessionState = sessionState;
        this.retryState = retryState;
        this.errorField = errorField;
        this.stateHolder = stateHolder;
        this.onDone = onDone;
        this.sendField = sendField;
    }

    @Override
    public final Object invoke(Object pageArg, Object composerArg, Object flagsArg) {
        int page = (Integer) pageArg;
        q_2 composer = (q_2) composerArg;
        int flags = (Integer) flagsArg;
        // When both bits of mask 6 are clear, flags gains 4 if composer.d(page) returns true and 2
        // otherwise. For example, flags 0 with a true result becomes 4.
        if ((flags & 6) == 0) {
            flags |= composer.d(page) ? 4 : 2;
        }
        // Only flags whose bits under 0x13 equal 18 pass false as the second argument. Flags 4
        // gives 4 & 0x13 = 0, so true is passed, while flags 18 gives 18 & 0x13 = 18, so false is
        // passed.
        if (composer.S(flags & 1, (flags & 0x13) != 18)) {
            ChatViewModel localChatViewModel = this.viewModel;
            androidx.compose.runtime.MutableIntState localChatState = this.mediaItem;
            Object empty = u2.l_2.a;
            // Page 0 shows ShowChatActions, page 1 the calls list and page 2 StoryComposer.
            // Every other value, negative ones included, shows AccountScreen.
            if (page != 0) {
                if (page != 1) {
                    if (page != 2) {
                        composer.b0(959212516);
                        AccountScreenKt.AccountScreen(localChatViewModel, this.onDone, composer, 0);
                        composer.p(false);
                    }
                    else {
                        composer.b0(959191368);
                        // The count is read before the callbacks are built, so StoryComposer gets
                        // the value current on this pass.
                        int count = localChatState.getIntValue();
                        boolean counterChanged = composer.f(localChatState);
                        Object counterAction = composer.P();
                        if (counterChanged || counterAction == empty) {
                            counterAction = new CounterAction(localChatState, 1);
                            composer.l0(counterAction);
                        }
                        Function0 counterCallback = (Function0) counterAction;
                        MutableState captionState = this.captionField;
                        String captionText = (String) captionState.getValue();
                        MutableState bodyState = this.bodyField;
                        String bodyText = (String) bodyState.getValue();
                        // The reset action depends only on the two states it clears, not on their
                        // current text.
                        boolean resetChanged = composer.f(captionState) | composer.f(bodyState);
                        Object resetAction = composer.P();
                        if (resetChanged || resetAction == empty) {
                            resetAction = new StateResetAction(captionState, bodyState, 0);
                            composer.l0(resetAction);
                        }
                        Function0 resetCallback = (Function0) resetAction;
                        boolean pickChanged = composer.h(localChatViewModel);
                        MutableState hintState = this.hintField;
                        pickChanged = pickChanged | composer.f(hintState);
                        Context context = this.context;
                        pickChanged = pickChanged | composer.h(context);
                        MutableState ownerState = this.ownerField;
                        pickChanged = pickChanged | composer.f(ownerState);
                        MutableState sessionValue = this.sessionState;
                        pickChanged = pickChanged | composer.f(sessionValue);
                        MutableState retryValue = this.retryState;
                        pickChanged = pickChanged | composer.f(retryValue);
                        MutableState errorState = this.errorField;
                        pickChanged = pickChanged | composer.f(errorState);
                        ActivityResultLauncher stateHolderExtra = this.stateHolder;
                        pickChanged = pickChanged | composer.h(stateHolderExtra);
                        Object pickAction = composer.P();
                        if (pickChanged || pickAction == empty) {
                            // Kind 2 receives hint, owner, session, retry and error in the slots
                            // that CaptureScreenContent fills with topic, title, body, hint and
                            // owner. In both, a ActivityResultLauncher goes third.
                            pickAction = new PickChatMediaAction(localChatViewModel, context, stateHolderExtra, hintState, ownerState, sessionValue, retryValue, errorState, 2);
                            composer.l0(pickAction);
                        }
                        // Caption and body text are passed as values read on this pass, alongside
                        // the callbacks that act on their states.
                        AccountScreenKt.StoryComposer(localChatViewModel, count, counterCallback, captionText, bodyText, resetCallback, (Function0) pickAction, composer, 0);
                        composer.p(false);
                    }
                }
                else {
                    composer.b0(959189482);
                    AccountScreenKt.CallHistoryList(localChatViewModel, composer, 0);
                    composer.p(false);
                }
            }
            else {
                composer.b0(959170688);
                MutableState titleState = this.titleField;
                String intentPackage = (String) titleState.getValue();
                boolean callbacksChanged = composer.f(titleState) | composer.h(localChatViewModel);
                Object callbacks = composer.P();
                if (callbacksChanged || callbacks == empty) {
                    callbacks = new ChatCallbacks(localChatViewModel, titleState, 2);
                    composer.l0(callbacks);
                }
                Function1 titleCallback = (Function1) callbacks;
                Object flagSetter = composer.P();
                // With no change check, the first FlagSetterAction stored stays in use even if a
                // different sendField is captured later.
                if (flagSetter == empty) {
                    flagSetter = new FlagSetterAction(13, this.sendField);
                    composer.l0(flagSetter);
                }
                Function0 flagAction = (Function0) flagSetter;
                boolean mediaChanged = composer.f(localChatState);
                androidx.compose.runtime.MutableIntState localChatState2 = this.sourceItem;
                boolean countersChanged = mediaChanged | composer.f(localChatState2);
                Object incrementAction = composer.P();
                if (countersChanged || incrementAction == empty) {
                    // Kind 2 takes mediaItem first and sourceItem second, the order in which both
                    // are checked above.
                    incrementAction = new IncrementCounterAction(localChatState, localChatState2, 2);
                    composer.l0(incrementAction);
                }
                AccountScreenKt.ShowChatActions(localChatViewModel, intentPackage, titleCallback, flagAction, (Function0) incrementAction, composer, 3072);
                composer.p(false);
            }
        }
        else {
            // On this path no page is drawn and no callback is built.
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
