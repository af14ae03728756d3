package app.actions

import android.app.Activity
import android.os.Build
import android.view.WindowManager
import androidx.compose.runtime.MutableState
import androidx.core.view.WindowInsetsControllerCompat
import androidx.compose.ui.platform.SoftwareKeyboardController as KeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController as KeyboardHost
import app.media2.ChatViewModel
import app.media2.ThemeManager
import app.ui.callbacks.ScreenEffectResult

/**
 * Shared one-argument callback; [kind] selects which of the bundled behaviours runs.
 */
class CallUiLambda(
  @JvmField val first: Any?,
  @JvmField val second: Any?,
  @JvmField val third: Any?,
  @JvmField val fourth: Any?,
  @JvmField val kind: Int
) : (Any?) -> Any? {

  // The constructors that build kinds 5 and 7 are in CallUiLambdaRest.kt with those kinds.

  /**
   * Each branch casts first to fourth and arg by position, so a mismatched slot order throws
   * ClassCastException at call time.
   */
  override operator fun invoke(arg: Any?): Any? {
    when (kind) {
      0 -> {
        // Window setup while the call screen is shown
        val vm = first as ChatViewModel
        val activity = second as Activity?
        val focusManager = third as androidx.compose.ui.focus.FocusManager
        val keyboard = fourth as KeyboardController?
        val isIncoming = vm.callPhase() == "incoming"
        val callUiActive = vm.callPhase() != "idle" && vm.isCallScreenOpen
        val callPhase = vm.callPhase()
        val keepAwake = vm.keepScreenOnEnabled()
        // The screen is kept awake only when the setting is on and the phase is active, outgoing
        // or incoming.
        val keepScreenOn = if (keepAwake) {
          when (callPhase) {
            "active", "outgoing", "incoming" -> true
            else -> false
          }
        } else {
          false
        }
        var insetsController: WindowInsetsControllerCompat? = null
        if (activity != null) {
          val window = activity.window
          if (window != null) {
            insetsController = WindowInsetsControllerCompat(window, window.decorView)
          }
        }
        val themeId = ThemeManager.getTheme()
        // Light bar icons only when no call UI covers the screen and the theme is not "classic".
        val lightBars = !callUiActive && themeId != "classic"
        if (insetsController != null) {
          insetsController.isAppearanceLightStatusBars = lightBars
        }
        if (insetsController != null) {
          insetsController.isAppearanceLightNavigationBars = lightBars
        }
        // setShowWhenLocked and setTurnScreenOn need API 27. Passing false clears them once the
        // call is no longer incoming.
        if (Build.VERSION.SDK_INT >= 27) {
          activity?.setShowWhenLocked(isIncoming)
          activity?.setTurnScreenOn(isIncoming)
        }
        if (keepScreenOn) {
          activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
          activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        if (callUiActive) {
          (focusManager as androidx.compose.ui.focus.FocusManager).clearFocus()
          if (keyboard != null) {
            (keyboard as KeyboardHost).hide()
          }
          // During the call UI the keyboard is forced hidden and the layout is never resized.
          // Otherwise the window resizes for the keyboard.
          activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or
              WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
          )
        } else {
          activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        return ScreenEffectResult(7, activity, insetsController)
      }
      2 -> return IntentCallbackTask(first, second, third, fourth, kind).invoke(arg)
      8 -> {
        val vm = first as ChatViewModel
        val conversationId = second as String
        val results = third as MutableState<Any?>
        val loading = fourth as MutableState<Boolean>
        val list = arg as List<*>
        val conversation = vm.currentConversation()
        // Results for a conversation that is no longer current are dropped, but loading is still
        // cleared.
        if ((if (conversation != null) conversation.id else null) == conversationId) {
          results.value = list
        }
        loading.value = false
        return Unit
      }
      // Kinds 1 and 3-7 and the emoji grid (ConversationJob, camera-pipe's request completion, the crop preview's
      // R8 DrawScope, the avatar import's AppActionCoroutine form, the picker and emoji rows, found nowhere) are in
      // CallUiLambdaRest.kt.
      else -> throw IllegalArgumentException("CallUiLambda kind $kind")
    }
  }
}
