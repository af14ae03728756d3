package app.ui.callbacks

import android.app.Activity
import android.os.Build
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

/**
 * What the call screen's window effect (CallUiLambda kind 0, the only [kind] built: 7) leaves to undo when it goes:
 * the screen no longer kept on, no longer over the lock screen, and the window resizing for the keyboard again (the
 * bar icons stay as the effect set them for the theme).
 */
class ScreenEffectResult(
    private val kind: Int,
    private val activity: Activity?,
    private val insetsController: WindowInsetsControllerCompat?,
) : DisposableEffectResult {
    override fun dispose() {
        if (Build.VERSION.SDK_INT >= 27) {
            activity?.setShowWhenLocked(false)
            activity?.setTurnScreenOn(false)
        }
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
