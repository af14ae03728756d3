// Stand-in for camera-pipe's lazy executor provider (not served) under its R8 name: invoke() gives the executor
// the camera's work runs on.
package c0

import java.util.concurrent.Executor

class i_2(private val executor: Executor) : () -> Executor {
    override fun invoke(): Executor = executor
}
