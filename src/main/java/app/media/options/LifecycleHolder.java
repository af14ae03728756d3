package app.media.options;

import androidx.lifecycle.x0_2;

/**
 * Wraps one lifecycle owner, fixed at construction.
 */
public final class LifecycleHolder {
    public final x0_2 lifecycleOwner;

    public LifecycleHolder(x0_2 lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
