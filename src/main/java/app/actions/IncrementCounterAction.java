/*
 * Copies or bumps integer state. Kinds 0 and 1 write x's current value into y through
 * AccountScreenKt.writeInt. Any other kind adds one to x and then writes the fixed value 2 to y.
 */
package app.actions;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.compose.runtime.MutableIntState;

public final class IncrementCounterAction implements Function0 {
   public final int kind;
   public final MutableIntState x;
   public final MutableIntState y;

   public IncrementCounterAction(MutableIntState x, MutableIntState y, int kind) {
      this.kind = kind;
      this.x = x;
      this.y = y;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0:
         AccountScreenKt.writeInt(this.y, this.x.getIntValue());
         break;
      case 1:
         AccountScreenKt.writeInt(this.y, this.x.getIntValue());
         break;
      default:
         MutableIntState counter = this.x;
         // A read followed by a write, so an x of 5 becomes 6. Afterwards y receives 2 whatever x
         // holds.
         counter.setIntValue(counter.getIntValue() + 1);
         AccountScreenKt.writeInt(this.y, 2);
      }

      return Unit.INSTANCE;
   }
}
