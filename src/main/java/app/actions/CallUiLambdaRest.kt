package app.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.view.WindowManager
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewModelScope
import app.call.AppActionCoroutine
import app.call4.QualityPresets
import app.call4.RunOnceGuard
import app.call4.StateNotifier
import app.call4.WebRtcCallSession
import app.chat2.Conversation
import app.chat3.CaptureRequest
import app.chat3.ChatJobOwner
import app.chat3.ChatMessageSender
import androidx.compose.ui.platform.SoftwareKeyboardController as KeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController as KeyboardHost
import app.compose.host.MediaTask
import app.errors.StatusException
import app.grids.GridItemLambda
import app.lists.RowKeyLambda
import app.logging.logThrowable
import app.media.options.ScreenCaptureListener
import app.media2.ChatViewModel
import app.media2.ConversationJob
import app.media2.CustomEmojis
import app.media2.GridKeyLambda
import app.media2.MediaComposables
import app.media2.PickerController
import app.media2.PickerRowItemContent
import app.media2.PickerRowItems
import app.media2.SelectorLambda
import app.media2.ThemeManager
import app.ui.callbacks.ScreenEffectResult
import app.util.ArrayUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.SurfaceTextureHelper
import java.util.concurrent.CancellationException

/**
 * Kinds 1, 3-7 and the emoji grid of the R8-merged [CallUiLambda], moved here whole with the constructors that
 * build them: ConversationJob, runConversationJob, camera-pipe's ChatMessageSender/ChatJobOwner, the R8 DrawScope
 * `p3.d_2`, AppActionCoroutine's URI form, PickerController/PickerRowItems, CustomEmojis and ItemFactory exist
 * nowhere. They stay pending while the other kinds run.
 */
