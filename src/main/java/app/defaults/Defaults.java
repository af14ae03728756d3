/*
 * Exposes one static AppDataStore, built with argument 12 when the class first loads.
 */
package app.defaults;

import r0.AppDataStore;

public abstract class Defaults {
    public static final AppDataStore defaultValue = new AppDataStore(12);
}
