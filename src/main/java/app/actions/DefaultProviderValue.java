package app.actions;

import app.call4.WebRtcCallSession;
import app.crypto.AeadCipher;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import u2.x_2;


/**
 * Supplies default values chosen by kind. Most kinds return a new state holder. Kind 16 returns
 * Unit, and kind 20 never returns normally. Kinds 14, 15, 17-19, 21 and 23-25 are in
 * DefaultProviderValueRest.java and throw here.
 */
public final class DefaultProviderValue implements Function0 {
   public final int kind;

   public DefaultProviderValue(int kind) {
      this.kind = kind;
   }

   /**
    * Building from a call session always selects kind 16, which returns Unit; the session is not
    * kept.
    */
   public DefaultProviderValue(WebRtcCallSession session) {
      this.kind = 16;
   }

   @Override
   public final Object invoke() {
      Object result;
      switch(this.kind) {
      case 0:
         result = x_2.n(Boolean.FALSE);
         break;
      case 1:
         result = x_2.n(Boolean.FALSE);
         break;
      case 2:
         result = x_2.n(Boolean.FALSE);
         break;
      case 3:
         result = x_2.n(null);
         break;
      case 4:
         result = androidx.compose.runtime.SnapshotIntStateKt.mutableIntStateOf(0);
         break;
      case 5:
         result = x_2.n(null);
         break;
      case 6:
         result = x_2.n(Boolean.FALSE);
         break;
      case 7:
         result = x_2.n("PHOTO");
         break;
      case 8:
         result = x_2.n(null);
         break;
      case 9:
         result = x_2.n(null);
         break;
      case 10:
         result = x_2.n(null);
         break;
      case 11:
         result = x_2.n(null);
         break;
      case 12:
         result = x_2.n("");
         break;
      case 13:
         result = x_2.n("");
         break;
      case 16:
         result = Unit.INSTANCE;
         break;
      case 20:
         throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
      case 22:
         result = new AeadCipher();
         break;
      case 26:
         result = x_2.n("");
         break;
      // Kinds 14, 15, 17, 18, 19, 21, 23, 24 and 25 (CameraX's guaranteed surface tables under invented packages,
      // fields and classes found nowhere or private elsewhere) are in DefaultProviderValueRest.java.
      case 14: case 15: case 17: case 18: case 19: case 21: case 23: case 24: case 25:
         throw new IllegalArgumentException("DefaultProviderValue kind " + this.kind);
      default:
         // Any kind above 26 gives an integer state starting at 0.
         result = x_2.n(0);
      }

      return result;
   }
}
