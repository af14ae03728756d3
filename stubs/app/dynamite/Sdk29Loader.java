// Stands in for R8's API-level outline of DynamiteModule's class loader for API 29 and above, under the name
// app.dynamite gives it: create builds a DelegateLastClassLoader over the module path; prepare has nothing to set up
// outside the outlined class.
package app.dynamite;

import dalvik.system.DelegateLastClassLoader;

public final class Sdk29Loader {
    private Sdk29Loader() {
    }

    public static void prepare() {
    }

    public static ClassLoader create(ClassLoader parent, String path) {
        return new DelegateLastClassLoader(path, parent);
    }
}
