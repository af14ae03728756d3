package app.call4

/**
 * An action given a deadline (CameraPipelineTask kind 2): [action] runs with a guard it completes through;
 * when [delayMs] passes first, the guard runs [onTimeout] instead. Only the first of the two counts.
 */
class PendingTimeout(
    val delayMs: Long,
    val action: (RunOnceGuard) -> Unit,
    val onTimeout: () -> Any?,
)
