package app.chat

import android.content.Context
import androidx.compose.runtime.MutableState as MutableValue
import app.chat2.ChatScreens
import app.chat2.Conversation
import app.media2.ChatViewModel
import app.chat2.ChatItem
import app.chat2.Dimens
import app.media2.PipAnimationCoroutine
import app.chat2.PipAnimator
import app.geometry.DensityInfo
import app.geometry.PackedSize
import app.layout.ArrangeSpec
import app.layout.ItemArranger
import app.measure.MeasureTarget
import app.units.Sizes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Branches 1, 2, 4 and 6 of the R8-merged [DeferredAction], moved here whole: a lazy layout's item arranger, the
 * call PiP's resize animation (waits for the pending PipAnimationCoroutine, on measure and density types found
 * nowhere) and two ChatScreens actions
 * (runConversationAction, runItemAction, ChatItem found nowhere). Nothing in the tree constructs them.
 */
class DeferredActionRest(
    @JvmField val l0: Any?,
    @JvmField val l1: Any?,
    @JvmField val l2: Any?,
    @JvmField val l3: Any?,
    @JvmField val l4: Any?,
    @JvmField val l5: Any?,
    @JvmField val branch: Int
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (branch) {
            1 -> {
                (l0 as ItemArranger).arrange(
                    l1 as ArrangeSpec,
                    l2 as ArrayList<Any?>,
                    l3 as LinkedHashMap<Any?, Any?>,
                    l4 as List<Any?>,
                    l5 as ArrayList<Any?>
                )
            }

            2 -> {
                val target = l0 as MeasureTarget
                val density = l1 as DensityInfo
                val coroutineScope = l2 as CoroutineScope
                val animator = l3 as PipAnimator
                val videoSize = l4 as MutableValue<Any?>
                val jobRef = l5 as MutableValue<Job?>
                // Measured with no upper bound on either side, so the target reports its natural
                // size before it is converted to dp.
                val measured = target.measure(Sizes.pack(Float.MAX_VALUE, Float.MAX_VALUE))
                val targetWidth = Dimens.pxToDp(PackedSize.width(measured), density.scale())
                val targetHeight = Dimens.pxToDp(PackedSize.height(measured), density.scale())
                val job = coroutineScope.launch(
                    block = PipAnimationCoroutine(
                        targetWidth,
                        targetHeight,
                        animator,
                        videoSize,
                        null
                    ) as suspend CoroutineScope.() -> Unit
                )
                // The newest job replaces whatever jobRef held before.
                jobRef.value = job
                Unit
            }

            4 -> {
                ChatScreens.runConversationAction(
                    l0 as ChatViewModel,
                    l1 as MutableValue<Any?>,
                    l2 as MutableValue<Any?>,
                    l3 as Conversation,
                    l4 as MutableValue<Any?>,
                    l5 as MutableValue<Any?>,
                    false
                )
                Unit
            }

            6 -> {
                ChatScreens.runItemAction(
                    l0 as ChatViewModel,
                    l1 as ChatItem,
                    l2 as MutableValue<Any?>,
                    l3 as MutableValue<Any?>,
                    l4 as MutableValue<Any?>,
                    l5 as MutableValue<Any?>,
                    false
                )
                Unit
            }

            else -> throw IllegalArgumentException("DeferredActionRest branch $branch")
        }
    }
}
