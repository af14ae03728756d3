/*
 * Dispatches no-argument actions on a ChatViewModel, chosen by kind in invoke. Most kinds change
 * view-model state and return Unit: call session, call event, lock, archived toggle, speaker or
 * status text. Kinds 13–15 and 20–25 instead return a value: the active call's user id, its
 * session id, or the account id. The id lookups return null when there is no active call or no
 * user. Kinds 6 and 8 pass the active session to launchOnIo with an ApiActionLambda that differs
 * only in its last argument.
 */
package app.actions;

import androidx.activity.result.ActivityResultLauncher;
import app.chat2.BackupMeta;
import app.chat2.Session;
import app.chat2.User;
import app.media2.ApiActionLambda;
import app.media2.ChatViewModel;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class ChatViewModelAction implements Function0 {
   public final int kind;
   public final ChatViewModel viewModel;

   /**
    * Keeps only viewModel and ignores every other argument. This constructor always produces kind
    * 1.
    */
   public ChatViewModelAction(ActivityResultLauncher navigator, MutableState chatsLoading, MutableState isDarkTheme, MutableState isFirebaseEnabled, ChatViewModel viewModel) {
      this.kind = 1;
      this.viewModel = viewModel;
   }

   public ChatViewModelAction(ChatViewModel viewModel, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke() {
      ChatViewModel viewModel;
      // Several kinds behave identically: 3 and 10; 13, 21 and 24; 14, 22 and 25; 15, 20 and 23;
      // 26 and 27; and 17 with the default branch.
      switch(this.kind) {
      case 0:
         this.viewModel.declineCall();
         return Unit.INSTANCE;
      case 1:
         viewModel = this.viewModel;
         viewModel.isVideoCall();
         viewModel.setCallSession(null);
         return Unit.INSTANCE;
      case 2:
         viewModel = this.viewModel;
         viewModel.setCallEvent(null);
         // Clears the call event, unlocks, and clears the step-up error, in that order. Kind 11
         // repeats these steps but only when isMuted() holds false.
         viewModel.setLocked(false);
         viewModel.setStepUpError(null);
         return Unit.INSTANCE;
      case 3:
         this.viewModel.getCallerLabel().setValue(null);
         return Unit.INSTANCE;
      case 4:
         this.viewModel.callStatusFlow.setValue(Boolean.TRUE);
         return Unit.INSTANCE;
      case 5:
         this.viewModel.leaveCall(true);
         return Unit.INSTANCE;
      case 6: {
         viewModel = this.viewModel;
         Session session = viewModel.getActiveCall();
         // With no active call, nothing is launched and Unit is still returned.
         if (session != null) {
            viewModel.launchOnIo(session, new ApiActionLambda(viewModel, session, 0));
         }

         return Unit.INSTANCE;
      }
      case 7:
         this.viewModel.getShowArchived().setValue(Boolean.FALSE);
         return Unit.INSTANCE;
      case 8: {
         viewModel = this.viewModel;
         Session session = viewModel.getActiveCall();
         if (session != null) {
            viewModel.launchOnIo(session, new ApiActionLambda(viewModel, session, 1));
         }

         return Unit.INSTANCE;
      }
      case 9:
         this.viewModel.getShowArchived().setValue(Boolean.TRUE);
         return Unit.INSTANCE;
      case 10:
         this.viewModel.getCallerLabel().setValue(null);
         return Unit.INSTANCE;
      case 11:
         viewModel = this.viewModel;
         // When isMuted() is true, this kind changes nothing.
         if (!viewModel.isMuted().getValue()) {
            viewModel.setCallEvent(null);
            viewModel.setLocked(false);
            viewModel.setStepUpError(null);
         }

         return Unit.INSTANCE;
      case 12:
         this.viewModel.setSpeakerEnabled(false);
         return Unit.INSTANCE;
      case 13: {
         // Returns the active call's user id. Null comes back when there is no call or the call
         // has no user, and the id itself may also be null.
         Session session = this.viewModel.getActiveCall();
         if (session != null) {
            User user = session.getUser();
            if (user != null) {
               return user.getId();
            }
         }

         return null;
      }
      case 14: {
         Session session = this.viewModel.getActiveCall();
         // Null when there is no active call; otherwise whatever getSessionId returns.
         return session != null ? session.getSessionId() : null;
      }
      case 15:
         return this.viewModel.getAccountId();
      case 16:
         this.viewModel.startCallAsCaller();
         return Unit.INSTANCE;
      case 17:
         this.viewModel.reportStatus("Katılma isteğin yöneticilere gönderildi; onaylanınca grup listende görünür");
         return Unit.INSTANCE;
      case 18:
         viewModel = this.viewModel;
         viewModel.startCallAsCaller();
         // The call starts first, and the error-message text is set afterwards.
         viewModel.setErrorMessage("İstek gönderildi");
         return Unit.INSTANCE;
      case 19:
         this.viewModel.reportStatus("Buton isteği iletildi");
         return Unit.INSTANCE;
      case 20:
         return this.viewModel.getAccountId();
      case 21: {
         Session session = this.viewModel.getActiveCall();
         if (session != null) {
            User user = session.getUser();
            if (user != null) {
               return user.getId();
            }
         }

         return null;
      }
      case 22: {
         Session session = this.viewModel.getActiveCall();
         return session != null ? session.getSessionId() : null;
      }
      case 23:
         return this.viewModel.getAccountId();
      case 24: {
         Session session = this.viewModel.getActiveCall();
         if (session != null) {
            User user = session.getUser();
            if (user != null) {
               return user.getId();
            }
         }

         return null;
      }
      case 25: {
         Session session = this.viewModel.getActiveCall();
         return session != null ? session.getSessionId() : null;
      }
      case 26:
         this.viewModel.startCallAsCaller();
         return Unit.INSTANCE;
      case 27:
         this.viewModel.startCallAsCaller();
         return Unit.INSTANCE;
      case 28: {
         // A fresh BackupMeta replaces audioRouteState's value before the status message is
         // reported.
         BackupMeta backupMeta = new BackupMeta();
         viewModel = this.viewModel;
         viewModel.audioRouteState.setValue(backupMeta);
         viewModel.reportStatus("Bulut yedeği silindi");
         return Unit.INSTANCE;
      }
      // Any kind outside 0–28 reports the same message as kind 17.
      default:
         this.viewModel.reportStatus("Katılma isteğin yöneticilere gönderildi; onaylanınca grup listende görünür");
         return Unit.INSTANCE;
      }
   }
}
