// Stands in for a three-constant enum of an unserved library (the real names of the enum and its constants are not
// known) under the name app.feature gives it; ModuleLoader.applyMode switches on its ordinal.
package app.feature;

public enum ApplyMode {
    MODE_0, MODE_1, MODE_2
}
