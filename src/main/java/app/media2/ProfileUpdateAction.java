/*
 * Applies a profile change to the chat view model. It builds a session from the stored profile
 * with the stored user, makes it the active session and saves. Variants 0 to 2 then each report a
 * status text and differ only in that text. Any other variant first clears the pending upload and
 * the profileBusy flag, and reports nothing.
 */
package app.media2;

import app.chat2.Session;
import app.chat2.User;

public final class ProfileUpdateAction implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final ChatViewModel viewModel;
    public final Session profile;
    public final User photo;

    public ProfileUpdateAction(ChatViewModel viewModel, Session profile, User photo, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.profile = profile;
        this.photo = photo;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                Session session = this.profile.withUser(this.photo);
                ChatViewModel chatViewModel = this.viewModel;
                chatViewModel.setActiveSession(session);
                // saveSession receives what getActiveCall() returns, read only after the new
                // session has been set. Keep this order when editing.
                chatViewModel.saveSession(chatViewModel.getActiveCall());
                chatViewModel.reportStatus("Profil fotoğrafı kaldırıldı");
                break;
            }
            case 1: {
                Session session = this.profile.withUser(this.photo);
                ChatViewModel chatViewModel = this.viewModel;
                chatViewModel.setActiveSession(session);
                chatViewModel.saveSession(chatViewModel.getActiveCall());
                chatViewModel.reportStatus("Profil güncellendi");
                break;
            }
            case 2: {
                Session session = this.profile.withUser(this.photo);
                ChatViewModel chatViewModel = this.viewModel;
                chatViewModel.setActiveSession(session);
                chatViewModel.saveSession(chatViewModel.getActiveCall());
                chatViewModel.reportStatus("Profil fotoğrafı güncellendi");
                break;
            }
            default: {
                ChatViewModel chatViewModel = this.viewModel;
                // This branch alone ends the busy state: it clears the pending upload and sets
                // profileBusy to false before the session is replaced.
                chatViewModel.setPendingUpload(null);
                chatViewModel.profileBusy.setValue(Boolean.FALSE);
                chatViewModel.setActiveSession(this.profile.withUser(this.photo));
                chatViewModel.saveSession(chatViewModel.getActiveCall());
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
