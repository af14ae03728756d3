/*
 * Opens the stored launcher with a MIME filter chosen by kind. Kind 0 accepts any type, kind 2
 * accepts videos, and kind 1, kind 3 and every other kind accept images. The second launch
 * argument is always null.
 */
package app.actions;

import androidx.activity.result.ActivityResultLauncher;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class PickMediaTypeAction implements Function0 {
   public final int kind;
   public final ActivityResultLauncher navigator;

   public PickMediaTypeAction(ActivityResultLauncher navigator, int kind) {
      this.kind = kind;
      this.navigator = navigator;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0:
         this.navigator.launch("*/*", null);
         break;
      case 1:
         this.navigator.launch("image/*", null);
         break;
      case 2:
         this.navigator.launch("video/*", null);
         break;
      case 3:
         this.navigator.launch("image/*", null);
         break;
      // Any kind not listed above falls back to the image filter.
      default:
         this.navigator.launch("image/*", null);
      }

      return Unit.INSTANCE;
   }
}
