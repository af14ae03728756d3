/*
 * Continuation state for ChatViewModel.resolveConversations, holding the owner, two Conversation
 * slots, a label and the last result. On resumption it re-enters resolveConversations with itself.
 */
package app.media2;

import app.chat2.Conversation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ViewModelContinuation extends ContinuationImpl {
    public Conversation first;
    public Conversation second;
    public int labelState;
    public final ChatViewModel owner;
    public Object result;

    public ViewModelContinuation(final ChatViewModel owner, final ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // The result is stored before re-entry so that resolveConversations can read it from this
        // object.
        this.result = result;
        // Sign bit tells the suspend function it is being resumed rather than started.
        this.labelState |= Integer.MIN_VALUE;
        return ChatViewModel.resolveConversations(this.owner, null, null, null, this);
    }
}
