// Stands in for Compose's rememberComposableLambda under the R8-merged name c3.o_2: a hand-expanded content block
// becomes a real, remembered ComposableLambda that hands the block the same composer as a u2.q_2.
package c3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import u2.HandExpandedContent;

public final class o_2 {
    private o_2() {
    }

    public static ComposableLambda d(int key, Object block, Composer composer) {
        return ComposableLambdaKt.rememberComposableLambda(key, true, new HandExpandedContent(block), composer, 0);
    }
}
