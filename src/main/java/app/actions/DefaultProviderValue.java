/*
 * Returns a default value picked by kind. Kinds 0–13, 25, 26 and the default branch pass a
 * starting value to x_2.n: false, null, an empty string, "PHOTO", the first emoji category's id,
 * or 0. Kind 4 creates an int state starting at 0. Kinds 14 and 15 build lists of camera surface
 * combinations, kinds 18, 21 and 22 return new objects, and kinds 16, 17, 23 and 24 return Unit.
 * Kinds 19 and 20 throw instead of returning anything.
 */
package app.actions;

import androidx.camera.core.internal.compat.quirk.BackportedFixQuirk;
import app.call4.TaskRunner;
import app.call4.WebRtcCallSession;
import app.camera.CameraPresets;
import app.chat3.DefaultHolder;
import app.crypto.AeadCipher;
import app.media2.AttachmentMenuKt;
import app.media2.CallScreenKt;
import app.media2.EmojiPickerKt;
import app.media2.WhyoEmojiCategory;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import lang.PresetList;
import quirks.QuirkSettings;
import runtime.Checks;
import u2.x_2;
import surface.ConfigOption;
import surface.ConfigSize;
import surface.ConfigType;
import surface.SurfaceCombination;
import surface.SurfaceConfig;

import java.util.ArrayList;
import java.util.List;


public final class DefaultProviderValue implements Function0 {
   public final int kind;

   public DefaultProviderValue(int kind) {
      this.kind = kind;
   }

   /**
    * The session argument is ignored. This constructor always yields kind 16, which returns Unit.
    */
   public DefaultProviderValue(WebRtcCallSession session) {
      this.kind = 16;
   }

   @Override
   public final Object invoke() {
      Object result;
      // Cases 0–13 and 26 differ only in the value handed to x_2.n. Any kind with no case of its
      // own, such as 27 or a negative value, reaches the default branch, which passes the integer
      // 0.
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
         // Throws with a message naming LocalLifecycleOwner, so this kind never produces a value.
         throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
      case 22:
         result = new AeadCipher();
         break;
      case 26:
         result = x_2.n("");
         break;
      case 14: {
         PresetList presets = CameraPresets.DEFAULTS;
         // The list is filled in a fixed order. First comes one combination with a single 1080p
         // 16:9 PRIV stream, then one with a single 720p 16:9 PRIV stream. Next come the
         // collections CameraPresets.between returns for 1080p and 720p against several sizes.
         // Last come XVGA and 1080p 4:3, each against the 4:3 maximum.
         ArrayList list = new ArrayList();
         SurfaceCombination fullHdCombination = new SurfaceCombination();
         ConfigOption option = SurfaceConfig.DEFAULT_OPTION;
         ConfigType priv = ConfigType.PRIV;
         ConfigSize fullHd = ConfigSize.S1080P_16_9;
         ConfigOption defaultOption = SurfaceConfig.DEFAULT_OPTION;
         fullHdCombination.add(SurfaceConfig.create(priv, fullHd, defaultOption));
         list.add(fullHdCombination);
         SurfaceCombination hdCombination = new SurfaceCombination();
         ConfigSize hd = ConfigSize.S720P_16_9;
         hdCombination.add(SurfaceConfig.create(priv, hd, defaultOption));
         list.add(hdCombination);
         ConfigSize maximum = ConfigSize.MAXIMUM_16_9;
         list.addAll(CameraPresets.between(fullHd, maximum));
         ConfigSize uhd = ConfigSize.UHD;
         list.addAll(CameraPresets.between(fullHd, uhd));
         list.addAll(CameraPresets.between(fullHd, ConfigSize.S1440P_16_9));
         // Between is called here with the same 1080p size on both sides.
         list.addAll(CameraPresets.between(fullHd, fullHd));
         list.addAll(CameraPresets.between(hd, maximum));
         list.addAll(CameraPresets.between(hd, uhd));
         list.addAll(CameraPresets.between(hd, fullHd));
         ConfigSize xVga = ConfigSize.X_VGA;
         ConfigSize maximum43 = ConfigSize.MAXIMUM_4_3;
         list.addAll(CameraPresets.between(xVga, maximum43));
         list.addAll(CameraPresets.between(ConfigSize.S1080P_4_3, maximum43));
         result = list;
         break;
      }
      case 15: {
         // Builds four combinations, each starting with a 1080p 16:9 PRIV stream. The first stands
         // alone, and the others add PRIV 1440p, PRIV UHD and YUV 1080p, in that order.
         ArrayList list = new ArrayList();
         SurfaceCombination firstCombination = new SurfaceCombination();
         ConfigOption option = SurfaceConfig.DEFAULT_OPTION;
         ConfigType priv = ConfigType.PRIV;
         ConfigSize fullHd = ConfigSize.S1080P_16_9;
         ConfigOption defaultOption = SurfaceConfig.DEFAULT_OPTION;
         firstCombination.add(SurfaceConfig.create(priv, fullHd, defaultOption));
         list.add(firstCombination);
         SurfaceCombination secondCombination = new SurfaceCombination();
         secondCombination.add(SurfaceConfig.create(priv, fullHd, defaultOption));
         secondCombination.add(SurfaceConfig.create(priv, ConfigSize.S1440P_16_9, defaultOption));
         list.add(secondCombination);
         SurfaceCombination thirdCombination = new SurfaceCombination();
         thirdCombination.add(SurfaceConfig.create(priv, fullHd, defaultOption));
         thirdCombination.add(SurfaceConfig.create(priv, ConfigSize.UHD, defaultOption));
         list.add(thirdCombination);
         SurfaceCombination fourthCombination = new SurfaceCombination();
         fourthCombination.add(SurfaceConfig.create(priv, fullHd, defaultOption));
         fourthCombination.add(SurfaceConfig.create(ConfigType.YUV, fullHd, defaultOption));
         list.add(fourthCombination);
         result = list;
         break;
      }
      case 17: {
         java.util.concurrent.ExecutorService executor = TaskRunner.INSTANCE.getExecutor();
         result = Unit.INSTANCE;
         break;
      }
      case 18: {
         PresetList quirkPresets = BackportedFixQuirk.a;
         result = new QuirkSettings();
         break;
      }
      case 19:
         // Checks.fail runs first. The throw that follows means this branch ends without a value
         // even if fail returns normally.
         Checks.fail("Unexpected call to default provider");
         throw new androidx.fragment.app.a0_2();
      case 21:
         result = new DefaultHolder();
         break;
      case 23: {
         int defaultFlags = CallScreenKt.defaultFlags;
         result = Unit.INSTANCE;
         break;
      }
      case 24: {
         List themeOptions = AttachmentMenuKt.getThemeOptions();
         result = Unit.INSTANCE;
         break;
      }
      case 25:
         // Uses the id of the first entry in EmojiPickerKt.categories. Kotlin's first() throws
         // NoSuchElementException when that list is empty.
         result = x_2.n(((WhyoEmojiCategory) CollectionsKt.first(EmojiPickerKt.categories)).getId());
         break;
      default:
         result = x_2.n(0);
      }

      return result;
   }
}
