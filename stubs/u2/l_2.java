// Stands in for Compose's Composer.Companion under its R8 name u2.l_2: a is Composer.Empty, the marker of an empty slot.
package u2;

import androidx.compose.runtime.Composer;

public final class l_2 {
    public static final Object a = Composer.Companion.getEmpty();

    private l_2() {
    }
}
