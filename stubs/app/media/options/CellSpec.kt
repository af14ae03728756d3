// Stands in for the lazily made holder the guarded LiveKit option tasks (GuardedPrimaryTask, GuardedResultTask) run
// through: once disposed it is skipped; its instance applies, applies with a checked result, or launches. Written
// from those callers.
package app.media.options

interface CellSpec {
    fun isDisposed(): Boolean

    fun instance(): Instance

    interface Instance {
        fun apply()

        fun applyChecked(): Any?

        fun launch(force: Boolean): Any?
    }
}
