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
 * Kinds 1, 3, 6, 7 and the emoji grid of the R8-merged [CallUiLambda], moved here whole with the constructors that
 * build them: ConversationJob, runConversationJob, camera-pipe's ChatMessageSender/ChatJobOwner,
 * PickerController/PickerRowItems, CustomEmojis and ItemFactory exist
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