class CallUiLambdaRest(
  @JvmField val first: Any?,
  @JvmField val second: Any?,
  @JvmField val third: Any?,
  @JvmField val fourth: Any?,
  @JvmField val kind: Int
) : (Any?) -> Any? {

  /**
   * Slots are filled as vm, scope, context, state, so that branch 5 finds each value where it
   * casts it.
   */
  constructor(scope: CoroutineScope, context: Context, state: MutableState<*>, vm: ChatViewModel) :
    this(vm, scope, context, state, 5)

  /**
   * Slots are filled as vm, onInsert, onDone, customMode, so that branch 7 finds each value where
   * it casts it.
   */
  constructor(
    onInsert: ((Any?) -> Any?)?,
    vm: ChatViewModel,
    onDone: () -> Any?,
    customMode: MutableState<Boolean>
  ) : this(vm, onInsert, onDone, customMode, 7)

  /**
   * Each branch casts first to fourth and arg by position, so a mismatched slot order throws
   * ClassCastException at call time.
   */
  override operator fun invoke(arg: Any?): Any? {
    when (kind) {
      1 -> {
        val vm = first as ChatViewModel
        val searchOpen = second as MutableState<Boolean>
        val query = third as MutableState<String>
        val selectedTab = fourth as androidx.compose.runtime.MutableIntState
        val index = arg as Int
        // Search is cleared in both the UI state and the view model before the tab changes.
        searchOpen.value = false
        query.value = ""
        vm.setSearchQuery("")
        vm.resetSearch()
        writeInt(selectedTab, index)
        // Tabs 1 and 2 start a conversation job only when a conversation is open.
        if (index == 1) {
          val conversation = vm.currentConversation()
          if (conversation != null) {
            vm.runConversationJob(conversation, ConversationJob(vm, conversation, null, 4))
          }
        } else if (index == 2) {
          val conversation = vm.currentConversation()
          if (conversation != null) {
            vm.runConversationJob(conversation, ConversationJob(vm, conversation, null, 10))
          }
        }
        return Unit
      }
      3 -> {
        val sender = first as ChatMessageSender
        val deferred = second as Deferred<*>
        val request = third as CaptureRequest
        val jobOwner = fourth as ChatJobOwner
        val error = arg as Throwable?
        if (error is StatusException && error.code == 3) {
          sender.owner.scope.launch(block = MediaTask(sender, jobOwner, request, null, 4))
        } else {
          // Forward the outcome of the deferred to the request's result
          val destination: CompletableDeferred<Any?> = request.result
          if (error != null) {
            // Cancellation is passed on as cancel, so awaiters see a cancellation rather than a
            // failure.
            if (error is CancellationException) {
              destination.cancel(error)
            } else {
              destination.completeExceptionally(error)
            }
          } else {
            // getCompleted throws if the deferred is still active, so this relies on it having
            // finished.
            destination.complete(deferred.getCompleted())
          }
        }
        return Unit
      }
      4 -> {
        // Crop preview: dimmed bitmap with a full-opacity circular window and a ring
        val bitmap = first as Bitmap
        val zoom = second as androidx.compose.runtime.MutableFloatState
        val offsetX = third as androidx.compose.runtime.MutableFloatState
        val offsetY = fourth as androidx.compose.runtime.MutableFloatState
        val drawScope = arg as p3.d_2
        // The size packs width in the high 32 bits and height in the low 32 bits, both as float
        // bits.
        val width = java.lang.Float.intBitsToFloat((drawScope.c() shr 32).toInt())
        val height = java.lang.Float.intBitsToFloat((drawScope.c() and 0xffffffffL).toInt())
        // The circle spans 72% of the shorter side. For 1000x800 that gives 576, radius 288.
        val diameter = Math.min(width, height) * 0.72f
        val fitted = MediaComposables.fitSize(bitmap, width, height, zoom.floatValue)
        val drawWidth = (fitted.first as Number).toFloat()
        val drawHeight = (fitted.second as Number).toFloat()
        val centerX = width / 2.0f
        val centerY = height / 2.0f
        // The fitted image is centred, then shifted by the pan offsets.
        val left = offsetX.floatValue + (centerX - drawWidth / 2.0f)
        val top = offsetY.floatValue + (centerY - drawHeight / 2.0f)
        val dst = RectF(left, top, drawWidth + left, drawHeight + top)
        val canvas = n3.c_2.a(drawScope.g0().B())
        canvas.drawColor(-16315634)
        // Flags 3 are ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG.
        val paint = Paint(3)
        // At alpha 96 of 255 the image outside the circle is dimmed.
        paint.alpha = 96
        canvas.drawBitmap(bitmap, null, dst, paint)
        // save and restore bound the circular clip, so the ring drawn afterwards is not clipped.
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
        ringPaint.strokeWidth = drawScope.d0(2)
        ringPaint.color = -335544321
        canvas.drawCircle(centerX, centerY, radius, ringPaint)
        return Unit
      }
      5 -> {
        val scope = second as CoroutineScope
        val context = third as Context
        val state = fourth as MutableState<*>
        val vm = first as ChatViewModel
        val uri = arg as Uri?
        if (uri != null) {
          scope.launch(Dispatchers.IO, block = AppActionCoroutine(context, uri, state, vm, null, 18))
        }
        return Unit
      }
      6 -> {
        val picker = first as PickerController
        val firstState = second as MutableState<*>
        val secondState = third as MutableState<*>
        val feedback = fourth as androidx.compose.ui.hapticfeedback.HapticFeedback
        val scope = arg as LazyListScope
        val items = PickerRowItems.items
        val selector = SelectorLambda(2)
        val size = items.size
        // Count, keys and content types all derive from the same items list, so they stay
        // index-aligned.
        val key = RowKeyLambda(22, selector, items)
        val contentType = ListItemLambda(5, items)
        val content = PickerRowItemContent(items, picker, firstState, secondState, feedback)
        scope.items(size, key, contentType, c3.i_2(true, -632812321, content) as @androidx.compose.runtime.Composable androidx.compose.foundation.lazy.LazyItemScope.(Int) -> Unit)
        return Unit
      }
      7 -> {
        val onInsert = second as ((Any?) -> Any?)?
        val vm = first as ChatViewModel
        val onDone = third as () -> Any?
        val customMode = fourth as State<Boolean>
        val id = arg as String
        if (customMode.value && onInsert != null) {
          CustomEmojis.ids
          // The id is wrapped as a token. "wave" becomes ":ce-wave:".
          onInsert(":ce-" + id + ":")
        } else {
          val conversation: Conversation? = vm.currentConversation()
          if (conversation != null) {
            val session = vm.currentSession()
            // Sending needs both an open conversation and a session. onDone still runs when either
            // is missing.
            if (session != null) {
              val accountId = session.accountId
              val context = vm.conversationContext(conversation)
              vm.viewModelScope.launch(
                Dispatchers.IO,
                block = MediaTask(vm, conversation, id, context, accountId, null, 9)
              )
            }
          }
          onDone()
        }
        return Unit
      }
      else -> {
        val items = first as ArrayList<*>
        val context = second as Context
        val onClick = third as (Any?) -> Any?
        val selected = fourth as String
        val scope = arg as g2.j_2
        val selector = SelectorLambda(13)
        val size = items.size
        // Count, keys and item types all derive from items, so they stay index-aligned.
        val key = GridKeyLambda(1, selector, items)
        val itemLambda = GridItemLambda(items, 7)
        val content = ItemFactory(items, context, onClick, selected)
        scope.n(size, key, itemLambda, c3.i_2(true, 699646206, content))
        return Unit
      }
    }
  }
}
