/*
 * Records microphone PCM into an AAC track written by a MediaMuxer, with the capture loop running
 * as a Runnable on its own thread. run reads fixed-size chunks, tracks their peak level, passes
 * them through the limiter and hands them to feedPcm, which queues encoder input and calls
 * drainEncoder to move output into the muxer. The threads share state only through atomics and the
 * finished latch. stop or release sets stopRequested, which makes run queue end of stream, tear
 * down the encoder and muxer, and count down the latch. The caller then waits on the latch and
 * checks the stored error and the counters.
 */
package app.media2

import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaMuxer
import android.media.audiofx.AudioEffect

import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class AacRecorder(val recorder: AudioRecord, val encoder: MediaCodec, val muxer: MediaMuxer, val config: VoiceCaptureProfile, val effects: List<AudioEffect>) : PlayerHandle, Runnable {
    /**
     * Read by the capture loop before every chunk. Set by stop or release from another thread.
     */
    val stopRequested = AtomicBoolean(false)
    /**
     * Lets release run its teardown at most once.
     */
    val released = AtomicBoolean(false)
    /**
     * Counted down only in run's finally block, after the encoder and muxer are torn down.
     */
    val finished = CountDownLatch(1)
    /**
     * Holds the first failure from the capture thread. Later failures are not stored.
     */
    val error = AtomicReference<Throwable?>(null)
    /**
     * Holds the peak sample level since the last getProgress call, which reads and resets it.
     */
    val bufferCount = AtomicInteger(0)
    /**
     * Total PCM samples queued to the encoder. Presentation times are derived from it.
     */
    val samplesWritten = AtomicLong(0L)
    /**
     * Bytes of encoded AAC written to the muxer. stop treats zero as a failed file.
     */
    val bytesWritten = AtomicLong(0L)
    val sampleBuffer = AdaptiveLimiter(config.sampleRate)

    companion object {
        // Moves encoded output into the muxer; with endOfStream it waits until the encoder reports end of stream.
        @JvmStatic
        fun drainEncoder(recorder: AacRecorder, bufferInfo: MediaCodec.BufferInfo, formatStarted: Ref.BooleanRef, trackIndex: Ref.IntRef, eosSeen: Ref.BooleanRef, endOfStream: Boolean) {
            val encoder = recorder.encoder
            val muxer = recorder.muxer
            var waitCount = 0
            while (true) {
                // The 10000 µs timeout applies only at end of stream. Otherwise the call is
                // non-blocking, so a normal drain returns as soon as no output is ready.
                val index = encoder.dequeueOutputBuffer(bufferInfo, if (endOfStream) 10000L else 0L)
                // MediaCodec's try-again-later code.
                if (index == -1) {
                    if (!endOfStream) return
                    // At end of stream this allows 250 consecutive empty waits of 10 ms each,
                    // about 2.5 s, before giving up. waitCount is reset after every buffer
                    // received.
                    waitCount++
                    if (waitCount >= 250) {
                        throw IllegalStateException("AAC kodlay\u0131c\u0131 kapanmad\u0131")
                    }
                    continue
                }
                // Output format changed. The muxer track can be added and the muxer started only
                // here, so this must come before any sample is written.
                if (index == -2) {
                    if (formatStarted.element) {
                        throw IllegalStateException("AAC bi\u00e7imi birden fazla kez de\u011fi\u015fti")
                    }
                    trackIndex.element = muxer.addTrack(encoder.getOutputFormat())
                    muxer.start()
                    formatStarted.element = true
                    continue
                }
                if (index < 0) continue
                val output = encoder.getOutputBuffer(index) ?: throw IllegalStateException("AAC \u00e7\u0131kt\u0131 tamponu bulunamad\u0131")
                // Codec-config buffers are not written as samples, because the muxer gets that
                // data from the format passed to addTrack.
                if ((bufferInfo.flags and 2) != 0) {
                    bufferInfo.size = 0
                }
                if (bufferInfo.size > 0) {
                    if (!formatStarted.element || trackIndex.element < 0) {
                        throw IllegalStateException("AAC par\u00e7as\u0131 haz\u0131r de\u011fil")
                    }
                    output.position(bufferInfo.offset)
                    output.limit(bufferInfo.offset + bufferInfo.size)
                    muxer.writeSampleData(trackIndex.element, output, bufferInfo)
                    recorder.bytesWritten.addAndGet(bufferInfo.size.toLong())
                }
                // End of stream is read from the flags of each buffer, so a final buffer that
                // carries data is still written before the drain returns.
                eosSeen.element = (bufferInfo.flags and 4) != 0
                encoder.releaseOutputBuffer(index, false)
                if (eosSeen.element) return
                waitCount = 0
            }
        }

        // Queues 16-bit PCM samples into the encoder, draining output whenever no input buffer is free.
        @JvmStatic
        fun feedPcm(recorder: AacRecorder, bufferInfo: MediaCodec.BufferInfo, formatStarted: Ref.BooleanRef, trackIndex: Ref.IntRef, eosSeen: Ref.BooleanRef, pcm: ShortArray, length: Int) {
            // Splits length samples across as many encoder input buffers as needed. While no input
            // buffer is free, it drains output so the encoder can make room.
            val encoder = recorder.encoder
            var offset = 0
            while (offset < length) {
                var inputIndex = encoder.dequeueInputBuffer(10000L)
                while (inputIndex < 0) {
                    drainEncoder(recorder, bufferInfo, formatStarted, trackIndex, eosSeen, false)
                    inputIndex = encoder.dequeueInputBuffer(10000L)
                }
                val inputBuffer = encoder.getInputBuffer(inputIndex) ?: throw IllegalStateException("AAC giri\u015f tamponu bulunamad\u0131")
                inputBuffer.clear()
                inputBuffer.order(ByteOrder.LITTLE_ENDIAN)
                // Capacity is in bytes and each sample takes 2, so a 4096-byte buffer holds at
                // most 2048 samples.
                val chunkSize = min(length - offset, inputBuffer.capacity() / 2)
                if (chunkSize <= 0) {
                    throw IllegalStateException("AAC giri\u015f tamponu bo\u015f")
                }
                for (i in 0 until chunkSize) {
                    inputBuffer.putShort(pcm[offset + i])
                }
                // getAndAdd returns the sample count before this chunk, so the timestamp marks the
                // chunk's first sample. At 44100 Hz, after 882 samples, the next chunk gets 882 ×
                // 1000000 / 44100 = 20000 µs.
                encoder.queueInputBuffer(inputIndex, 0, chunkSize * 2, (recorder.samplesWritten.getAndAdd(chunkSize.toLong()) * 1000000L) / recorder.config.sampleRate, 0)
                offset += chunkSize
                // A non-blocking drain after each queued chunk keeps output from piling up inside
                // the encoder.
                drainEncoder(recorder, bufferInfo, formatStarted, trackIndex, eosSeen, false)
            }
        }
    }

    // The capture thread: reads the microphone in 20 ms chunks into the encoder until a stop is requested, then ends the stream.
    override fun run() {
        val aacRecorder = this
        val stopRequested = aacRecorder.stopRequested
        val finished = aacRecorder.finished
        val error = aacRecorder.error
        val muxer = aacRecorder.muxer
        val encoder = aacRecorder.encoder
        val muxerStarted = Ref.BooleanRef()
        val trackIndex = Ref.IntRef()
        trackIndex.element = -1
        val endOfStream = Ref.BooleanRef()
        val bufferInfo = MediaCodec.BufferInfo()
        val config = aacRecorder.config
        // sampleRate / 50 gives 20 ms, raised to at least 512 samples. At 48000 Hz this is 960,
        // while at 16000 Hz the 320 becomes 512.
        var chunkSize = config.sampleRate / 50
        if (chunkSize < 512) chunkSize = 512
        val readBuffer = ShortArray(chunkSize)
        try {
            while (true) {
                if (!stopRequested.get()) {
                    val read = aacRecorder.recorder.read(readBuffer, 0, chunkSize, AudioRecord.READ_BLOCKING)
                    if (read > 0) {
                        var peak = 0
                        for (j in 0 until read) {
                            peak = max(peak, abs(readBuffer[j].toInt()))
                        }
                        // The peak is merged into bufferCount before the limiter runs on
                        // readBuffer.
                        aacRecorder.bufferCount.accumulateAndGet(peak, MaxIntOperator())
                        aacRecorder.sampleBuffer.process(readBuffer, read)
                        AacRecorder.feedPcm(aacRecorder, bufferInfo, muxerStarted, trackIndex, endOfStream,
                            readBuffer, read)
                    } else if (!stopRequested.get()) {
                        throw IllegalStateException("Mikrofon okuma hatas\u0131: $read")
                    }
                    continue
                }
                // Stop requested: queue end of stream once an input buffer frees up
                while (true) {
                    val inputBufferIndex = encoder.dequeueInputBuffer(10000L)
                    if (inputBufferIndex >= 0) {
                        // The end-of-stream timestamp follows the last queued sample.
                        val ptsUs = aacRecorder.samplesWritten.get() * 1000000L / config.sampleRate
                        encoder.queueInputBuffer(inputBufferIndex, 0, 0, ptsUs,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        AacRecorder.drainEncoder(aacRecorder, bufferInfo, muxerStarted, trackIndex,
                            endOfStream, true)
                        break
                    }
                    AacRecorder.drainEncoder(aacRecorder, bufferInfo, muxerStarted, trackIndex,
                        endOfStream, false)
                }
                break
            }
        } catch (t: Throwable) {
            // Keeps the first stored error. The loop ends once either this error or an earlier one
            // is set.
            while (!error.compareAndSet(null, t) && error.get() == null) {
            }
        } finally {
            // The encoder is flushed only when end of stream was never seen, meaning the loop
            // ended early.
            if (!endOfStream.element) {
                runCatching { encoder.flush() }
            }
            runCatching { encoder.stop() }
            runCatching { encoder.release() }
            // muxer.stop is called only if the track was added and the muxer started. A failure
            // here is recorded like a capture error, so stop can report it.
            val stopError = if (muxerStarted.element) runCatching { muxer.stop() }.exceptionOrNull() else null
            if (stopError != null) {
                while (!error.compareAndSet(null, stopError) && error.get() == null) {
                }
            }
            runCatching { muxer.release() }
            // Counted down last, so waiters in stop and release see the final error and counters.
            finished.countDown()
        }
    }

    override fun getProgress(): Int {
        // Returns the peak level since the previous call and resets it to 0.
        return bufferCount.getAndSet(0)
    }

    override fun release() {
        // Later calls return at once.
        if (!released.compareAndSet(false, true)) return
        stopRequested.set(true)
        if (recorder.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            runCatching { recorder.stop() }
        }
        // Waits up to 4 s for the capture thread, ignoring a timeout, before the effects and the
        // recorder are released.
        runCatching { finished.await(4, TimeUnit.SECONDS) }
        effects.forEach { effect -> runCatching { effect.release() } }
        runCatching { recorder.release() }
    }

    override fun stop() {
        stopRequested.set(true)
        if (recorder.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            runCatching { recorder.stop() }
        }
        // Both this wait and the checks below rely on run having been started on another thread.
        // Otherwise the latch never opens and this throws after 4 s.
        val completed = finished.await(4, TimeUnit.SECONDS)
        if (!completed) {
            throw IllegalStateException("Ses kayd\u0131 zaman\u0131nda tamamlanamad\u0131")
        }
        val failure = error.get()
        if (failure != null) {
            throw IllegalStateException("Ses kayd\u0131 i\u015flenemedi", failure)
        }
        // sampleRate / 8 samples is 125 ms of audio, for example 6000 samples at 48000 Hz.
        if (samplesWritten.get() < config.sampleRate / 8) {
            throw IllegalStateException("Ses kayd\u0131 \u00e7ok k\u0131sa")
        }
        if (bytesWritten.get() <= 0L) {
            throw IllegalStateException("Ses kayd\u0131 dosyas\u0131 olu\u015fturulamad\u0131")
        }
    }
}
