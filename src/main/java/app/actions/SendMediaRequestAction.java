/*
 * Composable body whose kind is fixed by the constructor overload used. The (name, email,
 * callback) form gives kind 0, which draws AccountScreenKt.PrivacyChoiceList. The (name, callback,
 * email) form gives kind 1, which draws AccountScreens.SettingsItem.
 */
package app.actions;

import app.media2.AccountScreens;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import u2.x_2;
import u2.q_2;

public final class SendMediaRequestAction implements Function2 {
   public final int kind;
   public final String name;
   public final String email;
   public final Function1 callback;

   public SendMediaRequestAction(String name, String email, Function1 callback, int mask) {
      this.kind = 0;
      this.name = name;
      this.email = email;
      this.callback = callback;
   }

   /**
    * Only the order of parameters tells this overload apart from the other one; mask is ignored in
    * both.
    */
   public SendMediaRequestAction(String name, Function1 callback, String email, int mask) {
      this.kind = 1;
      this.name = name;
      this.callback = callback;
      this.email = email;
   }

   @Override
   public final Object invoke(Object composerObject, Object changedFlags) {
      int kind = this.kind;
      q_2 composer = (q_2) composerObject;
      ((Integer) changedFlags).getClass();
      // If changedFlags is not an Integer, the cast above throws ClassCastException. Its value is
      // otherwise ignored in favour of fixed flags from x_2.w.
      switch(kind) {
      case 0:
         AccountScreenKt.PrivacyChoiceList(this.name, this.email, this.callback, composer, x_2.w(7));
         break;
      default:
         // Unlike PrivacyChoiceList, SettingsItem takes its flags as the first argument.
         AccountScreens.SettingsItem(x_2.w(433), this.name, this.email, this.callback, composer);
      }

      return Unit.INSTANCE;
   }
}
