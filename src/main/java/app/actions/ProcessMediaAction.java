/*
 * Composable body that forwards six stored values and the composer to one of two screens. Kind 0
 * draws AccountScreenKt.ChoiceButton, and every other kind draws CallScreenKt.CallHeader. Both
 * receive the same fields in the same order, so what each field means depends on the composable
 * that receives it.
 */
package app.actions;

import app.media2.CallScreenKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import u2.x_2;
import u2.q_2;
import androidx.compose.ui.Modifier;

public final class ProcessMediaAction implements Function2 {
   public final int kind;
   public final String title;
   public final String options;
   public final boolean onConfirm;
   public final Function0 onCancel;
   public final Function0 defaultValue;
   public final Modifier modifier;

   /**
    * The mask argument is accepted but not kept.
    */
   public ProcessMediaAction(String title, String options, boolean onConfirm, Function0 onCancel, Function0 defaultValue, Modifier modifier, int mask, int kind) {
      this.kind = kind;
      this.title = title;
      this.options = options;
      this.onConfirm = onConfirm;
      this.onCancel = onCancel;
      this.defaultValue = defaultValue;
      this.modifier = modifier;
   }

   @Override
   public final Object invoke(Object composerObject, Object changedFlags) {
      switch(this.kind) {
      case 0: {
         q_2 composer = (q_2) composerObject;
         ((Integer) changedFlags).getClass();
         // The incoming flags are only cast to Integer to confirm their type. The flags actually
         // passed on are x_2.w(1).
         int flags = x_2.w(1);
         AccountScreenKt.ChoiceButton(this.title, this.options, this.onConfirm, this.onCancel, this.defaultValue, this.modifier, composer, flags);
         break;
      }
      default: {
         q_2 composer = (q_2) composerObject;
         ((Integer) changedFlags).getClass();
         int flags = x_2.w(1);
         CallScreenKt.CallHeader(this.title, this.options, this.onConfirm, this.onCancel, this.defaultValue, this.modifier, composer, flags);
      }
      }

      return Unit.INSTANCE;
   }
}
