/*
 * Action that stores a BackupMeta in the view model's audioRouteState; kind 0 also disables the
 * camera and reports a fixed status text, any other kind only stores it.
 */
package app.media2;

import app.chat2.BackupMeta;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateUpdateAction2 implements Function0 {
    // Selects which action invoke() runs
    public final int kind;
    public final ChatViewModel state;
    public final BackupMeta value;

    public StateUpdateAction2(ChatViewModel chatViewModel, BackupMeta backupMeta, int kind) {
        this.kind = kind;
        this.state = chatViewModel;
        this.value = backupMeta;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                BackupMeta backupMeta = this.value;
                this.state.audioRouteState.setValue(backupMeta);
                // Runs after the new value is set, so the status is reported once the state and
                // camera flag are both updated.
                this.state.setCameraEnabled(false);
                this.state.reportStatus("Şifreli yedek yüklendi");
                return Unit.INSTANCE;
            default:
                this.state.audioRouteState.setValue(this.value);
                return Unit.INSTANCE;
        }
    }
}
