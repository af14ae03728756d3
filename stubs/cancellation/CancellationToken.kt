// Stands in for the cancellation token a camera task checks before it runs (CameraX is not served), under the
// name cancellation gives it.
package cancellation

interface CancellationToken {
    val isCancelled: Boolean
}
