// Stands in for animation-core's createTransitionAnimation (published for the library's inline animate* functions, so
// only compiled code can call it) under the invented name animation.TransitionAnimations: create = a child animation
// of the transition from initialValue to targetValue, with the caller's composer.
package animation;

import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.animation.core.TransitionKt;
import androidx.compose.animation.core.TwoWayConverter;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

public final class TransitionAnimations {
    private TransitionAnimations() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static State<Float> create(Transition transition, float initialValue, float targetValue,
            FiniteAnimationSpec spec, TwoWayConverter converter, Composer composer, int changed) {
        return TransitionKt.createTransitionAnimation(transition.getTransition(), initialValue, targetValue, spec,
                converter, "FloatAnimation", composer, changed);
    }
}
