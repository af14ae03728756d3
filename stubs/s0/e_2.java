// Stands in for Compose ui-text's PlatformFontFamilyTypefaceAdapter under its R8 name s0.e_2 (R8 kind 3), as the
// app.font FontResolver copy reads it: a holds the platform typefaces, the FontProvider that makes a Typeface. In this
// tree that provider is pb.ServiceHelper: kind 15 sets the numeric weight (Typeface.create with a weight, API 28
// and up); any other kind folds weight and style into a style constant, as older systems need.
package s0;

import android.os.Build;

import pb.ServiceHelper;

public final class e_2 {
    public final Object a;

    public e_2(int kind) {
        this.a = Build.VERSION.SDK_INT >= 28 ? new ServiceHelper(15) : new ServiceHelper();
    }
}
