/*
 * Runs one of two actions depending on kind and always returns Unit. Kind 0 reads passwordOrImage
 * as a String password and, if it is long enough, opens the launcher for any content type. Any
 * other kind looks up the active call's user id and the current conversation id, stores them as a
 * Pair in that same passwordOrImage state, and then opens the launcher for images. The shared
 * MutableState is therefore read as a String by kind 0 and overwritten with a Pair by the other
 * kinds.
 */
package app.actions;

import androidx.activity.result.ActivityResultLauncher;
import app.chat2.Conversation;
import app.chat2.Session;
import app.chat2.User;
import app.media2.ChatViewModel;
import kotlin.jvm.functions.Function0;
import kotlin.Pair;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class BackupPasswordOrMediaAction implements Function0 {
   public final int kind;
   public final ChatViewModel viewModel;
   public final ActivityResultLauncher navigator;
   public final MutableState passwordOrImage;

   public BackupPasswordOrMediaAction(ChatViewModel viewModel, ActivityResultLauncher navigator, MutableState passwordOrImage, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
      this.navigator = navigator;
      this.passwordOrImage = passwordOrImage;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0:
         // A password of 7 characters or fewer reports a status message and launches nothing. A
         // length of 8 or more goes on to the picker.
         if (((String) this.passwordOrImage.getValue()).length() < 8) {
            this.viewModel.reportStatus("Yedek şifresi en az 8 karakter");
         } else {
            this.navigator.launch("*/*", null);
         }

         return Unit.INSTANCE;
      case 1: {
         // Each step is null-checked. If there is no active call, no user, no user id, no current
         // conversation or no conversation id, nothing is stored and no picker opens.
         ChatViewModel viewModel = this.viewModel;
         Session session = viewModel.getActiveCall();
         if (session != null) {
            User user = session.getUser();
            if (user != null) {
               String userId = user.getId();
               if (userId != null) {
                  Conversation conversation = viewModel.currentConversation();
                  if (conversation != null) {
                     String conversationId = conversation.getId();
                     if (conversationId != null) {
                        // The pair is written before launch, so it is already in place by the time
                        // the picker's result arrives.
                        this.passwordOrImage.setValue(new Pair(userId, conversationId));
                        this.navigator.launch("image/*", null);
                     }
                  }
               }
            }
         }

         return Unit.INSTANCE;
      }
      // Repeats kind 1 step for step. Every kind other than 0 and 1, including negative values,
      // lands here.
      default: {
         ChatViewModel viewModel = this.viewModel;
         Session session = viewModel.getActiveCall();
         if (session != null) {
            User user = session.getUser();
            if (user != null) {
               String userId = user.getId();
               if (userId != null) {
                  Conversation conversation = viewModel.currentConversation();
                  if (conversation != null) {
                     String conversationId = conversation.getId();
                     if (conversationId != null) {
                        this.passwordOrImage.setValue(new Pair(userId, conversationId));
                        this.navigator.launch("image/*", null);
                     }
                  }
               }
            }
         }

         return Unit.INSTANCE;
      }
      }
   }
}
