/*
 * Starts the camera flow by passing the view model, context, launcher and five states unchanged to
 * AccountScreenKt.requestCameraAccess. Only the target and mode vary: kind 0 asks for a chat
 * photo, kind 1 for a chat video, and any other kind for a status photo. The states keep the order
 * they were received in, so callers must supply them in the order requestCameraAccess reads them.
 */
package app.actions;

import android.content.Context;
import androidx.activity.result.ActivityResultLauncher;
import app.media2.CameraMode;
import app.media2.ChatViewModel;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class PickChatMediaAction implements Function0 {
   public final int kind;
   public final ChatViewModel viewModel;
   public final Context context;
   public final ActivityResultLauncher navigator;
   public final MutableState state1;
   public final MutableState state2;
   public final MutableState state3;
   public final MutableState state4;
   public final MutableState state5;

   /**
    * Only stores references; none of the states is read until invoke runs.
    */
   public PickChatMediaAction(ChatViewModel viewModel, Context context, ActivityResultLauncher navigator, MutableState state1, MutableState state2, MutableState state3, MutableState state4, MutableState state5, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
      this.context = context;
      this.navigator = navigator;
      this.state1 = state1;
      this.state2 = state2;
      this.state3 = state3;
      this.state4 = state4;
      this.state5 = state5;
   }

   @Override
   public final Object invoke() {
      CameraTarget target;
      CameraMode mode;
      switch(this.kind) {
      case 0:
         target = CameraTarget.CHAT;
         mode = CameraMode.PHOTO;
         AccountScreenKt.requestCameraAccess(this.viewModel, this.context, this.navigator, this.state1, this.state2, this.state3, this.state4, this.state5, target, mode);
         break;
      case 1:
         target = CameraTarget.CHAT;
         mode = CameraMode.VIDEO;
         AccountScreenKt.requestCameraAccess(this.viewModel, this.context, this.navigator, this.state1, this.state2, this.state3, this.state4, this.state5, target, mode);
         break;
      // Every kind other than 0 and 1, including negative values, selects STATUS with PHOTO.
      default:
         target = CameraTarget.STATUS;
         mode = CameraMode.PHOTO;
         AccountScreenKt.requestCameraAccess(this.viewModel, this.context, this.navigator, this.state1, this.state2, this.state3, this.state4, this.state5, target, mode);
      }

      return Unit.INSTANCE;
   }
}
