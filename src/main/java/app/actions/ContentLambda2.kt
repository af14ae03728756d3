/*
 * Implements one two-argument function object whose behaviour is picked by `selector`, with three
 * captured values in `firstArg`, `thirdArg` and `secondArg`. `invoke` casts those values and its
 * own two parameters to the types each case expects. Some cases react to events: a camera switch
 * result, a drag, a map pick or an API fetch. The others emit composable UI, with `param0` as the
 * composer and `param1` as an integer flag word. The secondary constructors reorder their
 * arguments into the primary's first, third, second order, so each case finds its captures in the
 * slot it reads.
 */
package app.actions

import android.graphics.Bitmap
import app.call4.WebRtcCallSession
import android.content.Context
import app.action.MultiActionCallback
import app.chat2.ApiClient
import app.chat2.Conversation
import app.chat2.WireMessageParser2
import app.chat2.parseArray
import app.livelocation.LocationSnapshot
import app.chat2.StatusRow
import app.chat2.User
import app.media2.AccountScreens
import app.media2.ActionRunner2
import app.media2.ChatViewModel
import app.media2.ChatWidgets
import app.media2.ClassicColors
import app.media2.ConversationListBuilder
import app.media2.DefaultColors
import app.media2.EmojiPickerKt
import app.media2.MediaComposables
import app.media2.StepUpPrompt
import app.media2.ThemeSettings
import app.media2.ConversationPredicate
import app.media2.setBoolState
import app.media2.NormalizedPoint
import app.media2.CallVideoPipGeometry as PipLayout
import z3.a
import z3.b
import z3.c
import m3.a

/**
 * Shared two-argument lambda. The body is selected by [selector]; each case
 * runs one callback or builds one piece of UI from its captured values.
 */
