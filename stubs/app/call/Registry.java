// Stands in for the holder of a shared ModuleLoader (an R8 class whose real name is not known) under the name app.call
// gives it: ModuleLoader.applyMode reads instance, set by whoever registers one.
package app.call;

import app.module.ModuleLoader;

public final class Registry {
    public static volatile ModuleLoader instance;

    private Registry() {
    }
}
