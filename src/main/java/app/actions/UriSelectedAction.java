/*
 * Receives a picked Uri and hands it to AccountScreenKt.onPhotoPicked, together with the view
 * model, the attachments state and the isAttaching state. Kind 0 passes false as the final flag,
 * and any other kind passes true.
 */
package app.actions;

import android.net.Uri;
import app.media2.ChatViewModel;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class UriSelectedAction implements Function1 {
   public final int kind;
   public final ChatViewModel viewModel;
   public final MutableState attachments;
   public final MutableState isAttaching;

   public UriSelectedAction(ChatViewModel viewModel, MutableState attachments, MutableState isAttaching, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
      this.attachments = attachments;
      this.isAttaching = isAttaching;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      // The argument is cast to Uri, so a non-null value of any other type throws
      // ClassCastException. A null passes the cast and is forwarded as is.
      Uri uri = (Uri) value;
      switch(kind) {
      case 0:
         AccountScreenKt.onPhotoPicked(this.viewModel, this.attachments, this.isAttaching, uri, false);
         break;
      default:
         AccountScreenKt.onPhotoPicked(this.viewModel, this.attachments, this.isAttaching, uri, true);
      }

      return Unit.INSTANCE;
   }
}
