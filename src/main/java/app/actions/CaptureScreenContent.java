/*
 * Composable content that gathers six user actions and hands them to
 * AttachmentMenuKt.AttachmentMenu. On a pass where composer.S returns true, it reads the view
 * model, launchers and states captured at construction. For each action it reuses the object
 * returned by composer.P unless an input reports a change, and otherwise builds a new one and
 * passes it to composer.l0. The six lookups run in the same fixed order on every such pass. When
 * composer.S returns false, it calls composer.V and builds nothing.
 */
package app.actions;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import app.action.TaskAction;
import app.media2.AttachmentMenuKt;
import app.media2.ChatViewModel;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import u2.q_2;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

/**
 * Composable body for the capture screen. It builds six callbacks from the captured view model,
 * headers and states, then passes them to the chat screen (AttachmentMenu).
 */
public final class CaptureScreenContent implements Function2 {

    /**
     * Given to AttachmentMenu and to five of the six actions. Only the kind 0 PickMediaTypeAction
     * is built without it.
     */
    public final ChatViewModel viewModel;
    /**
     * Launcher used only by the kind 1 BackupPasswordOrMediaAction. The kind 2 instance gets
     * pendingState instead.
     */
    public final ActivityResultLauncher mediaState;
    public final ActivityResultLauncher pendingState;
    /**
     * This field and the next three, together with ownerField, fill the five state slots of both
     * PickChatMediaAction instances, in the same order.
     */
    public final MutableState topicField;
    public final Context context;
    public final MutableState titleField;
    public final MutableState bodyField;
    public final MutableState hintField;
    public final MutableState ownerField;
    /**
     * Goes third into both PickChatMediaAction instances and is part of both their change checks.
     */
    public final ActivityResultLauncher sessionState;
    /**
     * The only input of the PickMediaTypeAction, so that callback is rebuilt only when this
     * launcher reports a change.
     */
    public final ActivityResultLauncher retryState;
    /**
     * This field and the next two are the three states given to TaskAction, in this order.
     */
    public final MutableState captionField;
    public final MutableState sendField;
    public final MutableState flagField;
    /**
     * Launcher given second to TaskAction, after the view model.
     */
    public final ActivityResultLauncher stateHolder;
    /**
     * Shared by both BackupPasswordOrMediaAction instances. It is not part of their change checks,
     * so swapping in a different state object alone leaves the stored actions in place.
     */
    public final MutableState callbackField;

