package actions

/**
 * Blocks with no argument that a guard runs once; [kind] selects the block. Kind 11 completes the guard of an
 * action that threw (CameraPipelineTask kind 2): it does nothing more, and having run, the action's timeout no
 * longer fires.
 */
class ActionTask(val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        11 -> Unit
        else -> throw IllegalStateException("ActionTask kind $kind")
    }
}
