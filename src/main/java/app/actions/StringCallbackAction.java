/*
 * Passes the stored text to the stored one-argument callback and returns Unit. All three kind
 * branches do the same thing, so the kind value does not change the result.
 */
package app.actions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class StringCallbackAction implements Function0 {
   public final int kind;
   public final Function1 callback;
   public final String text;

   /**
    * ComposeMediaAction builds this with an empty text and kind 0.
    */
   public StringCallbackAction(Function1 callback, String text, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.text = text;
   }

   @Override
   public final Object invoke() {
      Function1 target;
      String value;
      switch(this.kind) {
      case 0:
         target = this.callback;
         value = this.text;
         target.invoke(value);
         break;
      case 1:
         target = this.callback;
         value = this.text;
         target.invoke(value);
         break;
      default:
         target = this.callback;
         value = this.text;
         target.invoke(value);
      }

      return Unit.INSTANCE;
   }
}
