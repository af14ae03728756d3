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
 * Kind 6 and the emoji grid of the R8-merged [CallUiLambda], moved here whole: PickerController/PickerRowItems and
 * the lazy grid's pieces exist nowhere. They stay pending while the other kinds run.
 */
class CallUiLambdaRest(
  @JvmField val first: Any?,
  @JvmField val second: Any?,
  @JvmField val third: Any?,
  @JvmField val fourth: Any?,
  @JvmField val kind: Int
) : (Any?) -> Any? {

  /**
   * Each branch casts first to fourth and arg by position, so a mismatched slot order throws
   * ClassCastException at call time.
   */
  override operator fun invoke(arg: Any?): Any? {
    when (kind) {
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
