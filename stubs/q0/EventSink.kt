// Stands in for the interface R8 merged under q0: the scroll feedback callbacks of androidx.core's
// ScrollFeedbackProviderCompat implementation (private there) and a bare event callback.
package q0

interface EventSink {
    fun onScrollProgress(deviceId: Int, source: Int, axis: Int, deltaInPixels: Int)

    fun onScrollLimit(deviceId: Int, source: Int, axis: Int, isStart: Boolean)

    fun onEvent()
}