    public CaptureScreenContent(
            ChatViewModel viewModel,
            ActivityResultLauncher mediaState,
            ActivityResultLauncher pendingState,
            MutableState topicField,
            Context context,
            MutableState titleField,
            MutableState bodyField,
            MutableState hintField,
            MutableState ownerField,
            ActivityResultLauncher sessionState,
            ActivityResultLauncher retryState,
            MutableState captionField,
            MutableState sendField,
            MutableState flagField,
            ActivityResultLauncher stateHolder,
            MutableState callbackField) {
        this.viewModel = viewModel;
        this.mediaState = mediaState;
        this.pendingState = pendingState;
        this.topicField = topicField;
        this.context = context;
        this.titleField = titleField;
        this.bodyField = bodyField;
        this.hintField = hintField;
        this.ownerField = ownerField;
        this.sessionState = sessionState;
        this.retryState = retryState;
        this.captionField = captionField;
        this.sendField = sendField;
        this.flagField = flagField;
        this.stateHolder = stateHolder;
        this.callbackField = callbackField;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        q_2 composer = (q_2) composerArg;
        int flags = (Integer) flagsArg;
        // The arguments come from the low bits of flags. For flags = 2 the call gets (0, false),
        // and for flags = 3 it gets (1, true).
        if (composer.S(flags & 1, (flags & 3) != 2)) {
            // Each callback is remembered and only rebuilt when one of its inputs changed.
            ChatViewModel localChatViewModel = this.viewModel;
            boolean mediaViewModelChanged = composer.h(localChatViewModel);
            ActivityResultLauncher header = this.mediaState;
            boolean mediaChanged = mediaViewModelChanged | composer.h(header);
            Object mediaAction = composer.P();
            MutableState mutableState = this.callbackField;
            // Each composer.P result is compared with this object by identity. A match forces the
            // action to be built even when every change check returned false.
            Object empty = u2.l_2.a;
            if (mediaChanged || mediaAction == empty) {
                // The last argument picks kind 1 here. The pending callback below uses kind 2 with
                // its own launcher and the same state.
                mediaAction = new BackupPasswordOrMediaAction(localChatViewModel, header, mutableState, 1);
                composer.l0(mediaAction);
            }
            Function0 mediaCallback = (Function0) mediaAction;
            boolean pendingViewModelChanged = composer.h(localChatViewModel);
            ActivityResultLauncher pendingHeader = this.pendingState;
            boolean pendingChanged = pendingViewModelChanged | composer.h(pendingHeader);
            Object pendingAction = composer.P();
            if (pendingChanged || pendingAction == empty) {
                pendingAction = new BackupPasswordOrMediaAction(localChatViewModel, pendingHeader, mutableState, 2);
                composer.l0(pendingAction);
            }
            Function0 pendingCallback = (Function0) pendingAction;
            boolean pickChanged = composer.h(localChatViewModel);
            MutableState topicField = this.topicField;
            // The non-short-circuit | makes every composer.h and composer.f call run, even after
            // one has already returned true.
            pickChanged = pickChanged | composer.f(topicField);
            Context context = this.context;
            pickChanged = pickChanged | composer.h(context);
            MutableState titleField = this.titleField;
            pickChanged = pickChanged | composer.f(titleField);
            MutableState bodyField = this.bodyField;
            pickChanged = pickChanged | composer.f(bodyField);
            MutableState hintField = this.hintField;
            pickChanged = pickChanged | composer.f(hintField);
            MutableState ownerField = this.ownerField;
            pickChanged = pickChanged | composer.f(ownerField);
            ActivityResultLauncher sessionHeader = this.sessionState;
            pickChanged = pickChanged | composer.h(sessionHeader);
            Object firstPickAction = composer.P();
            if (pickChanged || firstPickAction == empty) {
                firstPickAction = new PickChatMediaAction(localChatViewModel, context, sessionHeader, topicField, titleField, bodyField, hintField, ownerField, 0);
                composer.l0(firstPickAction);
            }
            Function0 firstPickCallback = (Function0) firstPickAction;
            // Repeats the first pick's eight checks on the same inputs. The only difference
            // between the two pick actions is kind 1 instead of 0.
            boolean secondPickChanged =
                    composer.h(localChatViewModel)
                    | composer.f(topicField)
                    | composer.h(context)
                    | composer.f(titleField)
                    | composer.f(bodyField)
                    | composer.f(hintField)
                    | composer.f(ownerField)
                    | composer.h(sessionHeader);
            Object secondPickAction = composer.P();
            if (secondPickChanged || secondPickAction == empty) {
                secondPickAction = new PickChatMediaAction(localChatViewModel, context, sessionHeader, topicField, titleField, bodyField, hintField, ownerField, 1);
                composer.l0(secondPickAction);
            }
            Function0 secondPickCallback = (Function0) secondPickAction;
            ActivityResultLauncher retryHeader = this.retryState;
            boolean retryChanged = composer.h(retryHeader);
            Object retryAction = composer.P();
            if (retryChanged || retryAction == empty) {
                // Kind 0 of PickMediaTypeAction, built from the retry launcher alone.
                retryAction = new PickMediaTypeAction(retryHeader, 0);
                composer.l0(retryAction);
            }
            Function0 retryCallback = (Function0) retryAction;
            boolean taskChanged = composer.h(localChatViewModel);
            MutableState captionField = this.captionField;
            taskChanged = taskChanged | composer.f(captionField);
            MutableState sendField = this.sendField;
            taskChanged = taskChanged | composer.f(sendField);
            MutableState flagField = this.flagField;
            taskChanged = taskChanged | composer.f(flagField);
            ActivityResultLauncher stateHolderExtra = this.stateHolder;
            taskChanged = taskChanged | composer.h(stateHolderExtra);
            Object taskAction = composer.P();
            // TaskAction kind 2 is passed to the chat screen (AttachmentMenu) as a Function1, while the other five
            // callbacks are Function0.
            if (taskChanged || taskAction == empty) {
                // Built with kind 2 from the view model, the launcher and the three states checked
                // above.
                taskAction = new TaskAction(localChatViewModel, stateHolderExtra, captionField, sendField, flagField, 2);
                composer.l0(taskAction);
            }
            // Argument order matters: media, pending, first pick, second pick, retry, then task.
            // Swapping two of the Function0 callbacks would still compile. The chat screen is
            // AttachmentMenu (the same view model, five pickers and the call callback).
            AttachmentMenuKt.AttachmentMenu(localChatViewModel, mediaCallback, pendingCallback, firstPickCallback, secondPickCallback, retryCallback, (Function1) taskAction, composer, 0);
        } else {
            // On this path no action is looked up or built and AttachmentMenu is not called, yet
            // the method still returns Unit.
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