class ContentLambda2(
    val firstArg: Any?,
    val thirdArg: Any?,
    val secondArg: Any?,
    val selector: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Every case ends in `Unit` except selector 6, which returns the parsed message list. A wrong
     * cast for a selector throws a ClassCastException at invoke time, not at construction.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(param0: Any?, param1: Any?): Any? {
        return when (selector) {

            // Handles a camera-switch result: `param0` says whether the switch worked and `param1`
            // says whether the front camera is now active.
            3 -> {
                val viewModel = thirdArg as ChatViewModel
                val callId = firstArg as String
                val session = secondArg as WebRtcCallSession
                val switched = param0 as Boolean
                val frontFacing = param1 as Boolean
                // Ignore results that belong to an older call or session
                if (viewModel.activeCallId == callId && viewModel.callSession === session) {
                    // `cameraSwitching` is cleared on success and failure alike, but only when the
                    // guard above holds, so a stale result leaves the current switch state alone.
                    viewModel.cameraSwitching.value = false
                    if (switched) {
                        viewModel.cameraFront.value = frontFacing
                    } else {
                        viewModel.showError("Kamera yönü değiştirilemedi")
                    }
                }
                Unit
            }

            // Drag handler for the picture-in-picture window: feeds the pointer change to
            // `velocityTracker.e`, then forwards a scaled offset to the callback held in `onDrag`.
            4 -> {
                val velocityTracker = firstArg as a4.e_2
                val pipLayout = thirdArg as PipLayout
                // `onDrag` is a state holder, so each event calls whatever function it holds at
                // that moment, not one fixed when this object was built.
                val onDrag = secondArg as androidx.compose.runtime.MutableState<Any?>
                val change = param0 as z3.s_2
                val dragAmount = param1 as m3.b_2
                velocityTracker.e(change.b, change.c)
                // `dragAmount.a` packs two floats: the high 32 bits hold the x bits and the low 32
                // bits the y bits. Each is multiplied by 1.45f, so a 10-pixel move in x reaches
                // the callback as 14.5, passed together with `pipLayout`.
                change.a()
                (onDrag.value as Function3<Any?, Any?, Any?, Any?>).invoke(
                    Float.fromBits((dragAmount.a shr 32).toInt()) * 1.45f,
                    Float.fromBits((dragAmount.a and 0xffffffffL).toInt()) * 1.45f,
                    pipLayout)
                Unit
            }

            // Maps a drag position on a displayed bitmap to a point relative to the bitmap and
            // passes it, with the current `points` list, to `zc.n_2.n0`.
            10 -> {
                val bitmap = firstArg as Bitmap
                val size = secondArg as androidx.compose.runtime.MutableState<Any?>
                val points = thirdArg as androidx.compose.runtime.MutableState<Any?>
                val change = param0 as z3.s_2
                val dragAmount = param1 as m3.b_2
                change.a()
                val position = change.c
                val viewWidth = (size.value as androidx.compose.ui.unit.IntSize).width.toFloat()
                val viewHeight = (size.value as androidx.compose.ui.unit.IntSize).height.toFloat()
                val bitmapWidth = bitmap.width
                val bitmapHeight = bitmap.height
                // Area the bitmap occupies when fitted and centred in the view: left, top, width, height
                val bounds: FloatArray
                // If either view side is zero or negative, or either bitmap side is zero or less,
                // the whole view is used as the bitmap area. This keeps the scale division from
                // using a zero bitmap size.
                if (!(viewWidth <= 0f) && !(viewHeight <= 0f) && bitmapWidth > 0 && bitmapHeight > 0) {
                    val sourceWidth = bitmapWidth.toFloat()
                    val sourceHeight = bitmapHeight.toFloat()
                    // Scale fits the bitmap inside the view. For example, a 1000x800 view and a
                    // 500x500 bitmap give min(2.0, 1.6) = 1.6, a drawn size of 800x800, left
                    // (1000-800)*0.5 = 100 and top 0.
                    val scale = Math.min(viewWidth / sourceWidth, viewHeight / sourceHeight)
                    val drawnWidth = sourceWidth * scale
                    val drawnHeight = sourceHeight * scale
                    bounds = floatArrayOf((viewWidth - drawnWidth) * 0.5f, (viewHeight - drawnHeight) * 0.5f,
                        drawnWidth, drawnHeight)
                } else {
                    bounds = floatArrayOf(0f, 0f, viewWidth, viewHeight)
                }
                // With a zero-width or zero-height area, for example before the view size is
                // known, no point is produced and `points` is left unchanged.
                if (bounds[2] > 0f && bounds[3] > 0f) {
                    // The x bits come from the high 32 bits of `position` and y from the low 32
                    // bits. With the example above, a touch at x=500 gives (500-100)/800 = 0.5,
                    // passed with 0f and 1f to `q0.p_2.j`.
                    val x = q0.p_2.j((Float.fromBits((position shr 32).toInt()) - bounds[0]) / bounds[2], 0f, 1f)
                    val y = q0.p_2.j((Float.fromBits((position and 0xffffffffL).toInt()) - bounds[1]) / bounds[3],
                        0f, 1f)
                    // The list returned by `zc.n_2.n0` for the old list and the new
                    // `NormalizedPoint` replaces the state value.
                    points.value = zc.n_2.n0(points.value as List<Any?>, NormalizedPoint(x, y))
                }
                Unit
            }

            // Receives latitude and longitude picked on a map for `conversation`.
            7 -> {
                val viewModel = thirdArg as ChatViewModel
                val conversation = firstArg as Conversation
                val pickerVisible = secondArg as androidx.compose.runtime.MutableState<Any?>
                val latitude = param0 as Double
                val longitude = param1 as Double
                val current = viewModel.currentConversation()
                // The pick is only sent if that conversation is still the one the view model
                // reports as current. Otherwise it is dropped and the picker stays visible.
                if (current?.id == conversation.id) {
                    // The snapshot is stamped with the current wall-clock time and the source tag
                    // "map"; its third field is null.
                    viewModel.sendLocation(LocationSnapshot(latitude, longitude, null, System.currentTimeMillis(), "map"))
                    setBoolState(pickerVisible as androidx.compose.runtime.MutableState<Boolean>, false)
                }
                Unit
            }

            // Emits a checked control whose value comes from `checked` and whose change callback
            // is a `MultiActionCallback` bound to `context` and `checked`.
            8 -> {
                val context = firstArg as Context
                val description = thirdArg as String
                val checked = secondArg as androidx.compose.runtime.MutableState<Any?>
                val composer = param0 as u2.q_2
                // The content is emitted only when `composer.S` returns true for bit 0 of `param1`
                // and for whether its low two bits are not 2. Otherwise `composer.V()` is the only
                // call.
                if (composer.S((param1 as Int) and 1, param1 and 3 != 2)) {
                    val isChecked = checked.value as Boolean
                    val contextChanged = composer.h(context)
                    var onCheckedChange = composer.P()
                    // The callback is rebuilt and stored with `l0` only when the context check
                    // reports a change or the value read back is `u2.l_2.a`. Otherwise the earlier
                    // instance is reused.
                    if (contextChanged || onCheckedChange === u2.l_2.a) {
                        onCheckedChange = MultiActionCallback(25, context, checked)
                        composer.l0(onCheckedChange)
                    }
                    val onChange = onCheckedChange as Function1<Any?, Any?>
                    val descriptionChanged = composer.f(description)
                    var semantics = composer.P()
                    if (descriptionChanged || semantics === u2.l_2.a) {
                        // The modifier lambda, `ConversationPredicate` with mode 8, is rebuilt on
                        // the same rule, keyed only on `description`.
                        semantics = ConversationPredicate(description, 8)
                        composer.l0(semantics)
                    }
                    // `a_2.a` receives the checked flag, the cached callback and a modifier from
                    // `n4.l_2.a` that carries the description lambda.
                    androidx.compose.material3.a_2.a(isChecked, onChange,
                        n4.l_2.a(androidx.compose.ui.Modifier, false, semantics as Function1<Any?, Any?>),
                        false, null, composer, 0, 120)
                } else composer.V()
                Unit
            }

            // Fetches shared items for one tab of `conversation`, paging backward from `beforeSeq`
            // when it is not null; `param0` is the client and `param1` the token.
            6 -> {
                val conversation = firstArg as Conversation
                val beforeSeq = thirdArg as Long?
                val tab = secondArg as androidx.compose.runtime.MutableState<Any?>
                val api = param0 as ApiClient
                val token = param1 as String
                val conversationId = conversation.id
                val tabName = tab.value as String
                val path = ApiClient.conversationPath(conversationId)
                val encodedTab = ApiClient.encodePathSegment(tabName)
                // A null `beforeSeq` adds nothing. For example, tab "media" and 42 give
                // `<path>/shared?tab=media&before_seq=42`, with the tab name first passed through
                // `encodePathSegment`.
                val beforeParam = beforeSeq?.let { "&before_seq=$it" } ?: ""
                // The response is parsed as a list taken from its "messages" field, each a wire message.
                parseArray(api.callApi("$path/shared?tab=$encodedTab" + beforeParam, token), "messages", WireMessageParser2)
            }

            // Step-up prompt body: shows the prompt's reason, a code entry field bound to
            // `codeState`, and the view model's step-up error when there is one.
            0 -> {
                val prompt = firstArg as StepUpPrompt
                val viewModel = thirdArg as ChatViewModel
                val codeState = secondArg as androidx.compose.runtime.MutableState<Any?>
                val composer = param0 as u2.q_2
                if (composer.S((param1 as Int) and 1, param1 and 3 != 2)) {
                    val topArrangement = d2.j_2.a
                    val measurePolicy = d2.w_2.a(d2.g_2(10f), g3.c_2.n, composer, 6)
                    val keyHash = java.lang.Long.hashCode(composer.T)
                    val localMap = composer.l()
                    val modifier = g3.a_2.c(androidx.compose.ui.Modifier, composer)
                    f4.k_2.A.javaClass
                    val nodeFactory = f4.j_2.b
                    // This node setup, from `e0` through the `u2.x_2.u` calls, appears in the same
                    // order in cases 1, 5 and the else branch. Keep the copies in step when
                    // changing one.
                    composer.e0()
                    if (composer.S) composer.k(nodeFactory) else composer.o0()
                    u2.x_2.u(measurePolicy, f4.j_2.f, composer)
                    u2.x_2.u(localMap, f4.j_2.e, composer)
                    val setKeyHash = f4.j_2.g
                    // The key hash is written only when `composer.S` is true or the value read
                    // back differs from `keyHash`.
                    if (composer.S || composer.P() != keyHash) s.g0_2.n(keyHash, composer, keyHash, setKeyHash)
                    u2.x_2.u(modifier, f4.j_2.d, composer)
                    r2.u4_2.b(prompt.reason, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070)
                    val code = codeState.value as String
                    // While `viewModel.locked` is true, the code field is disabled.
                    val enabled = !viewModel.locked.value
                    val transformation = v4.q_2()
                    val keyboardOptions = l2.z0_2(7, 7, 115)
                    val fillWidth: androidx.compose.ui.Modifier = androidx.compose.foundation.layout.d_2.a
                    // The text updater, `TextFieldUpdater` with mode 12, is rebuilt when
                    // `codeState` reports a change or the value read back is `u2.l_2.a`.
                    val codeChanged = composer.f(codeState)
                    var onValueChange = composer.P()
                    if (codeChanged || onValueChange === u2.l_2.a) {
                        onValueChange = TextFieldUpdater(12, codeState)
                        composer.l0(onValueChange)
                    }
                    r2.p2_2.a(code, onValueChange as Function1<Any?, Any?>,
                        fillWidth, enabled, null, app.media2.ComposableLambdas.stepUpCodeLabel, null, null, transformation,
                        keyboardOptions, null, true, 0, 0, null, null, composer, 1573248, 12779520, 8208304)
                    // Both branches end with `p(false)`. The error branch also takes its colour
                    // from a check against the "classic" theme, choosing between the classic and
                    // default error colours.
                    val error = viewModel.stepUpError.value
                    if (error == null) {
                        composer.b0(-374553138)
                        composer.p(false)
                    } else {
                        r2.u4_2.b(error, null,
                            if (org.bouncycastle.jcajce.provider.asymmetric.cmce.a_2.A(-374553137, "classic", composer))
                                ClassicColors.errorColor.value.toLong() else DefaultColors.errorColor.value.toLong(),
                            r0.f_2.s(13), null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                            composer, 3072, 0, 131058)
                        composer.p(false)
                    }
                    // This closing `p(true)` pairs with the `e0` at the start of this block, as in
                    // the other layout cases.
                    composer.p(true)
                } else composer.V()
                Unit
            }

            // Shows the emoji picker with the captured callbacks and modifier; the flag passed on
            // comes from `u2.x_2.w(1)`, not from `param1`.
            9 -> {
                val onPick = firstArg as Function1<Any?, Any?>
                val onDismiss = thirdArg as Function0<Any?>
                val modifier = secondArg as androidx.compose.ui.Modifier
                val composer = param0 as u2.q_2
                (param1 as Int).javaClass
                EmojiPickerKt.EmojiPicker(onPick, onDismiss, modifier, composer, u2.x_2.w(1))
                Unit
            }

            // Status viewer body: draws the status media when there is a URL, then the caption
            // below it.
            1 -> {
                val status = firstArg as StatusRow
                val mediaUrl = status.media_url
                val viewModel = thirdArg as ChatViewModel
                val caption = secondArg as String
                val composer = param0 as u2.q_2
                if (composer.S((param1 as Int) and 1, param1 and 3 != 2)) {
                    val fillWidth: androidx.compose.ui.Modifier = androidx.compose.foundation.layout.d_2.a
                    val measurePolicy = d2.w_2.a(d2.j_2.c, g3.c_2.n, composer, 0)
                    val keyHash = java.lang.Long.hashCode(composer.T)
                    val localMap = composer.l()
                    val modifier = g3.a_2.c(fillWidth, composer)
                    f4.k_2.A.javaClass
                    val nodeFactory = f4.j_2.b
                    composer.e0()
                    if (composer.S) composer.k(nodeFactory) else composer.o0()
                    u2.x_2.u(measurePolicy, f4.j_2.f, composer)
                    u2.x_2.u(localMap, f4.j_2.e, composer)
                    val setKeyHash = f4.j_2.g
                    if (composer.S || composer.P() != keyHash) s.g0_2.n(keyHash, composer, keyHash, setKeyHash)
                    u2.x_2.u(modifier, f4.j_2.d, composer)
                    // Every branch here, including the one that draws nothing, makes one `b0` call
                    // with its own key and one `p(false)` call. Keep that pairing when adding a
                    // branch.
                    if (!ud.j_2.R0(mediaUrl)) {
                        composer.b0(1188592213)
                        // Only the exact string "video" picks the player. Any other kind,
                        // including null, is drawn as a remote image built from `fillWidth` and
                        // 360f.
                        if (status.media_kind == "video") {
                            composer.b0(1188642774)
                            AccountScreens.VideoPlayer(viewModel, mediaUrl, null, false, false, composer, 0, 28)
                            composer.p(false)
                        } else {
                            composer.b0(1188740486)
                            AccountScreens.RemoteImage(viewModel, mediaUrl,
                                androidx.compose.foundation.layout.d_2.g(fillWidth, 0f, 360f, 1),
                                false, false, composer, 384, 24)
                            composer.p(false)
                        }
                        composer.p(false)
                    } else {
                        composer.b0(1188895889)
                        composer.p(false)
                    }
                    // The caption is drawn with the primary text colour at size 16, with 8f passed
                    // to its padding modifier; the else branch draws nothing.
                    if (!ud.j_2.R0(caption)) {
                        composer.b0(1188970971)
                        val color = ChatWidgets.primaryTextColor()
                        val fontSize = r0.f_2.s(16)
                        r2.u4_2.b(caption,
                            androidx.compose.foundation.layout.a_2.n(androidx.compose.ui.Modifier, 0f, 8f, 0f, 0f, 13),
                            color, fontSize, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                            composer, 3120, 0, 131056)
                        composer.p(false)
                    } else {
                        composer.b0(1189075441)
                        composer.p(false)
                    }
                    composer.p(true)
                } else composer.V()
                Unit
            }

            // Emits one action button whose click runs `StepUpPrompt2` with mode 1 on the view
            // model, activity and label.
            2 -> {
                val viewModel = thirdArg as ChatViewModel
                val activity = firstArg as androidx.fragment.app.FragmentActivity
                val label = secondArg as String
                val composer = param0 as u2.q_2
                if (composer.S((param1 as Int) and 1, param1 and 3 != 2)) {
                    // Boolean `or` is not short-circuiting, so all three change checks run on
                    // every pass, not just up to the first true one.
                    val inputsChanged = composer.h(viewModel) or
                        composer.h(activity) or
                        composer.f(label)
                    var onClick = composer.P()
                    if (inputsChanged || onClick === u2.l_2.a) {
                        onClick = StepUpPrompt2(viewModel, activity, label, 1)
                        composer.l0(onClick)
                    }
                    r2.b3_2.h(onClick as Function0<Any?>, null, false, null, null, null,
                        app.media2.ComposableLambdas.actionButtonContent, composer, 805306368, 510)
                } else composer.V()
                Unit
            }

            // Shows the chat panel for the captured modifier and dismiss callback; the flag comes
            // from `u2.x_2.w(1)`.
            11 -> {
                val viewModel = thirdArg as ChatViewModel
                val modifier = firstArg as androidx.compose.ui.Modifier
                val onDismiss = secondArg as Function0<Any?>
                val composer = param0 as u2.q_2
                (param1 as Int).javaClass
                AccountScreens.ChatPanel(viewModel, modifier, onDismiss, composer, u2.x_2.w(1))
                Unit
            }

            // Shows the user panel for `user`, with the flag again from `u2.x_2.w(1)`.
            12 -> {
                val viewModel = thirdArg as ChatViewModel
                val user = firstArg as User
                val onDismiss = secondArg as Function0<Any?>
                val composer = param0 as u2.q_2
                (param1 as Int).javaClass
                AccountScreens.UserPanel(viewModel, user, onDismiss, composer, u2.x_2.w(1))
                Unit
            }

            // Emits two buttons in one row-type layout, each running `ActionRunner2` on the view
            // model, the user and the visibility state.
            5 -> {
                val visible = secondArg as androidx.compose.runtime.MutableState<Any?>
                val viewModel = thirdArg as ChatViewModel
                val user = firstArg as User
                val composer = param0 as u2.q_2
                if (composer.S((param1 as Int) and 1, param1 and 3 != 2)) {
                    val measurePolicy = d2.v0.a(d2.j_2.a, g3.c_2.k, composer, 0)
                    val keyHash = java.lang.Long.hashCode(composer.T)
                    val localMap = composer.l()
                    val modifier = g3.a_2.c(androidx.compose.ui.Modifier, composer)
                    f4.k_2.A.javaClass
                    val nodeFactory = f4.j_2.b
                    composer.e0()
                    if (composer.S) composer.k(nodeFactory) else composer.o0()
                    u2.x_2.u(measurePolicy, f4.j_2.f, composer)
                    u2.x_2.u(localMap, f4.j_2.e, composer)
                    val setKeyHash = f4.j_2.g
                    if (composer.S || composer.P() != keyHash) s.g0_2.n(keyHash, composer, keyHash, setKeyHash)
                    u2.x_2.u(modifier, f4.j_2.d, composer)
                    val inputsChanged = composer.f(visible) or
                        composer.h(viewModel) or
                        composer.f(user)
                    var onPrimary = composer.P()
                    if (inputsChanged || onPrimary === u2.l_2.a) {
                        // Mode 0 drives the primary button; mode 1 below drives the secondary one.
                        onPrimary = ActionRunner2(viewModel, user, visible, 0)
                        composer.l0(onPrimary)
                    }
                    r2.b3_2.h(onPrimary as Function0<Any?>, null, false, null, null, null,
                        MediaComposables.primaryActionLabel, composer, 805306368, 510)
                    // The checks are repeated because each button's callback sits in its own slot
                    // and is tested on its own.
                    val inputsChangedAgain = composer.f(visible) or composer.h(viewModel) or
                        composer.f(user)
                    var onSecondary = composer.P()
                    if (inputsChangedAgain || onSecondary === u2.l_2.a) {
                        onSecondary = ActionRunner2(viewModel, user, visible, 1)
                        composer.l0(onSecondary)
                    }
                    r2.b3_2.h(onSecondary as Function0<Any?>, null, false, null, null, null,
                        MediaComposables.secondaryActionLabel, composer, 805306368, 510)
                    composer.p(true)
                } else composer.V()
                Unit
            }

            // Any other selector runs the GIF search body, not an error path.
            else -> {
                // GIF search body: a query field, an optional status message, a result grid and an
                // attribution caption.
                val onDismiss = firstArg as Function0<Unit>
                val viewModel = thirdArg as ChatViewModel
                val query = secondArg as androidx.compose.runtime.MutableState<Any?>
                val composer = param0 as u2.q_2
                if (composer.S((param1 as Int) and 1, param1 and 3 != 2)) {
                    val measurePolicy = d2.w_2.a(d2.j_2.c, g3.c_2.n, composer, 0)
                    val keyHash = java.lang.Long.hashCode(composer.T)
                    val localMap = composer.l()
                    val modifier = g3.a_2.c(androidx.compose.ui.Modifier, composer)
                    f4.k_2.A.javaClass
                    val nodeFactory = f4.j_2.b
                    composer.e0()
                    if (composer.S) composer.k(nodeFactory) else composer.o0()
                    u2.x_2.u(measurePolicy, f4.j_2.f, composer)
                    u2.x_2.u(localMap, f4.j_2.e, composer)
                    val setKeyHash = f4.j_2.g
                    if (composer.S || composer.P() != keyHash) s.g0_2.n(keyHash, composer, keyHash, setKeyHash)
                    u2.x_2.u(modifier, f4.j_2.d, composer)
                    val text = query.value as String
                    val fillWidth: androidx.compose.ui.Modifier = androidx.compose.foundation.layout.d_2.a
                    var onValueChange = composer.P()
                    // Unlike case 0, there is no change check here: the updater,
                    // `TextFieldUpdater` with mode 3, is built only when the value read back is
                    // `u2.l_2.a`.
                    if (onValueChange === u2.l_2.a) {
                        onValueChange = TextFieldUpdater(3, query)
                        composer.l0(onValueChange)
                    }
                    r2.p2_2.a(text, onValueChange as Function1<Any?, Any?>,
                        fillWidth, false, null,
                        MediaComposables.gifSearchLabel,
                        null, null, null, null, null, true, 0, 0,
                        null, null, composer, 1573296, 12582912, 8257464)
                    // The message is drawn in the caption colour for the current theme. Both
                    // branches issue one `b0` with their own key, then share the `p(false)` below.
                    if (!ud.j_2.R0(viewModel.gifSearchMessage.value)) {
                        composer.b0(317880798)
                        r2.u4_2.b(viewModel.gifSearchMessage.value, null,
                            if (ThemeSettings.currentTheme() == "classic")
                                ClassicColors.captionColor.value.toLong() else DefaultColors.captionColor.value.toLong(),
                            0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066)
                    } else composer.b0(1264414354)
                    composer.p(false)
                    // The grid is built from `g2.a_2(96f)` and a modifier made with 360f, with 6f
                    // passed to both its horizontal and vertical spacing.
                    val columns = g2.a_2(96f)
                    val gridModifier = androidx.compose.foundation.layout.d_2.g(androidx.compose.ui.Modifier, 0f, 360f, 1)
                    val spacing = 6f
                    val horizontalSpacing = d2.g_2(spacing)
                    val verticalSpacing = d2.g_2(spacing)
                    val inputsChanged = composer.h(viewModel) or composer.f(onDismiss)
                    var content = composer.P()
                    // The grid content, `ConversationListBuilder` with mode 4, is rebuilt when the
                    // view model or `onDismiss` reports a change.
                    if (inputsChanged || content === u2.l_2.a) {
                        content = ConversationListBuilder(viewModel, onDismiss, 4)
                        composer.l0(content)
                    }
                    f9.f_2.e(columns, gridModifier, null, null, verticalSpacing, horizontalSpacing, null,
                        false, null, content as Function1<Any?, Any?>,
                        composer, 1769520, 924)
                    // A fixed attribution label closes the column, drawn at size 11 in the theme
                    // caption colour.
                    r2.u4_2.b("Tenor", null,
                        if (ThemeSettings.currentTheme() == "classic")
                            ClassicColors.captionColor.value.toLong() else DefaultColors.captionColor.value.toLong(),
                        r0.f_2.s(11), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3078, 0, 131058)
                    composer.p(true)
                } else composer.V()
                Unit
            }
        }
    }

    /**
     * Builds selector 9: `onPick` goes into `firstArg`, `onDismiss` into `thirdArg` and the
     * modifier into `secondArg`.
     */
    constructor(onPick: Function1<Any?, Any?>, onDismiss: Function0<Any?>, modifier: androidx.compose.ui.Modifier, flags: Int) :
        this(onPick as Any?, onDismiss, modifier, 9)

    /**
     * Builds selector 10: the arguments are swapped so that `size` lands in `secondArg` and
     * `points` in `thirdArg`, matching the casts in that case.
     */
    constructor(bitmap: Bitmap, size: androidx.compose.runtime.MutableState<Any?>, points: androidx.compose.runtime.MutableState<Any?>) : this(bitmap, points, size, 10)

    /**
     * Puts the view model into `thirdArg`, the slot every view-model case reads it from, keeping
     * the given selector.
     */
    constructor(viewModel: ChatViewModel, first: Any?, second: Any?, selector: Int) :
        this(first, viewModel, second, selector)

    /**
     * Same placement as above, with the callback in `secondArg`.
     */
    constructor(viewModel: ChatViewModel, first: Any?, callback: Function0<Any?>, flags: Int, selector: Int) :
        this(first, viewModel, callback, selector)

    /**
     * Builds selector 5: `user` goes into `firstArg`, the view model into `thirdArg` and `visible`
     * into `secondArg`.
     */
    constructor(visible: androidx.compose.runtime.MutableState<Any?>, viewModel: ChatViewModel, user: User) : this(user, viewModel, visible, 5)
}
