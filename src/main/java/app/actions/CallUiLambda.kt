/*
 * Bundles several unrelated one-argument callbacks into one class: four untyped slots hold the
 * captured values, and kind, fixed at construction, picks the branch of invoke that casts them and
 * runs. Each branch reads the slots in its own order, so the values a constructor puts in must
 * match the branch its kind selects. The two secondary constructors place the view model in first
 * and fix kind at 5 and 7. The branches cover call-screen window setup, delivery of search
 * results, the crop preview, photo import, completion of a camera capture, custom emoji insertion,
 * home tab switching and lazy list and grid item registration.
 */
package app.actions

import android.app.Activity
import android.os.Build
import android.view.WindowManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.dp
import app.call.AppActionCoroutine
import app.media2.MediaComposables
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.core.view.WindowInsetsControllerCompat
import androidx.compose.ui.platform.SoftwareKeyboardController as KeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController as KeyboardHost
import app.media2.ApiActionLambda
import app.media2.ChatViewModel
import app.media2.EmojiPickerKt
import app.media2.OptionRowContent
import app.media2.SelectorLambda
import app.media2.WhyoEmojiCategory
import app.media2.ThemeManager
import app.ui.callbacks.ScreenEffectResult
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.compose.runtime.State
import app.chat2.Conversation
import app.chat3.CaptureControl
import app.chat3.CaptureOwner
import app.chat3.CaptureRequest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException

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

  /**
   * Reorders the arguments so the view model lands in first, where the kind 5 branch reads it,
   * with scope, context and state after it.
   */
  constructor(scope: CoroutineScope, context: Context, state: MutableState<*>, vm: ChatViewModel) :
    this(vm, scope, context, state, 5)

  /**
   * Fills the kind 7 slots: the view model goes first, then the optional insert callback, the done
   * callback and the custom-mode flag.
   */
  constructor(
    onInsert: ((Any?) -> Any?)?,
    vm: ChatViewModel,
    onDone: () -> Any?,
    customMode: MutableState<Boolean>
  ) : this(vm, onInsert, onDone, customMode, 7)

  /**
   * Every branch returns Unit except kind 0, which returns a ScreenEffectResult, and kind 2, which
   * returns what the delegated task returns. A slot holding the wrong type for its kind throws
   * ClassCastException at the cast.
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
        // The call UI counts as active only when the phase is not idle and the call screen is
        // open, so a call running behind a closed screen keeps the normal window setup.
        val callUiActive = vm.callPhase() != "idle" && vm.isCallScreenOpen
        val callPhase = vm.callPhase()
        val keepAwake = vm.keepScreenOnEnabled()
        // The screen stays on only while the user setting allows it and the phase is active,
        // outgoing or incoming. Any other phase clears the flag below.
        val keepScreenOn = if (keepAwake) {
          when (callPhase) {
            "active", "outgoing", "incoming" -> true
            else -> false
          }
        } else {
          false
        }
        // Stays null when there is no activity or window, and both bar updates below are then
        // skipped.
        var insetsController: WindowInsetsControllerCompat? = null
        if (activity != null) {
          val window = activity.window
          if (window != null) {
            insetsController = WindowInsetsControllerCompat(window, window.decorView)
          }
        }
        val themeId = ThemeManager.getTheme()
        // Bars are light only with no active call UI and a theme other than classic. For example,
        // theme classic with no call gives dark bars, and any theme during an open call also gives
        // dark bars.
        val lightBars = !callUiActive && themeId != "classic"
        if (insetsController != null) {
          insetsController.isAppearanceLightStatusBars = lightBars
        }
        if (insetsController != null) {
          insetsController.isAppearanceLightNavigationBars = lightBars
        }
        // setShowWhenLocked and setTurnScreenOn exist from API 27, so older releases get neither.
        // Both are set on every run and return to false once the phase leaves incoming.
        if (Build.VERSION.SDK_INT >= 27) {
          activity?.setShowWhenLocked(isIncoming)
          activity?.setTurnScreenOn(isIncoming)
        }
        if (keepScreenOn) {
          activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
          activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // While the call UI is up, focus is cleared, the keyboard is hidden and the window stops
        // resizing for it. Otherwise adjust-resize comes back, so input screens move above the
        // keyboard.
        if (callUiActive) {
          (focusManager as androidx.compose.ui.focus.FocusManager).clearFocus()
          if (keyboard != null) {
            (keyboard as KeyboardHost).hide()
          }
          activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or
              WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
          )
        } else {
          activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        // Hands the activity and the possibly null insets controller back to the caller.
        return ScreenEffectResult(7, activity, insetsController)
      }
      // Passes the four slots and kind unchanged to IntentCallbackTask and returns that task's
      // result.
      2 -> return IntentCallbackTask(first, second, third, fourth, kind).invoke(arg)
      8 -> {
        val vm = first as ChatViewModel
        val conversationId = second as String
        val results = third as MutableState<Any?>
        val loading = fourth as MutableState<Boolean>
        val list = arg as List<*>
        val conversation = vm.currentConversation()
        // The list is kept only if the open conversation still has the id the load began for, so a
        // late result for a conversation the user has left is dropped. A null conversation gives
        // null here, which never equals the non-null conversationId. The loading flag clears in
        // either case.
        if ((if (conversation != null) conversation.id else null) == conversationId) {
          results.value = list
        }
        loading.value = false
        return Unit
      }
      4 -> {
        // Crop preview: dimmed bitmap with a full-opacity circular window and a ring
        val bitmap = first as Bitmap
        val zoom = second as androidx.compose.runtime.MutableFloatState
        val offsetX = third as androidx.compose.runtime.MutableFloatState
        val offsetY = fourth as androidx.compose.runtime.MutableFloatState
        val drawScope = arg as DrawScope
        val width = drawScope.size.width
        val height = drawScope.size.height
        // The circle spans 72% of the shorter side. For example, a 1000 by 600 canvas gets a 432
        // px diameter and a 216 px radius.
        val diameter = Math.min(width, height) * 0.72f
        // fitSize supplies the bitmap's drawn width and height at the current zoom as a pair of
        // numbers.
        val fitted = MediaComposables.fitSize(bitmap, width, height, zoom.floatValue)
        val drawWidth = (fitted.first as Number).toFloat()
        val drawHeight = (fitted.second as Number).toFloat()
        val centerX = width / 2.0f
        val centerY = height / 2.0f
        // The image is centred on the canvas and then shifted by the pan offsets. For example, a
        // width of 1000, drawWidth 800 and offsetX 30 give left = 30 + (500 - 400) = 130.
        val left = offsetX.floatValue + (centerX - drawWidth / 2.0f)
        val top = offsetY.floatValue + (centerY - drawHeight / 2.0f)
        val dst = RectF(left, top, drawWidth + left, drawHeight + top)
        val canvas = drawScope.drawContext.canvas.nativeCanvas
        // Fills the whole canvas with a fixed background colour before either bitmap pass.
        canvas.drawColor(-16315634)
        val paint = Paint(3)
        // The first pass draws the whole bitmap at alpha 96 of 255, and this becomes the dimmed
        // area outside the circle.
        paint.alpha = 96
        canvas.drawBitmap(bitmap, null, dst, paint)
        // save and restore limit the circular clip to the second, fully opaque pass, so the ring
        // drawn afterwards is not clipped.
        canvas.save()
        val path = Path()
        val radius = diameter / 2.0f
        path.addCircle(centerX, centerY, radius, Path.Direction.CW)
        canvas.clipPath(path)
        paint.alpha = 255
        canvas.drawBitmap(bitmap, null, dst, paint)
        canvas.restore()
        val ringPaint = Paint(1)
        ringPaint.style = Paint.Style.STROKE
        // The 2 dp stroke width is turned into pixels with the draw scope's density.
        ringPaint.strokeWidth = with(drawScope) { 2.dp.toPx() }
        ringPaint.color = -335544321
        canvas.drawCircle(centerX, centerY, radius, ringPaint)
        return Unit
      }
      5 -> {
        val scope = second as CoroutineScope
        val context = third as Context
        val state = fourth as MutableState<*>
        val vm = first as ChatViewModel
        // A null uri launches nothing. Otherwise AppActionCoroutine kind 18 runs on the IO
        // dispatcher with the context, uri, state and view model.
        val uri = arg as Uri?
        if (uri != null) {
          scope.launch(Dispatchers.IO, block = AppActionCoroutine(context, uri, state, vm, null, 18))
        }
        return Unit
      }
      3 -> {
        // Completion of a still-capture request started by CaptureRequestRegistrar
        val owner = first as CaptureOwner
        val deferred = second as Deferred<*>
        val request = third as CaptureRequest
        val control = fourth as CaptureControl
        // arg holds the capture deferred's failure, or null on success.
        val error = arg as Throwable?
        if (error is ImageCaptureException && error.imageCaptureError == ImageCapture.ERROR_CAMERA_CLOSED) {
          // The camera closed under the request: it waits in the queue again for the next ready control.
          owner.scope.launch {
            // A new coroutine on the owner's scope does the re-queue because withLock suspends and
            // invoke cannot. The request goes back into owner.requests under owner.lock.
            owner.lock.withLock { owner.requests.add(request) }
          }
        } else {
          // Forward the outcome of the deferred to the request's result
          val destination = request.result as CompletableDeferred<Any?>
          if (error != null) {
            // A CancellationException cancels the destination instead of failing it, so anything
            // awaiting the destination sees cancellation and not an error.
            if (error is CancellationException) {
              destination.cancel(error)
            } else {
              destination.completeExceptionally(error)
            }
          } else {
            // With no error the deferred must already be complete, because getCompleted throws
            // IllegalStateException while it is still active.
            destination.complete(deferred.getCompleted())
          }
        }
        return Unit
      }
      7 -> {
        val onInsert = second as ((Any?) -> Any?)?
        val vm = first as ChatViewModel
        val onDone = third as () -> Any?
        val customMode = fourth as State<Boolean>
        val id = arg as String
        // In custom mode with an insert callback, the token goes to that callback and onDone is
        // not called. For example, id abc inserts :ce-abc:. Otherwise the token is sent as a text
        // message.
        if (customMode.value && onInsert != null) {
          onInsert(":ce-" + id + ":")
        } else {
          val conversation: Conversation? = vm.currentConversation()
          if (conversation != null) {
            val session = vm.currentSession()
            // Sending needs both an open conversation and a session. onDone still runs when either
            // is missing. The emoji goes as its token, which the bubbles draw from its image.
            if (session != null) {
              vm.sendMessage("text", ":ce-" + id + ":", conversation)
            }
          }
          onDone()
        }
        return Unit
      }
      1 -> {
        // The home bottom bar's tab change.
        val vm = first as ChatViewModel
        val searchOpen = second as MutableState<Boolean>
        val query = third as MutableState<String>
        val selectedTab = fourth as androidx.compose.runtime.MutableIntState
        val index = arg as Int
        // Any open search is closed and its query cleared in both the UI state and the view model
        // before the new index is written, so the new tab opens unfiltered.
        searchOpen.value = false
        query.value = ""
        vm.setSearchQuery("")
        vm.resetSearch()
        writeInt(selectedTab, index)
        // Tab 1 (calls) reloads the call log and tab 2 the stories, for the signed-in account
        // (ApiActionLambda kinds 4 and 10, the jobs refresh(tab) runs).
        if (index == 1) {
          val session = vm.currentSession()
          // Without a session nothing reloads. Every other tab index only switches tabs.
          if (session != null) {
            vm.launchOnIo(session, ApiActionLambda(vm, session, null, 4))
          }
        } else if (index == 2) {
          val session = vm.currentSession()
          if (session != null) {
            vm.launchOnIo(session, ApiActionLambda(vm, session, null, 10))
          }
        }
        return Unit
      }
      6 -> {
        // The emoji picker's category row: the selected category and its state, the search query.
        val picker = first as WhyoEmojiCategory
        val firstState = second as MutableState<WhyoEmojiCategory>
        val secondState = third as MutableState<String>
        val feedback = fourth as androidx.compose.ui.hapticfeedback.HapticFeedback
        val scope = arg as androidx.compose.foundation.lazy.LazyListScope
        // Adds one lazy item per entry of EmojiPickerKt.categories. ItemContent and ListItemLambda
        // build the keys and content types from that same list.
        val items = EmojiPickerKt.categories
        val selector = SelectorLambda(2)
        val size = items.size
        val key = ItemContent(22, selector, items)
        val contentType = ListItemLambda(5, items)
        val row = OptionRowContent(items, picker, firstState, secondState, feedback)
        // Each item calls the shared OptionRowContent with its item scope and index.
        scope.items(size, key, contentType) { index -> row(this, index) }
        return Unit
      }
      else -> {
        // Every kind outside 0 to 8 lands here.
        val items = first as ArrayList<*>
        val context = second as Context
        val onClick = third as (Any?) -> Any?
        val selected = fourth as String
        // The sticker grid.
        val scope = arg as androidx.compose.foundation.lazy.grid.LazyGridScope
        val selector = SelectorLambda(13)
        val size = items.size
        val key = ItemContent(1, selector, items)
        val itemLambda = ListItemLambda(7, items)
        val content = ItemFactory(items, context, onClick, selected)
        // Registers one grid item per sticker. Keys come from ItemContent, span is the default
        // because null is passed, content types come from ListItemLambda, and ItemFactory draws
        // each cell.
        scope.items(size, key, null, itemLambda, content)
        return Unit
      }
    }
  }
}
