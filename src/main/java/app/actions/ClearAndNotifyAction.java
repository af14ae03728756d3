/*
 * A no-argument action that makes one view-model call and then reports a string to a callback,
 * chosen by which constructor built it.
 */
package app.actions;

import app.media2.ChatViewModel;

public final class ClearAndNotifyAction implements kotlin.jvm.functions.Function0 {
    public final ChatViewModel viewModel;
    public final kotlin.jvm.functions.Function1 callback;
    public final String text;
    public final int kind;

    /**
     * Kind 0: imports text as a pairing payload, then calls the callback with an empty string.
     */
    public ClearAndNotifyAction(ChatViewModel chatViewModel, String text, kotlin.jvm.functions.Function1 callback) {
        this.kind = 0;
        this.viewModel = chatViewModel;
        this.text = text;
        this.callback = callback;
    }

    /**
     * Kind 1: disables the camera, then passes text itself to the callback. The parameter order is
     * the only thing separating this constructor from the other.
     */
    public ClearAndNotifyAction(ChatViewModel chatViewModel, kotlin.jvm.functions.Function1 callback, String text) {
        this.kind = 1;
        this.viewModel = chatViewModel;
        this.callback = callback;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.viewModel.importPairingPayload(this.text);
                // The empty string is sent after the import call returns; if importPairingPayload
                // throws, the callback is not called.
                this.callback.invoke("");
                break;
            default:
                this.viewModel.setCameraEnabled(false);
                this.callback.invoke(this.text);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
