package app.actions;

import app.media2.ChatViewModel;

public final class ClearAndNotifyAction implements md.a_2 {
    public final ChatViewModel viewModel;
    public final md.c_2 callback;
    public final String text;
    public final int kind;

    /**
     * Argument order selects the kind. Text before callback builds kind 0, and callback before
     * text builds kind 1.
     */
    public ClearAndNotifyAction(ChatViewModel chatViewModel, String text, md.c_2 callback) {
        this.kind = 0;
        this.viewModel = chatViewModel;
        this.text = text;
        this.callback = callback;
    }

    public ClearAndNotifyAction(ChatViewModel chatViewModel, md.c_2 callback, String text) {
        this.kind = 1;
        this.viewModel = chatViewModel;
        this.callback = callback;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        // Kind 0 hands the text to the view model, then passes an empty string to the callback.
        // Kind 1 disables the camera before passing the text on.
        switch (this.kind) {
            case 0:
                this.viewModel.handleScannedCode(this.text);
                this.callback.invoke("");
                break;
            default:
                this.viewModel.setCameraEnabled(false);
                this.callback.invoke(this.text);
                break;
        }
        return yc.a0_2.a;
    }
}
