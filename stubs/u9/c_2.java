// Stands in for foundation's internal LazyList composable under its R8 name u9.c_2 (a), in the vertical form R8 cut it
// down to (isVertical and beyondBoundsItemCount gone): it hands on to the real LazyColumn with the caller's composer.
// The changed flags are laid out for LazyList's parameters, not LazyColumn's, so only the force bit is passed on.
// r() is the device check of CameraX's AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk, merged into the same
// R8 name: the copy kept no list of models, so no device matches here.
package u9;

import androidx.compose.foundation.OverscrollEffect;
import androidx.compose.foundation.gestures.FlingBehavior;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.LazyDslKt;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function1;

public final class c_2 {
    private c_2() {}

    public static boolean r() {
        return false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void a(Modifier modifier, LazyListState state, PaddingValues contentPadding, boolean reverseLayout,
            FlingBehavior flingBehavior, boolean userScrollEnabled, OverscrollEffect overscrollEffect,
            Alignment.Horizontal horizontalAlignment, Arrangement.Vertical verticalArrangement,
            Alignment.Vertical verticalAlignment, Arrangement.Horizontal horizontalArrangement, Object content,
            Composer composer, int changed, int changed1, int defaults) {
        // A column has no vertical alignment or horizontal arrangement; missing ones take LazyColumn's defaults.
        Arrangement.Vertical arrangement = verticalArrangement != null ? verticalArrangement
                : reverseLayout ? Arrangement.INSTANCE.getBottom() : Arrangement.INSTANCE.getTop();
        Alignment.Horizontal alignment = horizontalAlignment != null ? horizontalAlignment
                : Alignment.Companion.getStart();
        LazyDslKt.LazyColumn(modifier, state, contentPadding, reverseLayout, arrangement, alignment, flingBehavior,
                userScrollEnabled, overscrollEffect, (Function1) content, composer, changed & 1, 0);
    }
}
