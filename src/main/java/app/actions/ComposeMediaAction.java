package app.actions;

import app.media2.AccountScreens;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import material.Button;
import runtime.ComposeEmpty;
import runtime.ComposeFlags;
import runtime.Composer;
import text.StringUtils;

/**
 * Composable content. The two-argument constructor gives kind 0, a button shown only for non-blank
 * text. Kind 1 renders reactionPicker and any other kind renders showCaptcha.
 */
public final class ComposeMediaAction implements Function2 {
   public final int kind;
   public final String text;
   public final Function1 callback;

   public ComposeMediaAction(String selectedTitle, Function1 onSelected) {
      this.kind = 0;
      this.text = selectedTitle;
      this.callback = onSelected;
   }

   public ComposeMediaAction(String name, Function1 callback, int mask, int kind) {
      this.kind = kind;
      this.text = name;
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object composerObject, Object changedFlags) {
      switch(this.kind) {
      case 0: {
         Composer composer = (Composer) composerObject;
         int changed = (Integer) changedFlags;
         // When the low two bits of changed equal 2, the inputs are unchanged and the composer may
         // skip to the group end instead of running the body.
         if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            if (!StringUtils.isBlank(this.text)) {
               // The two branches use different group keys. Switching between blank and non-blank
               // text therefore replaces the group instead of reusing its slots.
               composer.startGroup(1007454937);
               Function1 onSelected = this.callback;
               boolean callbackChanged = composer.changed(onSelected);
               Object remembered = composer.rememberedValue();
               // The click lambda is rebuilt only when the callback changed or nothing was
               // remembered yet, so recomposition keeps the same instance.
               if (callbackChanged || remembered == ComposeEmpty.INSTANCE) {
                  remembered = new ActionLambda(0, onSelected);
                  composer.updateValue(remembered);
               }

               Button.render((Function0) remembered, null, false, null, ComposableLambdas.composable040, composer, 196608, 30);
               composer.endGroup(false);
            } else {
               composer.startGroup(1007710563);
               composer.endGroup(false);
            }
         } else {
            composer.skipToGroupEnd();
         }

         return Unit.INSTANCE;
      }
      case 1: {
         Composer composer = (Composer) composerObject;
         ((Integer) changedFlags).getClass();
         int flags = ComposeFlags.flagOf(1);
         AccountScreens.reactionPicker(this.text, this.callback, composer, flags);
         break;
      }
      default: {
         Composer composer = (Composer) composerObject;
         ((Integer) changedFlags).getClass();
         int flags = ComposeFlags.flagOf(49);
         AccountScreens.showCaptcha(this.text, this.callback, composer, flags);
      }
      }

      return Unit.INSTANCE;
   }
}
