/*
 * Action with two modes chosen by constructor overload. The (viewModel, text, conversation) form
 * sends text as a "text" message to the conversation. The (viewModel, conversation, text) form
 * upserts the conversation into the view model's list by id, opens it, and puts the text into
 * pendingText.
 */
package app.media2;

import app.chat2.Conversation;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import java.util.ListIterator;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class TextUpdateAction implements Function0 {
    public final int kind;
    public final ChatViewModel target;
    public final String text;
    public final Conversation conversation;

    /**
     * Putting the conversation before the text selects kind 1, the upsert-and-open mode.
     */
    public TextUpdateAction(ChatViewModel chatViewModel, Conversation conversation, String str) {
        this.kind = 1;
        this.target = chatViewModel;
        this.conversation = conversation;
        this.text = str;
    }

    /**
     * Putting the text before the conversation selects kind 0, the send mode.
     */
    public TextUpdateAction(ChatViewModel chatViewModel, String str, Conversation conversation) {
        this.kind = 0;
        this.target = chatViewModel;
        this.text = str;
        this.conversation = conversation;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.target.sendMessage("text", this.text, this.conversation, null);
                break;
            default:
                ChatViewModel chatViewModel = this.target;
                SnapshotStateList messageList = chatViewModel.conversations;
                ListIterator listIterator = messageList.listIterator();
                Conversation conversation = this.conversation;
                // Index of the entry with the same id, or -1 when there is none.
                int i = 0;
                while (true) {
                    if (!listIterator.hasNext()) {
                        i = -1;
                        break;
                    }
                    // Matching uses the ids' equals, so every stored entry must have a non-null id
                    // once the scan reaches it.
                    if (((Conversation) listIterator.next()).getId().equals(conversation.getId())) {
                        break;
                    }
                    i++;
                }
                // A match replaces the stored entry at its index and keeps the list order; for
                // example, an id found at index 2 replaces element 2.
                if (i >= 0) {
                    messageList.set(i, conversation);
                } else {
                    // New conversations go to the front, and only this path calls
                    // onConversationAdded.
                    messageList.add(0, conversation);
                    chatViewModel.onConversationAdded();
                }
                chatViewModel.openConversation(conversation);
                // pendingText is written after openConversation, in both the replace and insert
                // cases.
                chatViewModel.pendingText.setValue(this.text);
                break;
        }
        return Unit.INSTANCE;
    }
}
