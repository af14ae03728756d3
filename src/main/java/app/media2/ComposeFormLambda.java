/*
 * Closure that captures a whole message-rendering call and replays it as a Function2. Each invoke
 * casts its first argument to the composer, ignores the second, and forwards every captured value
 * to AttachmentMenuKt.renderMessageContent. All state is set once in the constructor and never
 * changed, so repeated invocations pass identical arguments.
 */
package app.media2;

import java.util.List;
import app.chat2.Conversation;
import app.chat2.Message;

public final class ComposeFormLambda implements kotlin.jvm.functions.Function2 {
    public final ChatViewModel viewModel;
    public final Conversation conversation;
    public final Message message;
    public final List items;
    public final boolean isEnabled;
    public final boolean isExpanded;
    public final boolean isEditing;
    public final boolean isLoading;
    public final Message otherMessage;
    public final String text;
    public final List extraItems;
    public final boolean isSelected;
    public final kotlin.jvm.functions.Function1 onChange;
    public final kotlin.jvm.functions.Function0 onDismiss;

    /**
     * Parameters map one-to-one onto fields of the same name, and invoke passes them on in this
     * same order, so a reordering here must be mirrored there.
     */
    public ComposeFormLambda(ChatViewModel viewModel, Conversation conversation, Message message, List items, boolean isEnabled, boolean isExpanded, boolean isEditing, boolean isLoading, Message otherMessage, String text, List extraItems, boolean isSelected, kotlin.jvm.functions.Function1 onChange, kotlin.jvm.functions.Function0 onDismiss, int i) {
        this.viewModel = viewModel;
        this.conversation = conversation;
        this.message = message;
        this.items = items;
        this.isEnabled = isEnabled;
        this.isExpanded = isExpanded;
        this.isEditing = isEditing;
        this.isLoading = isLoading;
        this.otherMessage = otherMessage;
        this.text = text;
        this.extraItems = extraItems;
        this.isSelected = isSelected;
        this.onChange = onChange;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        u2.q_2 composer = (u2.q_2) obj;
        // After the fourteen captured values come a fixed false, the composer, w(1) and two zeros,
        // none of which depend on captured state.
        AttachmentMenuKt.renderMessageContent(this.viewModel, this.conversation, this.message, this.items, this.isEnabled, this.isExpanded, this.isEditing, this.isLoading, this.otherMessage, this.text, this.extraItems, this.isSelected, this.onChange, this.onDismiss, false, composer, u2.x_2.w(1), 0, 0);
        return kotlin.Unit.INSTANCE;
    }
}
