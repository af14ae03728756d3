/*
 * Wraps a CapturerObserver and, while rotationState asks for level 1 or 2, sends on a copy of each
 * frame whose luma has gone through CallHelpers.smoothLuma at that level, with chroma copied
 * unchanged. Lifecycle calls pass straight through. A failed conversion, an oversize frame, an
 * exception or a run of slow frames sets disabled and calls onFallback. Frames then pass through
 * as they are until rotationState moves to another level.
 */
package app.call4

import java.nio.ByteBuffer
import org.webrtc.CapturerObserver
import org.webrtc.JavaI420Buffer
import org.webrtc.VideoFrame

public class DownscalingObserver(
	private val delegate: CapturerObserver,
	private val onFallback: () -> Any?,
) : CapturerObserver {
	/**
	 * Clamped to 0..2 on every frame, so 5 acts as 2 and negatives as 0; volatile so a write from
	 * another thread is seen by onFrameCaptured.
	 */
	@Volatile
	public var rotationState: Int = 0

	private var slowFrames: Int = 0

	private var lastLoadLevel: Int = 0

	private var disabled: Boolean = false

	/**
	 * Sized to exactly w*h and reallocated together with uvScratch whenever the frame area
	 * changes; uvScratch is then read as the smoothed luma.
	 */
	private var yBuffer: ByteArray = ByteArray(0)

	private var uvScratch: ByteArray = ByteArray(0)

	private var scratch: ByteArray = ByteArray(0)

	public fun copyChroma(
		src: ByteBuffer,
		srcStride: Int,
		dst: ByteBuffer,
		dstStride: Int,
		width: Int,
		height: Int,
	): Unit {
		if (this.scratch.size < width) {
			this.scratch = ByteArray(width)
		}
		// Duplicates keep the caller's buffer positions untouched, while rows are addressed
		// absolutely by row times stride.
		val srcDup = src.duplicate()
		val dstDup = dst.duplicate()
		for (row in 0 until height) {
			srcDup.position(row * srcStride)
			srcDup.get(this.scratch, 0, width)
			dstDup.position(row * dstStride)
			dstDup.put(this.scratch, 0, width)
		}
	}

	public override fun onCapturerStarted(success: Boolean): Unit {
		this.delegate.onCapturerStarted(success)
	}

	public override fun onCapturerStopped(): Unit {
		this.delegate.onCapturerStopped()
	}

	public override fun onFrameCaptured(frame: VideoFrame): Unit {
		val level = this.rotationState.coerceIn(0, 2)
		if (level != this.lastLoadLevel) {
			this.slowFrames = 0
			this.disabled = false
			this.lastLoadLevel = level
		}
		if (level == 0 || this.disabled) {
			this.delegate.onFrameCaptured(frame)
			return
		}
		val start = System.nanoTime()
		var scaled: VideoFrame? = null
		val src: VideoFrame.I420Buffer? = try {
			frame.buffer.toI420()
		} catch (e: Exception) {
			this.disabled = true
			this.onFallback()
			null
		}
		if (src == null) {
			this.delegate.onFrameCaptured(frame)
			return
		}
		try {
			val w = src.width
			val h = src.height
			// Frames larger than 1280x720 pixels are passed through unchanged
			if (w.toLong() * h.toLong() > 921600L) {
				this.disabled = true
				this.onFallback()
			} else {
				val ySize = w * h
				if (this.yBuffer.size != ySize) {
					this.yBuffer = ByteArray(ySize)
					this.uvScratch = ByteArray(ySize)
				}
				val srcY = src.dataY.duplicate()
				for (row in 0 until h) {
					srcY.position(src.strideY * row)
					srcY.get(this.yBuffer, row * w, w)
				}
				CallHelpers.smoothLuma(w, this.yBuffer, h, this.uvScratch, level)
				val out = JavaI420Buffer.allocate(w, h)
				try {
					val dstY = out.dataY.duplicate()
					for (row in 0 until h) {
						dstY.position(out.strideY * row)
						dstY.put(this.uvScratch, row * w, w)
					}
					// Chroma planes are copied unchanged
					val chromaW = (w + 1) / 2
					val chromaH = (h + 1) / 2
					this.copyChroma(src.dataU, src.strideU, out.dataU, out.strideU, chromaW, chromaH)
					this.copyChroma(src.dataV, src.strideV, out.dataV, out.strideV, chromaW, chromaH)
					scaled = VideoFrame(out, frame.rotation, frame.timestampNs)
				} catch (e: Exception) {
					out.release()
					throw e
				}
			}
		} catch (e: Exception) {
			this.disabled = true
			this.onFallback()
		} finally {
			src.release()
		}
		// The delegate gets the new frame, or the original after any fallback; scaled is released
		// even if the delegate throws.
		try {
			this.delegate.onFrameCaptured(scaled ?: frame)
		} finally {
			scaled?.release()
		}
		// A frame over 16 ms counts up and a faster one counts down, never below 0, so six net
		// slow frames disable smoothing.
		if (System.nanoTime() - start > 16000000L) {
			this.slowFrames++
		} else {
			this.slowFrames = (this.slowFrames - 1).coerceAtLeast(0)
		}
		if (!this.disabled && this.slowFrames >= 6) {
			this.disabled = true
			this.onFallback()
		}
	}
}
