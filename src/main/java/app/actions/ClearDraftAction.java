/*
 * Completes a conversation dialog in one of three ways chosen by kind. Kinds 0 and 1 start an
 * AccountActionJob on the active call, and any other kind sends the topic text as a message. Every
 * branch sets busyField to false.
 */
package app.actions;

import app.chat2.Conversation;
import app.chat2.Session;
import app.chat2.User;
import app.media2.AccountActionJob;
import app.media2.ChatViewModel;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

/**
 * Kinds 0 and 1 leave topicField null afterwards, while the send branch sets it to a String.
 */
public final class ClearDraftAction implements Function0 {

    public final int kind;
    public final ChatViewModel viewModel;
    public final Conversation media;
    public final MutableState topicField;
    public final MutableState busyField;

    public ClearDraftAction(
            ChatViewModel viewModel,
            Conversation media,
            MutableState topicField,
            MutableState busyField,
            int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.media = media;
        this.topicField = topicField;
        this.busyField = busyField;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
        case 0: {
            // Kind 0 uses the conversation's own id, while kind 1 uses its peer's id.
            String contactId = this.media.getId();
            ChatViewModel vm = this.viewModel;
            Session session = vm.getActiveCall();
            // Without an active call the job is skipped, but both fields are still reset below.
            if (session != null) {
                vm.launchOnIo(session,
                        new AccountActionJob(vm, session, contactId, null, 4));
            }
            this.topicField.setValue(null);
            this.busyField.setValue(Boolean.FALSE);
            break;
        }
        case 1: {
            User other = this.media.getPeer();
            String contactId = other != null ? other.getId() : null;
            ChatViewModel vm = this.viewModel;
            Session session = vm.getActiveCall();
            // Kind 1 also needs a peer id. A conversation with no peer, or a peer whose id is
            // null, skips the job.
            if (session != null && contactId != null) {
                vm.launchOnIo(session,
                        new AccountActionJob(vm, session, contactId, null, 9));
            }
            this.topicField.setValue(null);
            this.busyField.setValue(Boolean.FALSE);
            break;
        }
        default: {
            // The topic is read and sent before topicField is reset below, so the message carries
            // the text as it was when invoked.
            String topic = ud.j_2.j1((String)this.topicField.getValue()).toString();
            this.viewModel.sendMessage("topic", topic, this.media, null);
            this.busyField.setValue(Boolean.FALSE);
            this.topicField.setValue("");
            break;
        }
        }
        return Unit.INSTANCE;
    }
}
