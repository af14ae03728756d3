package app.call4

import android.content.Context
import android.content.Intent
import app.welvitro.android.call.ScreenShareService
import kotlin.math.abs

internal object CallHelpers {

    val stateLock = Any()
    var pendingCallKey: String? = null
    var callState: String = "idle"

    /**
     * Retries an operation while it returns WAITING.
     *
     * Up to 10 attempts are made, calling [delay] after each attempt that returned WAITING. If every
     * attempt still returns WAITING, the result of one final attempt is returned.
     */
    suspend fun runWithBackoff(attempt: suspend () -> CameraController, delay: suspend () -> Unit): CameraController {
        // Delay follows every WAITING result, so the worst case is 11 attempts with 10 delays, and
        // the last result is returned whatever it is.
        repeat(10) { // max 10 times before giving up
            val r = attempt()
            if (r !== CameraController.WAITING) return r
            delay()
        }
        return attempt()
    }

    /**
     * Trims a value and falls back to the trimmed second candidate when the trimmed value is blank.
     */
    fun trimOrFallback(value: String, fallback: String): String {
        // The returned fallback is trimmed too and may itself be blank.
        val normalizedValue = value.trim()
        if (normalizedValue.isNotBlank()) return normalizedValue
        return fallback.trim()
    }

    /**
     * Verifies that a timeout token still refers to the active call.
     *
     * The token matches when its call key is not blank, equals [activeCallKey], and its generation
     * equals [now].
     */
    fun matchesToken(
        token: IncomingCallTimeoutToken?,
        activeCallKey: String,
        now: Long,
    ): Boolean {
        val key = token?.callKey ?: return false
        // A blank key never matches, even when activeCallKey is also blank.
        return key.isNotBlank() && key == activeCallKey && token.generation == now
    }

    /**
     * Smooths a luma (grayscale) frame buffer using a neighbour-aware blend.
     *
     * Each pixel is averaged with its eight neighbours (the pixel itself weighted 4, horizontal and
     * vertical neighbours 2, diagonal neighbours 1); only neighbours within 18 levels of the center
     * sample contribute.
     *
     * Strength:
     *  - `<= 0` → pass-through (src is copied into dst, no smoothing applied)
     *  - `1` → smoothing only
     *  - `2` and above → smoothing plus an extra midtone lift
     *
     * Assumptions:
     *  - `src` holds at least (width * height) bytes and `dst` is at least as large as `src`
     *  - input bytes are 0..255 values encoded in the low 8 bits
     */
    fun smoothLuma(width: Int, src: ByteArray, height: Int, dst: ByteArray, strength: Int) {
        // The size product is computed in Long so large dimensions cannot overflow Int before the
        // comparison.
        require(width > 0 && height > 0 && src.size.toLong() >= width.toLong() * height.toLong() && dst.size >= src.size)
        // Neighbours are read from src while dst is written, so sharing one array would blend
        // already-smoothed pixels.
        require(src !== dst)

        if (strength <= 0) {
            src.copyInto(dst)
            return
        }

        val clampedStrength = strength.coerceAtMost(2)
        // Neighbours differing from the center by more than this are left out, so edges stay
        // sharp.
        val threshold = 18
        for (y in 0 until height) {
            val row = y * width
            for (x in 0 until width) {
                val i = row + x
                val c = src[i].toInt() and 0xff

                var sum = c * 4
                var weight = 4

                if (x > 0) {
                    val left = src[i - 1].toInt() and 0xff
                    if (abs(left - c) <= threshold) {
                        sum += left * 2
                        weight += 2
                    }
                }
                if (x + 1 < width) {
                    val right = src[i + 1].toInt() and 0xff
                    if (abs(right - c) <= threshold) {
                        sum += right * 2
                        weight += 2
                    }
                }
                if (y > 0) {
                    val up = src[i - width].toInt() and 0xff
                    if (abs(up - c) <= threshold) {
                        sum += up * 2
                        weight += 2
                    }
                    if (x > 0) {
                        val ul = src[i - width - 1].toInt() and 0xff
                        if (abs(ul - c) <= threshold) {
                            sum += ul
                            weight += 1
                        }
                    }
                    if (x + 1 < width) {
                        val ur = src[i - width + 1].toInt() and 0xff
                        if (abs(ur - c) <= threshold) {
                            sum += ur
                            weight += 1
                        }
                    }
                }
                if (y + 1 < height) {
                    val down = src[i + width].toInt() and 0xff
                    if (abs(down - c) <= threshold) {
                        sum += down * 2
                        weight += 2
                    }
                    if (x > 0) {
                        val dl = src[i + width - 1].toInt() and 0xff
                        if (abs(dl - c) <= threshold) {
                            sum += dl
                            weight += 1
                        }
                    }
                    if (x + 1 < width) {
                        val dr = src[i + width + 1].toInt() and 0xff
                        if (abs(dr - c) <= threshold) {
                            sum += dr
                            weight += 1
                        }
                    }
                }

                // Rounds to nearest. Weight ranges 4..16 and sum stays at most 4080. Example:
                // center 100, only left 110 within range gives (620 + 3) / 6 = 103.
                val blur = (sum + weight / 2) / weight
                // Extra midtone lift for stronger smoothing.
                val mid = when (clampedStrength) {
                    // Lift is zero at the ends of 17..199 and peaks at 11 near 108. Example: blur
                    // 100 gives 100 * 84 / 720 = 11, so 111.
                    2 -> if (blur in 17..199) blur + ((200 - blur) * (blur - 16)) / 720 else blur
                    else -> blur
                }
                // Results already stay within 0..255, so the clamp never changes a value.
                dst[i] = mid.coerceIn(0, 255).toByte()
            }
        }
    }

    /**
     * Stops the screen-share capture service.
     */
    fun stopScreenShare(ctx: Context) {
        ctx.stopService(Intent(ctx, ScreenShareService::class.java))
    }
}
