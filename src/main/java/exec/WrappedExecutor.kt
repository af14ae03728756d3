package exec

import executors.GuardedRunner
import java.util.concurrent.Executor

/** The inner [executor] that RunnableExecutor's last kind hands each command to, marked as this runner's. */
class WrappedExecutor(val executor: Executor) : GuardedRunner()
