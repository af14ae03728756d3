/*
 * Holds one Dependencies instance in the field config, set once at construction.
 */
package app.media.options;

public final class ConfigHolder {
    public final Dependencies config;

    public ConfigHolder(Dependencies dependencies) {
        this.config = dependencies;
    }
}
