// Stands in for a class R8 merged from foundation-layout's BoxWithConstraints, Spacer and window-insets
// padding modifiers, under its R8 name: a = BoxWithConstraints and b = Spacer (with the caller's composer),
// e = statusBarsPadding, g = navigationBarsPadding, h = safeDrawingPadding.
package d2;

import androidx.compose.foundation.layout.BoxWithConstraintsKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function3;

public final class c_2 {
    private c_2() {}

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void a(Modifier modifier, Alignment alignment, Function3 content, Composer composer, int changed) {
        BoxWithConstraintsKt.BoxWithConstraints(
                modifier, alignment != null ? alignment : Alignment.Companion.getTopStart(), false, content, composer, changed, 0);
    }

    public static void b(Modifier modifier, Composer composer) {
        SpacerKt.Spacer(modifier, composer, 0);
    }

    public static Modifier e(Modifier modifier) {
        return WindowInsetsPadding_androidKt.statusBarsPadding(modifier);
    }

    public static Modifier g(Modifier modifier) {
        return WindowInsetsPadding_androidKt.navigationBarsPadding(modifier);
    }

    public static Modifier h(Modifier modifier) {
        return WindowInsetsPadding_androidKt.safeDrawingPadding(modifier);
    }
}
