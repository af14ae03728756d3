package r0

/**
 * An R8-merged class under its R8 name; app.defaults.Defaults keeps one shared instance of its kind 12.
 * No caller reads that instance or tells what a kind does, so it holds only its kind.
 */
class AppDataStore(val kind: Int)
