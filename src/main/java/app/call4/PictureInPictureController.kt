/*
 * Keeps the main activity's picture-in-picture setup current. The init block hooks the stop event,
 * the user-leave hint and layout changes, and these hooks call enterPictureInPicture only while
 * autoEnterEnabled and supportsPip hold. enterPictureInPicture pushes params from buildPipParams
 * to the activity. A mode-change callback mirrors the real mode into Compose state, which
 * isInPictureInPicture reads.
 */
package app.call4

import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.util.Rational
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.welvitro.android.MainActivity

internal class PictureInPictureController(
    @JvmField val activity: MainActivity,
) {
    @JvmField var autoEnterEnabled = false
    /**
     * Set by the leave hint and cleared when a mode change reports the window is not in
     * picture-in-picture.
     */
    var pendingEnter = false
    /**
     * Compose state, so UI that reads isInPictureInPicture recomposes when the mode flips.
     */
    private val pipState = mutableStateOf(false)
    @JvmField val supportsPip: Boolean = activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

    val isInPictureInPicture: Boolean
        get() = pipState.value

    /** Told when picture-in-picture was wanted while the activity was not started; nothing listens yet. */
    @JvmField var eventSink: () -> Unit = {}

    init {
        activity.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_STOP && autoEnterEnabled && supportsPip) enterPictureInPicture()
            },
        )

        activity.addOnUserLeaveHintListener {
            if (autoEnterEnabled && supportsPip) {
                pendingEnter = true
                enterPictureInPicture()
                // The window enters picture-in-picture once the hint is handled (auto-enter alone needs API 31).
                activity.window.decorView.post(PipRunnable(this, 0))
            }
        }

        activity.addOnPictureInPictureModeChangedListener(
            { info: PictureInPictureModeChangedInfo ->
                pipState.value = info.isInPictureInPictureMode
                // A report of leaving, or not entering, the mode cancels the pending request.
                if (pendingEnter && !info.isInPictureInPictureMode) pendingEnter = false
            },
        )

        // Re-pushes params on layout changes so the source rect hint tracks the decor view's
        // bounds; skipped while already in picture-in-picture.
        activity.window.decorView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (autoEnterEnabled && supportsPip && !isInPictureInPicture) enterPictureInPicture()
        }
    }

    fun buildPipParams(): PictureInPictureParams {
        // Fixed 9:16 width-to-height ratio, a portrait window.
        val builder = PictureInPictureParams.Builder().setAspectRatio(Rational(9, 16))

        val sourceRect = Rect().apply {
            activity.window.decorView.getGlobalVisibleRect(this)
        }
        // An empty rect, such as when the view is not visible, is not passed as a hint.
        if (!sourceRect.isEmpty) builder.setSourceRectHint(sourceRect)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setAutoEnterEnabled(autoEnterEnabled)
        }

        return builder.build()
    }

    fun enterPictureInPicture() {
        // Nothing is pushed once the activity is finishing.
        if (!supportsPip || activity.isFinishing) return

        // Any exception from setting params is swallowed, so callers get no failure signal.
        runCatching {
            activity.setPictureInPictureParams(buildPipParams())
        }
    }
}
