// Stands in for Play services' dynamite class loader below API 29 (com.google.android.gms.dynamite.zzc,
// package-private) under the name app.dynamite gives it: the module's own classes come first, except java.* and
// android.*, which come from the parent.
package app.dynamite;

import dalvik.system.PathClassLoader;

public final class DirectClassLoader extends PathClassLoader {
    public DirectClassLoader(String path, ClassLoader parent) {
        super(path, parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!name.startsWith("java.") && !name.startsWith("android.")) {
            try {
                return findClass(name);
            } catch (ClassNotFoundException ignored) {
                // falls back to the parent
            }
        }
        return super.loadClass(name, resolve);
    }
}
