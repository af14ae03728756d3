/*
 * Sits between a frame source and a downstream VideoSink, replacing each frame's luma plane with a
 * smoothed copy while passing chroma through unchanged. onFrame reads the rotation field as the
 * level, converts the frame to I420, calls scale, forwards the result and times the whole step.
 * scale and copyPlane reuse the byte-array fields across frames without locking; only sink and
 * rotation are volatile.
 */
package app.call4

import java.nio.ByteBuffer
import livekit.org.webrtc.JavaI420Buffer
import livekit.org.webrtc.VideoFrame
import livekit.org.webrtc.VideoSink
import video.FrameSinkBase

/**
 * Runs the luma plane of captured frames through the effect at the current level before
 * forwarding them to the sink. Processing switches itself off and notifies [disableCallback]
 * when a frame is larger than 1280x720, conversion or processing fails, or frames keep taking
 * longer than 16 ms.
 */
class ScaledVideoSink(
    val disableCallback: () -> Unit
) : FrameSinkBase() {
    /**
     * Volatile so a setSink from another thread is seen by the next frame; while null, frames are
     * dropped.
     */
    @JvmField @Volatile var sink: VideoSink? = null
    /**
     * Used as the effect level: clamped to 0..2, so negative values mean passthrough and values
     * above 2 act as 2.
     */
    @Volatile var rotation = 0
    /**
     * Running score, up one per frame over 16 ms and down one otherwise, never below zero.
     */
    var slowFrames = 0
    var lastLevel = 0
    var disabled = false
    var sourceY = ByteArray(0)
    var rotatedY = ByteArray(0)
    var rowScratch = ByteArray(0)

    override fun setSink(value: VideoSink?) { sink = value }

    override fun onFrame(frame: VideoFrame) {
        val level = rotation.coerceIn(0, 2)
        // A level change clears the slow score and re-enables processing, so a disable lasts only
        // until the next level change.
        if (level != lastLevel) { slowFrames = 0; disabled = false; lastLevel = level }
        if (level == 0 || disabled) { sink?.onFrame(frame); return }
        val started = System.nanoTime()
        val src = try {
            frame.buffer.toI420()
        } catch (_: Exception) {
            disabled = true
            disableCallback.invoke()
            null
        } ?: run { sink?.onFrame(frame); return }
        var scaled: VideoFrame? = null
        try {
            val width = src.width
            val height = src.height
            // Long multiply avoids Int overflow: 1920x1080 = 2,073,600 exceeds 921,600 and
            // disables, while exactly 1280x720 is processed.
            if (width.toLong() * height > 1280L * 720L) {
                disabled = true
                disableCallback.invoke()
            } else {
                scaled = scale(frame, src, width, height, level)
            }
        } catch (_: Exception) {
            disabled = true
            disableCallback.invoke()
        } finally {
            // Released before forwarding because scale has already copied all three planes into
            // its own buffer.
            src.release()
        }
        try {
            sink?.onFrame(scaled ?: frame)
        } finally {
            // The new frame is released once the sink returns, so a sink that keeps it must retain
            // it.
            scaled?.release()
        }
        // Too many slow frames in a row turn the effect off.
        val elapsed = System.nanoTime() - started
        // Timing includes the sink call. From zero, six slow frames in a row disable, while
        // alternating slow and fast frames never pass 1.
        if (elapsed > 16_000_000L) slowFrames++ else slowFrames = (slowFrames - 1).coerceAtLeast(0)
        // The !disabled check keeps disableCallback from firing twice when an earlier step already
        // disabled this frame.
        if (!disabled && slowFrames >= 6) {
            disabled = true
            disableCallback.invoke()
        }
    }

    override fun onCapturerStarted(success: Boolean) = Unit

    override fun onCapturerStopped() = Unit

    private fun scale(
        frame: VideoFrame,
        src: VideoFrame.I420Buffer,
        width: Int,
        height: Int,
        level: Int
    ): VideoFrame {
        // Reallocated only when the pixel count changes, and rotatedY is always sized with
        // sourceY.
        if (sourceY.size != width * height) {
            sourceY = ByteArray(width * height)
            rotatedY = ByteArray(width * height)
        }
        // duplicate gives an independent position, and copying row by row strips stride padding
        // into a packed width*height array.
        val yIn = src.dataY.duplicate()
        var row = 0
        while (row < height) {
            yIn.position(row * src.strideY)
            yIn.get(sourceY, row * width, width)
            row++
        }
        CallHelpers.smoothLuma(width, sourceY, height, rotatedY, level)
        val out = JavaI420Buffer.allocate(width, height)
        try {
            val yOut = out.dataY.duplicate()
            row = 0
            while (row < height) {
                yOut.position(row * out.strideY)
                yOut.put(rotatedY, row * width, width)
                row++
            }
            // Rounded up so odd sizes keep their last chroma column and row: 641x481 gives 321x241
            // chroma planes.
            val chromaWidth = (width + 1) / 2
            val chromaHeight = (height + 1) / 2
            copyPlane(src.dataU, src.strideU, out.dataU, out.strideU, chromaWidth, chromaHeight)
            copyPlane(src.dataV, src.strideV, out.dataV, out.strideV, chromaWidth, chromaHeight)
            return VideoFrame(out, frame.rotation, frame.timestampNs)
        } catch (e: Exception) {
            // Frees the new buffer on failure; the rethrown exception reaches onFrame's catch,
            // which disables processing.
            out.release()
            throw e
        }
    }

    /**
     * Copies height rows of width bytes, honouring each side's stride, through rowScratch, which
     * grows but never shrinks.
     */
    fun copyPlane(src: ByteBuffer, srcStride: Int, dst: ByteBuffer, dstStride: Int, width: Int, height: Int) {
        if (rowScratch.size < width) rowScratch = ByteArray(width)
        val input = src.duplicate()
        val output = dst.duplicate()
        var row = 0
        while (row < height) {
            input.position(row * srcStride)
            input.get(rowScratch, 0, width)
            output.position(row * dstStride)
            output.put(rowScratch, 0, width)
            row++
        }
    }
}
