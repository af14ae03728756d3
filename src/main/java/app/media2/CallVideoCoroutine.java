/*
 * Suspend lambdas for chat call and file actions, with four bodies chosen by kind: kinds 0 and 2
 * send a RoomApiCall through the view model when their conditions hold, kind 1 hands off to
 * AttachmentMenuKt.addConditional, and kind 3 deletes a file held in state and clears a second
 * state. Each run goes from invoke to create, which builds a fresh copy bound to the new
 * continuation, and then to invokeSuspend on that copy. No body suspends, so each finishes in one
 * invokeSuspend call.
 */
package app.media2;

import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.MutableState;

import app.actions.AccountScreenKt;
import app.chat2.Conversation;

import java.io.File;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class CallVideoCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Selects which coroutine body invokeSuspend() runs
    public final int kind;
    /**
     * A Conversation for kinds 0 to 2, but a second MutableState for kind 3; create and
     * invokeSuspend cast it by kind.
     */
    public final Object data;
    public final boolean flag;
    public final ChatViewModel owner;
    public final MutableState state;

    /**
     * Builds kind 0; the other constructors differ in parameter order as well as in kind.
     */
    public CallVideoCoroutine(Conversation conversation, boolean flag, ChatViewModel chatViewModel, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.kind = 0;
        this.data = conversation;
        this.flag = flag;
        this.owner = chatViewModel;
        this.state = mutableState;
    }

    /**
     * Used by create for kinds 1 and 2, with the kind passed in.
     */
    public CallVideoCoroutine(boolean flag, ChatViewModel chatViewModel, Conversation conversation, MutableState mutableState, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.flag = flag;
        this.owner = chatViewModel;
        this.data = conversation;
        this.state = mutableState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                Conversation conversation = (Conversation) this.data;
                ChatViewModel chatViewModel = this.owner;
                MutableState mutableState = this.state;
                return new CallVideoCoroutine(conversation, this.flag, chatViewModel, mutableState, continuation);
            }
            case 1: {
                Conversation conversation = (Conversation) this.data;
                MutableState mutableState = this.state;
                return new CallVideoCoroutine(this.flag, this.owner, conversation, mutableState, continuation, 1);
            }
            case 2: {
                Conversation conversation = (Conversation) this.data;
                MutableState mutableState = this.state;
                return new CallVideoCoroutine(this.flag, this.owner, conversation, mutableState, continuation, 2);
            }
            // Kind 3 keeps state and data in their roles because the five-argument constructor
            // takes state before the data state.
            default: {
                MutableState dataState = (MutableState) this.data;
                ChatViewModel chatViewModel = this.owner;
                MutableState mutableState = this.state;
                boolean flag = this.flag;
                return new CallVideoCoroutine(flag, chatViewModel, mutableState, dataState, continuation);
            }
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (this.kind) {
            case 0: {
                CallVideoCoroutine coroutine = (CallVideoCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                CallVideoCoroutine coroutine = (CallVideoCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                CallVideoCoroutine coroutine = (CallVideoCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            default: {
                CallVideoCoroutine coroutine = (CallVideoCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        ChatViewModel chatViewModel = this.owner;
        boolean flag = this.flag;
        MutableState mutableState = this.state;
        Object data = this.data;
        switch (kind) {
            case 0: {
                // Rethrows if the value resumed with is a failure, before any side effect.
                ResultKt.throwOnFailure(result);
                Conversation conversation = (Conversation) data;
                // Both must hold: a conversation where getChannel() is false, or a false flag,
                // sends nothing.
                if (conversation.getChannel() && flag) {
                    chatViewModel.sendCallAction(new RoomApiCall(conversation, 6), new StateUpdater(17, mutableState));
                }
                return unit;
            }
            case 1: {
                ResultKt.throwOnFailure(result);
                AttachmentMenuKt.addConditional(mutableState, (Conversation) data, chatViewModel, flag);
                return unit;
            }
            case 2: {
                ResultKt.throwOnFailure(result);
                Conversation conversation = (Conversation) data;
                List themeOptions = AttachmentMenuKt.getThemeOptions();
                // Unlike kind 0, only the flag is checked; the conversation is not tested.
                if (flag) {
                    chatViewModel.sendCallAction(new RoomApiCall(conversation, 3), new StateUpdater(11, mutableState));
                }
                return unit;
            }
            default: {
                ResultKt.throwOnFailure(result);
                // Cleanup runs only when flag is false; with flag true nothing changes.
                if (!flag) {
                    CompositionLocal localChatStyle = AccountScreenKt.getLocalChatStyle();
                    File file = (File) mutableState.getValue();
                    // A null file skips the delete, but the data state below is still reset.
                    if (file != null) {
                        chatViewModel.deleteFile(file);
                    }
                    ((MutableState) data).setValue(null);
                }
                return unit;
            }
        }
    }

    /**
     * Builds kind 3: mutableState becomes state, holding the File, and dataState becomes data,
     * which is set to null after cleanup.
     */
    public CallVideoCoroutine(boolean flag, ChatViewModel chatViewModel, MutableState mutableState, MutableState dataState, Continuation continuation) {
        super(2, continuation);
        this.kind = 3;
        this.flag = flag;
        this.owner = chatViewModel;
        this.state = mutableState;
        this.data = dataState;
    }
}
