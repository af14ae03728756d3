package app.dispatch

import camera.FrameSize
import camera.TransformationInfo
import camera.TransformationListener
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RTCStatsReport

/**
 * A call session's stats answer (kind 16, runLevelPolling's): the level of the microphone it sends, the audio
 * media source's audioLevel (0 when the report has none), handed to [target]. Kind 19 follows a camera input
 * request's transformation (CameraPipelineTask kind 11).
 */
class TaskDispatcher(val kind: Int, val session: Any?, val target: Any?) : RTCStatsCollectorCallback, TransformationListener {
    @Suppress("UNCHECKED_CAST")
    override fun onStatsDelivered(report: RTCStatsReport) {
        val source = report.statsMap.values.firstOrNull { it.type == "media-source" && it.members["kind"] == "audio" }
        (target as (Any?) -> Unit).invoke((source?.members?.get("audioLevel") as? Number)?.toFloat() ?: 0f)
    }

    // Kind 19: the renderer reads its input as YUV only for 10-bit HDR frames the camera transforms.
    override fun onTransformationInfoUpdate(info: TransformationInfo) {
        val request = target as FrameSize
        (session as render.RenderSession).renderer.setYuvInput(request.is10BitHdr && info.hasCameraTransform)
    }
}
