package executors

/**
 * An executor wrapper that knows whether the current thread is running one of its commands:
 * CameraPipelineTask kind 8 sets [executing] around each command.
 */
open class GuardedRunner {
    val executing: ThreadLocal<Boolean> = ThreadLocal()

    fun isExecuting(): Boolean = executing.get() == true
}
