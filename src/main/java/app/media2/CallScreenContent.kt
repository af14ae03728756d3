/*
 * Wraps one of four Compose screen bodies in a single invokable object, with the body chosen by
 * which secondary constructor was called. Each constructor stores its arguments in seven untyped
 * slots plus a kind tag, and invoke() casts the slots back using the same mapping. Kind 0 and kind
 * 3 hand their arguments to other composables. Kind 1 draws a button that runs a media action.
 * Kind 2 draws a full-screen view-once media viewer that closes when tapped.
 */
package app.media2

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Conversation
import app.chat2.Message

/**
 * Kind must match the slot layout that invoke() expects; only the four constructors below set it,
 * to 0, 1, 2 or 3.
 */
class CallScreenContent private constructor(
    private val kind: Int,
    private val owner: Any?,
    private val subject: Any?,
    private val key: Any?,
    private val primary: Any?,
    private val secondary: Any?,
    private val extra: Any?,
) {
    /**
     * Kind 0: the arguments go into the slots in primary, secondary, extra order, which differs
     * from the parameter order here, so invoke() must read them back by slot name.
     */
    constructor(
        viewModel: ChatViewModel,
        conversation: Conversation,
        key: String,
        primary: Function0<*>,
        extra: Function1<*, *>,
        secondary: Function0<*>,
    ) : this(0, viewModel, conversation, key, primary, secondary, extra)

    /**
     * Kind 1: owner holds the Context, key holds the text and secondary holds a plain String
     * rather than a state.
     */
    constructor(
        context: Context,
        key: String,
        secondary: String,
        primary: MutableState<*>,
        extra: MutableState<*>,
        conversation: Conversation,
    ) : this(1, context, conversation, key, primary, secondary, extra)

    /**
     * Kind 2: subject holds the shown state, primary holds the Message, secondary holds the
     * position state and extra holds the media type state.
     */
    constructor(
        subject: MutableState<*>,
        viewModel: ChatViewModel,
        message: Message,
        secondary: MutableState<*>,
        key: String,
        mediaType: MutableState<String>,
    ) : this(2, viewModel, subject, key, message, secondary, mediaType)

    /**
     * Kind 3: every slot except primary holds a one-argument function.
     */
    constructor(
        state: CallScreenState,
        extra: Function1<*, *>,
        subject: Function1<*, *>,
        key: Function1<*, *>,
        primary: Function0<*>,
        secondary: Function1<*, *>,
    ) : this(3, state, subject, key, primary, secondary, extra)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Any kind other than 0, 1 or 2 falls to the else branch, so kind 3 reaches
        // CallScreenContentState.
        when (kind) {
            0 -> CallScreenContentMessage(
                owner as ChatViewModel,
                subject as Conversation,
                key as String,
                primary as Function0<*>,
                extra as Function1<*, *>,
                secondary as Function0<*>,
            )
            1 -> {
                val context = owner as Context
                val conversation = subject as Conversation
                val text = key as String
                val state = primary as MutableState<*>
                val other = secondary as String
                val extraState = extra as MutableState<*>
                // The click lambda is rebuilt only when context, conversation, text, state, other
                // or extraState change.
                val onClick = remember(context, conversation, text, state, other, extraState) {
                    { runMediaAction(context, other, text, state, extraState, conversation) }
                }
                TextButton(onClick = onClick) { MediaActionLabel() }
            }
            2 -> {
                val shown = subject as MutableState<*>
                val viewModel = owner as ChatViewModel
                val message = primary as Message
                val position = secondary as MutableState<*>
                val url = key as String
                val mediaType = extra as MutableState<String>
                // The keys leave out url and mediaType because the close action only uses
                // viewModel, message, shown and position.
                val onClose = remember(shown, viewModel, message, position) {
                    { closeViewOnceMedia(viewModel, message, shown, position) }
                }
                // The clickable covers the whole black backdrop, so a tap anywhere on it,
                // including on the media, runs onClose.
                Box(
                    modifier = Modifier.fillMaxSize().background(Color.Black).clickable(onClick = onClose),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // A small amber warning line is shown above the media.
                        Text(
                            "Kapatınca tekrar açılamaz. Başka bir kamerayla kaydedilebilir.",
                            modifier = Modifier.padding(bottom = 8.dp),
                            color = Color(0xFFFFD27A),
                            fontSize = 13.sp,
                        )
                        // The comparison is exact; any other value, including an empty string,
                        // falls to the image path below.
                        if (mediaType.value == "video") {
                            // Video gets a fixed 280dp height.
                            VideoNoteMessage(viewModel, url, Modifier.fillMaxWidth().height(280.dp))
                        } else {
                            // Other media keeps its own height, capped at 420dp.
                            ServerMediaMessage(viewModel, url, Modifier.fillMaxWidth().heightIn(max = 420.dp))
                        }
                    }
                }
            }
            else -> CallScreenContentState(
                owner as CallScreenState,
                extra as Function1<*, *>,
                subject as Function1<*, *>,
                key as Function1<*, *>,
                primary as Function0<*>,
                secondary as Function1<*, *>,
            )
        }
    }
}
