/*
 * Holds one LifecycleOwner, set once at construction.
 */
package app.media.options;

import androidx.lifecycle.LifecycleOwner;

public final class LifecycleHolder {
    public final LifecycleOwner lifecycleOwner;

    public LifecycleHolder(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
