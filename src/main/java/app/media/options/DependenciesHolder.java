/*
 * Holds one Dependencies instance, set once at construction.
 */
package app.media.options;

public final class DependenciesHolder {
    public final Dependencies dependencies;

    public DependenciesHolder(Dependencies dependencies) {
        this.dependencies = dependencies;
    }
}
