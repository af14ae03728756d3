package app.actions;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import runtime.ChatState;

/**
 * Kinds 0 and 1 copy x into y. Any other kind adds one to x and writes the fixed value 2 into y;
 * for example, x goes from 3 to 4 and y becomes 2.
 */
public final class IncrementCounterAction implements Function0 {
   public final int kind;
   public final ChatState x;
   public final ChatState y;

   public IncrementCounterAction(ChatState x, ChatState y, int kind) {
      this.kind = kind;
      this.x = x;
      this.y = y;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0:
         AccountScreenKt.writeInt(this.y, this.x.get());
         break;
      case 1:
         AccountScreenKt.writeInt(this.y, this.x.get());
         break;
      default:
         ChatState counter = this.x;
         counter.set(counter.get() + 1);
         AccountScreenKt.writeInt(this.y, 2);
      }

      return Unit.INSTANCE;
   }
}
