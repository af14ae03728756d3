/*
 * Packs several single-argument callbacks into one function object, picking the body by tag and
 * reading its captured value from state. Tags 0 to 3 cast both the argument and state to fixed
 * types, so each tag must be paired with matching objects or the cast throws. Tag 0 dispatches a
 * capture frame, tags 1 to 3 set accessibility labels, and any other tag sets a touch press flag.
 */
package app.chat3

import app.camera.FrameOp
import app.account.AccountNames
import app.capture.CaptureFrame
import app.chat2.ChannelHit
import app.chat2.HistoryHit
import app.frames.FrameDispatcher
import app.media2.WhyoEmojiCategory as EmojiCategory
import app.semantics.SemanticsHelper
import app.semantics.SemanticsScope
import app.touch.TouchState

// tag selects which of the bundled lambda bodies runs
class MultiLambda private constructor(private val tag: Int) : (Any) -> Any? {
    /**
     * Stays null when built through the no-argument constructor.
     */
    private var state: Any? = null

    /**
     * Tag 4 falls to the else branch with null state, so invoking it changes nothing and returns
     * Unit.
     */
    constructor() : this(4)

    constructor(state: Any?, tag: Int) : this(tag) {
        this.state = state
    }

    override fun invoke(arg: Any): Any? {
        return when (tag) {
            0 -> {
                val frame = arg as CaptureFrame
                val timer = state as Timer
                val frameResult = frame.result()
                val request = FrameRequest(frameResult, timer)
                val store = timer.store
                frameResult.captureResult.frameNumber
                val op = FrameOp(store, request)
                // Tag 0 returns the dispatch result, while every other tag returns Unit.
                FrameDispatcher.dispatch(op, true)
            }
            1 -> {
                val scope = arg as SemanticsScope
                val category = state as EmojiCategory
                val label = category.label
                SemanticsHelper.setLabel(scope, "$label kategorisi")
                Unit
            }
            2 -> {
                val scope = arg as SemanticsScope
                val binder = state as ChannelHit
                val is_channel = binder.channel
                // The suffix depends on whether the hit is a channel or a group.
                SemanticsHelper.setLabel(
                    scope,
                    AccountNames.withSuffix(binder.title, if (is_channel) " kanalına abone ol" else " grubuna katıl")
                )
                Unit
            }
            3 -> {
                val scope = arg as SemanticsScope
                val wtf = state as HistoryHit
                val title = wtf.title
                SemanticsHelper.setLabel(scope, "$title sohbetindeki mesaj sonucunu aç")
                Unit
            }
            else -> {
                val res = arg as Boolean
                // The nullable cast lets this branch accept missing state.
                val ts = state as TouchState?
                if (ts != null) {
                    ts.pressed = res
                }
                Unit
            }
        }
    }
}
