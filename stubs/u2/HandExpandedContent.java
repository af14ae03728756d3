// A hand-expanded content block as real Compose invokes content: the composer it is handed (second to last, before
// the changed flags, whatever the arity) reaches the block as a u2.q_2 (the same composer). See stubs/README.md.
package u2;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.FunctionBase;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class HandExpandedContent implements Function2, Function3, Function4, FunctionBase {
    private final Object block;

    /**
     * The block's arity, which Kotlin's casts to a function type check (Compose casts content taking a scope to
     * the three-argument form); without it they would take the first FunctionN implemented here, Function2.
     */
    @Override
    public int getArity() {
        if (block instanceof FunctionBase) return ((FunctionBase) block).getArity();
        // A block of several arities (a ComposableLambda) keeps the first, as before.
        if (block instanceof Function3 && !(block instanceof Function2) && !(block instanceof Function4)) return 3;
        if (block instanceof Function4 && !(block instanceof Function2) && !(block instanceof Function3)) return 4;
        return 2;
    }

    public HandExpandedContent(Object block) {
        this.block = block;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        return ((Function2) block).invoke(q_2.of((Composer) composer), changed);
    }

    @Override
    public Object invoke(Object p1, Object composer, Object changed) {
        return ((Function3) block).invoke(p1, q_2.of((Composer) composer), changed);
    }

    @Override
    public Object invoke(Object p1, Object p2, Object composer, Object changed) {
        return ((Function4) block).invoke(p1, p2, q_2.of((Composer) composer), changed);
    }
}
