/*
 * Binds one reminder to a view model so that a UI element can act on it through a no-argument
 * call. Invoke makes exactly one view-model call with the stored reminder and returns Unit.
 */
package app.actions;

import app.chat2.MessageReminder;
import app.media2.ChatViewModel;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Kind 0 and any unknown kind snooze the reminder. Kinds 1 and 3 open its chat.
 * Kinds 2 and 4 remove it.
 */
public final class ChatActionRunner implements Function0 {

    public final int kind;
    public final ChatViewModel viewModel;
    public final MessageReminder request;

    public ChatActionRunner(ChatViewModel viewModel, MessageReminder request, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.request = request;
    }

    @Override
    public final Object invoke() {
        // Kind is fixed at construction, so a given runner always makes the same call. Kinds 1 and
        // 3 reach identical code, as do kinds 2 and 4.
        switch (this.kind) {
            case 0:
                this.viewModel.snoozeReminder(this.request);
                break;
            case 1:
                this.viewModel.openReminder(this.request);
                break;
            case 2:
                this.viewModel.dismissReminder(this.request);
                break;
            case 3:
                this.viewModel.openReminder(this.request);
                break;
            case 4:
                this.viewModel.dismissReminder(this.request);
                break;
            default:
                this.viewModel.snoozeReminder(this.request);
                break;
        }
        return Unit.INSTANCE;
    }
}
