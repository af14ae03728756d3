/*
 * Composable bodies that take a composer and an integer of changed flags, with the branch chosen
 * by kind. Kind 0 draws a clickable element only when the text is not blank. Its click action is a
 * remembered StringCallbackAction that hands an empty string to the callback. Kind 1 renders
 * ChatWidgets.ReactionPicker, and every other kind renders GoogleVerificationField, both using the
 * stored text and callback.
 */
package app.actions;

import app.media2.ChatWidgets;
import app.media2.SignInSectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import r2.b3_2;
import u2.l_2;
import u2.x_2;
import u2.q_2;
import kotlin.text.StringsKt;

public final class ComposeMediaAction implements Function2 {
   public final int kind;
   public final String text;
   public final Function1 callback;

   /**
    * Always produces kind 0.
    */
   public ComposeMediaAction(String selectedTitle, Function1 onSelected) {
      this.kind = 0;
      this.text = selectedTitle;
      this.callback = onSelected;
   }

   /**
    * The mask argument is accepted but not stored.
    */
   public ComposeMediaAction(String name, Function1 callback, int mask, int kind) {
      this.kind = kind;
      this.text = name;
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object composerObject, Object changedFlags) {
      switch(this.kind) {
      case 0: {
         q_2 composer = (q_2) composerObject;
         int changed = (Integer) changedFlags;
         // The arguments come from the changed flags: bit 0, and whether the low two bits differ
         // from 2. For example, changed = 2 passes 0 and false. When composer.S returns false, the
         // else branch skips the group instead of drawing.
         if (composer.S(changed & 1, (changed & 3) != 2)) {
            if (!StringsKt.isBlank(this.text)) {
               composer.b0(1007454937);
               Function1 onSelected = this.callback;
               boolean callbackChanged = composer.changed(onSelected);
               Object remembered = composer.rememberedValue();
               // The action is rebuilt only when onSelected changed or the remembered slot still
               // equals l_2.a. Otherwise recompositions reuse the stored instance.
               if (callbackChanged || remembered == l_2.a) {
                  // Passes the empty string to the callback, not this.text.
                  remembered = new StringCallbackAction(onSelected, "", 0);
                  composer.l0(remembered);
               }

               b3_2.e((Function0) remembered, null, false, null, ComposableLambdas.composable040, composer, 196608, 30);
               composer.p(false);
            } else {
               // Blank text, including the empty string, draws nothing. It still opens with b0 and
               // closes with p(false), using a different key from the non-blank branch.
               composer.b0(1007710563);
               composer.p(false);
            }
         } else {
            composer.skipToGroupEnd();
         }

         return Unit.INSTANCE;
      }
      case 1: {
         q_2 composer = (q_2) composerObject;
         ((Integer) changedFlags).getClass();
         // Casting changedFlags only checks that it is an Integer; its value is otherwise unused.
         // The flags passed on come from x_2.w(1).
         int flags = x_2.w(1);
         ChatWidgets.INSTANCE.ReactionPicker(this.text, this.callback, composer, flags);
         break;
      }
      default: {
         q_2 composer = (q_2) composerObject;
         ((Integer) changedFlags).getClass();
         // As in kind 1, the incoming flags are ignored and x_2.w(49) supplies the flags instead.
         int flags = x_2.w(49);
         SignInSectionsKt.GoogleVerificationField(this.text, this.callback, composer, flags);
      }
      }

      return Unit.INSTANCE;
   }
}
