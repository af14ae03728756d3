// Stands in for Compose runtime top-level functions under the R8-merged name u2.x_2 (updateChangedFlags, Updater.set,
// mutableStateOf, derivedStateOf, mutableStateListOf, currentCompositeKeyHash, CompositionLocalProvider).
package u2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.Objects;

public final class x_2 {
    private x_2() {
    }

    /** updateChangedFlags */
    public static int w(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }

    /** Updater.set: applies the value to the current node on insert or when it changed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void u(Object value, Function2 block, Composer composer) {
        if (composer.getInserting() || !Objects.equals(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, block);
        }
    }

    /** mutableStateOf with the structural-equality policy */
    public static <T> MutableState<T> n(T value) {
        return SnapshotStateKt.mutableStateOf(value, SnapshotStateKt.structuralEqualityPolicy());
    }

    /** derivedStateOf */
    public static <T> State<T> g(Function0<? extends T> calculation) {
        return SnapshotStateKt.derivedStateOf(calculation);
    }

    /** mutableStateListOf */
    public static <T> SnapshotStateList<T> m() {
        return new SnapshotStateList<>();
    }

    /** currentCompositeKeyHash */
    public static int i(Composer composer) {
        return Long.hashCode(composer.getCompositeKeyHashCode());
    }

    /** CompositionLocalProvider(value, content) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void a(ProvidedValue<?> value, Function2 content, Composer composer, int changed) {
        CompositionLocalKt.CompositionLocalProvider(value, content, composer, changed);
    }
}
