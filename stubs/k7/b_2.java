// Stand-in for savedstate's Recreator under its R8 name (an R8-merged observer; kind 0 is the Recreator), handing
// on to the real one (internal to Kotlin callers, public to Java): on the owner's ON_CREATE it recreates the
// AutoRecreated classes registered before the restart, then leaves the lifecycle, as Recreator does for itself.
package k7;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistryOwner;

public final class b_2 implements LifecycleEventObserver {
    public final int kind;
    private final Recreator recreator;

    public b_2(SavedStateRegistryOwner owner, int kind) {
        this.kind = kind;
        this.recreator = new Recreator(owner);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        recreator.onStateChanged(source, event);
        source.getLifecycle().removeObserver(this);
    }
}
