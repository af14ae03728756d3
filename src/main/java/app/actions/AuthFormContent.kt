/*
 * Draws the account-completion form as the content of a BoxWithConstraints. It sizes and aligns a
 * scrollable rounded card from the available width and height, then emits one column node holding
 * a heading, an intro text, five text fields, a send-code button, a submit button, and optional
 * status, skip and error rows. Field values come from the MutableState holders passed in, and each
 * field's change handler is remembered in the composer's slots so the same instance is reused on
 * later passes. Handlers that call the view model are rebuilt only when
 * composer.changed(viewModel) reports a different model. Slots and groups are matched by position,
 * so the order of remembered values and replace groups must be the same on every pass.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("UNCHECKED_CAST")

package app.actions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.layout.columnMeasurePolicy
import app.material.Button
import app.material.Text
import app.material.TextButton
import app.material.TextField
import app.scroll.rememberScrollState
import app.scroll.verticalScroll
import app.media2.ChatTheme
import app.media2.ChatViewModel
import app.media2.friendlyErrorMessage
import app.media2.getBackgroundColor

/**
 * A content lambda taking three untyped arguments: the BoxWithConstraintsScope, the Composer and
 * the changed-bit Int. It holds the expiry flag, the view model and five text states. The states
 * belong to the caller and are only read here or handed to change and submit handlers, so their
 * values outlive this object.
 */
class AuthFormContent(private val isExpired: Boolean, private val viewModel: ChatViewModel, private val displayNameState: MutableState<String>, private val usernameState: MutableState<String>, private val passwordState: MutableState<String>, private val emailState: MutableState<String>, private val codeState: MutableState<String>) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * The casts throw ClassCastException unless the scope, the composer and an Int arrive in
     * exactly this order.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?) {
        val col = first as BoxWithConstraintsScope
        val composer = second as Composer
        val int = third as Int
        var mask = int
        // When the caller left the scope's change bits (mask and 6) unset, the composer is asked
        // directly: 4 marks the scope as changed and 2 as unchanged, so the skip test below always
        // gets a definite answer.
        if (mask and 6 == 0) {
            if (composer.changed(col)) {
                mask = mask or 4
            } else {
                mask = mask or 0x2
            }
        }
        // The body runs unless the scope bits say unchanged (mask and 0x13 equals 0x12) and bit 0
        // does not force a run; otherwise skipToGroupEnd keeps the previous output.
        if (composer.shouldExecute(mask and 0x13 != 0x12, mask and 1)) {
            // Dp values are truncated to whole numbers, so a box 599.9 dp wide counts as 599 and
            // keeps its full width as the card width.
            val maxWidth = col.maxWidth.value.toInt()
            val maxHeight = col.maxHeight.value.toInt()
            // Wide screens cap the card width, short screens get tighter padding and top alignment.
            val cardWidth = if (maxWidth >= 600) {
                // An 800 dp wide box gives a 560 dp card; a 360 dp wide box gives 360.
                560
            }
            else maxWidth
            // A 700 dp tall box gets 12 dp vertical padding, 20 dp inner padding and centring; a
            // 350 dp tall box gets 4 dp, 14 dp and top alignment.
            val pad = if (maxHeight >= 400) {
                12
            }
            else 4
            val innerPad = if (maxHeight < 400) {
                14
            }
            else 20
            // The alignment threshold (560) is higher than the padding threshold (400), so a box
            // 400 to 559 dp tall keeps the roomy padding but is still top-aligned.
            val alignment = if (maxHeight < 560) {
                Alignment.TopCenter
            }
            else Alignment.Center
            // align exists only inside a BoxScope, hence the with(col) block; it positions the
            // whole card inside the constraints box.
            val columnModifier = with(col) { Modifier.align(alignment) }

            // The 16 dp side padding sits outside the widthIn cap, so on a wide screen the card
            // plus its margins can take up to 560 + 32 = 592 dp.
            val widthIn = columnModifier.padding(16.dp, pad.dp).widthIn(max = cardWidth.dp)

            val fillMaxWidth = Modifier.fillMaxWidth()

            // Order matters here. The height cap keeps the card within the box, so a taller form
            // scrolls instead of overflowing. The clip comes before the background, so the rounded
            // shape is what gets painted. verticalScroll comes before the inner padding, so that
            // padding scrolls with the content.
            val padding = widthIn.then(fillMaxWidth)
                .heightIn(max = col.maxHeight)
                .clip(RoundedCornerShape(16.dp))
                .background(getBackgroundColor(), RectangleShape)
                .verticalScroll(rememberScrollState(composer), true)
                .padding(innerPad.dp)

            // Column node, emitted directly on the composer.
            val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.CenterHorizontally, composer, 0)
            val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
            val localMap = composer.currentCompositionLocalMap
            val materialized = g3.a_2.c(padding, composer)
            val factory = f4.j_2.b
            // The node opened here is closed by endNode at the end of the body, and every child
            // emitted in between belongs to it, so nothing may return early in between.
            composer.startReusableNode()
            // On the first composition a node is built from factory; on later passes the existing
            // node is reused.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            // The measure policy, local map, key hash and materialized modifier are passed on
            // every pass, always in this order, each paired with its own f4.j_2 member.
            u2.x_2.u(measurePolicy, f4.j_2.f, composer)
            u2.x_2.u(localMap, f4.j_2.e, composer)
            u2.x_2.u(compositeKeyHash, f4.j_2.g, composer)
            u2.x_2.u(materialized, f4.j_2.d, composer)

            // This is the Turkish heading: the expired wording asks the user to finish the
            // account, and the other asks them to set a display name.
            val title = if (isExpired) "Hesabı tamamla" else {
                "Görünen adını belirle"
            }

            Text(
                title,
                null,
                getTextColor(),
                22.sp,
                null,
                FontWeight.Bold,
                null,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                composer,
                199680,
                0,
                131026,
            )

            // The expired text says time ran out and asks for an email code and the same details
            // again. The other text says the display name, username and password can be set now or
            // later, and it describes the default and the locked chat kinds.
            val title2 = if (isExpired) "Süre doldu. E-posta kodu alıp aynı bilgileri tekrar gir." else {
                "Uygulamadasın. Görünen ad, kullanıcı adı ve şifre yaz. İstersen sonra da yapabilirsin. Varsayılan sohbet bulut geçmişlidir; kilitli gizli sohbet Nova Guard kullanır (ileri gizlilik yok)."
            }

            Text(
                title2,
                Modifier.padding(top = 6.dp, bottom = 12.dp),
                getSecondaryColor(),
                13.sp,
                null,
                null,
                null,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                composer,
                3120,
                0,
                131056,
            )

            // Reading .value during composition makes this body run again when the display name
            // changes.
            val state = displayNameState.value
            val colors = ChatTheme.colors(composer)

            val shape = RoundedCornerShape(14.dp)

            // rememberedValue returns Composer.Empty only on the first pass, so the handler is
            // built and stored once. No key is compared, so the handler stays bound to the holder
            // it was built with.
            val nextSlot = composer.rememberedValue()
            val nextValue = if (nextSlot === Composer.Empty) {

                val onChange = TextFieldUpdater(16, displayNameState as MutableState<Any?>)
                composer.updateRememberedValue(onChange)
                onChange
            }
            else nextSlot

            TextField(
                state,
                nextValue as Function1<String, Unit>,
                fillMaxWidth,
                false,
                null,
                LockTheme.displayNameLabel,
                null,
                null,
                null,
                null,
                null,
                true,
                0,
                0,
                shape,
                colors,
                composer,
                1573296,
                12582912,
                1966008,
            )

            val text = usernameState.value

            // Each field after the first gets an 8 dp top gap on the shared full-width modifier;
            // the display-name and code fields use it without the gap.
            val padding3 = fillMaxWidth.padding(top = 8.dp)
            val colors2 = ChatTheme.colors(composer)
            val shape2 = RoundedCornerShape(14.dp)
            val nextValue2 = composer.rememberedValue()
            val func2 = if (nextValue2 === Composer.Empty) {

                val onChange2 = TextFieldUpdater(17, usernameState as MutableState<Any?>)
                composer.updateRememberedValue(onChange2)
                onChange2
            }
            else nextValue2

            TextField(
                text,
                func2 as Function1<String, Unit>,
                padding3,
                false,
                null,
                LockTheme.usernameLabel,
                null,
                null,
                null,
                null,
                null,
                true,
                0,
                0,
                shape2,
                colors2,
                composer,
                1573296,
                12582912,
                1966008,
            )

            val text2 = passwordState.value

            val padding5 = fillMaxWidth.padding(top = 8.dp)

            // The password is drawn masked, the keyboard is a password keyboard, and its action
            // key is set to Next.
            val transformation = PasswordVisualTransformation()

            val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Next)

            val colors3 = ChatTheme.colors(composer)

            val shape3 = RoundedCornerShape(14.dp)

            val nextValue3 = composer.rememberedValue()
            val func3 = if (nextValue3 === Composer.Empty) {

                val onChange3 = TextFieldUpdater(19, passwordState as MutableState<Any?>)
                composer.updateRememberedValue(onChange3)
                onChange3
            }
            else nextValue3

            TextField(
                text2,
                func3 as Function1<String, Unit>,
                padding5,
                false,
                null,
                LockTheme.passwordLabel,
                null,
                null,
                transformation,
                keyboardOptions,
                null,
                true,
                0,
                0,
                shape3,
                colors3,
                composer,
                1573296,
                12779520,
                1916856,
            )

            val value = emailState.value

            val padding7 = fillMaxWidth.padding(top = 8.dp)

            val colors4 = ChatTheme.colors(composer)

            val shape4 = RoundedCornerShape(14.dp)

            val nextValue4 = composer.rememberedValue()
            val func4 = if (nextValue4 === Composer.Empty) {

                val onChange4 = TextFieldUpdater(20, emailState as MutableState<Any?>)
                composer.updateRememberedValue(onChange4)
                onChange4
            }
            else nextValue4

            TextField(
                value,
                func4 as Function1<String, Unit>,
                padding7,
                false,
                null,
                LockTheme.emailLabel,
                null,
                null,
                null,
                null,
                null,
                true,
                0,
                0,
                shape4,
                colors4,
                composer,
                1573296,
                12582912,
                1966008,
            )

            // composer.changed also takes a slot, so it must stay before rememberedValue. When the
            // view model differs from the last pass, a fresh send-code handler replaces the stored
            // one.
            val composerChanged5 = composer.changed(viewModel)

            val nextValue5 = composer.rememberedValue()
            val func5 = if (composerChanged5 || nextValue5 === Composer.Empty) {

                val sendCode = ActionInvoker(viewModel, emailState as MutableState<Any?>, 7)
                composer.updateRememberedValue(sendCode)
                sendCode
            }
            else nextValue5

            // The button's content is built from ButtonContentLambda with isExpired, so the
            // content receives the expiry flag; the remembered send-code handler is its click
            // action.
            TextButton(
                func5 as Function0<Unit>,
                null,
                false,
                null,
                null,
                null,
                c3.o_2.d(792796032, ButtonContentLambda(1, isExpired), composer),
                composer,
                805306368,
                510,
            )

            // A non-null cropState value appears as 12 sp status text under the send-code button;
            // null shows nothing.
            val codeStatus = viewModel.cropState.value
            // Both branches open a replace group with its own key and share the single
            // endReplaceGroup below. Switching between status and no status therefore swaps one
            // group and leaves the later slots aligned.
            if (codeStatus == null) {

                composer.startReplaceGroup(523394773)

            }
            else {

                composer.startReplaceGroup(523394774)

                Text(
                    codeStatus,
                    null,
                    getSecondaryColor(),
                    12.sp,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    composer,
                    3072,
                    0,
                    131058,
                )

            }

            composer.endReplaceGroup()

            val value2 = codeState.value

            val nextValue6 = composer.rememberedValue()
            val nextValue7 = if (nextValue6 === Composer.Empty) {

                val onChange5 = TextFieldUpdater(21, codeState as MutableState<Any?>)
                composer.updateRememberedValue(onChange5)
                onChange5
            }
            else nextValue6

            // Unlike the other fields, the code field passes null for shape and colours instead of
            // the theme values.
            TextField(
                value2,
                nextValue7 as Function1<String, Unit>,
                fillMaxWidth,
                false,
                null,
                LockTheme.codeLabel,
                null,
                null,
                null,
                null,
                null,
                true,
                0,
                0,
                null,
                null,
                composer,
                1573296,
                12582912,
                8257464,
            )

            val buttonColors = ChatTheme.buttonColors(composer)

            // The submit button fills the width, sits 12 dp below the code field and is 50 dp
            // high.
            val height = fillMaxWidth.padding(top = 12.dp).height(50.dp)

            val buttonShape = ChatTheme.buttonShape
            val composerChanged7 = composer.changed(viewModel)

            val nextValue8 = composer.rememberedValue()
            val func6 = if (composerChanged7 || nextValue8 === Composer.Empty) {

                // The handler receives the five state holders, not their values, so later typing
                // stays reachable through them; it is rebuilt only when the view model changes.
                val submit = ProfileSubmitHandler(viewModel, displayNameState, usernameState, passwordState, emailState, codeState)
                composer.updateRememberedValue(submit)
                submit
            }
            else nextValue8

            Button(
                func6 as Function0<Unit>,
                height,
                false,
                buttonShape,
                buttonColors,
                null,
                null,
                null,
                LockTheme.submitButtonContent,
                composer,
                805309488,
                484,
            )

            // The skip button is shown only when not expired. The expired branch still opens an
            // empty group, so the endReplaceGroup below always has a group to close.
            if (!isExpired) {

                composer.startReplaceGroup(523985107)

                val composerChanged8 = composer.changed(viewModel)

                val nextValue9 = composer.rememberedValue()
                val func7 = if (composerChanged8 || nextValue9 === Composer.Empty) {

                    val skip = ViewModelAction(viewModel, 4)
                    composer.updateRememberedValue(skip)
                    skip
                }
                else nextValue9

                TextButton(
                    func7 as Function0<Unit>,
                    null,
                    false,
                    null,
                    null,
                    null,
                    LockTheme.skipButtonContent,
                    composer,
                    805306368,
                    510,
                )

            }
            else composer.startReplaceGroup(524094661)

            composer.endReplaceGroup()

            // A non-null errorMessage passes through friendlyErrorMessage before it is shown, 8 dp
            // below the buttons; null leaves only an empty group.
            val authError = viewModel.errorMessage.value

            if (authError == null) {

                composer.startReplaceGroup(524120638)

            }
            else {

                composer.startReplaceGroup(524120639)

                val friendlyError = friendlyErrorMessage(authError)

                Text(
                    friendlyError,
                    Modifier.padding(top = 8.dp),
                    Color(4294007917L),
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    composer,
                    432,
                    0,
                    131064,
                )

            }

            composer.endReplaceGroup()
            // Closes the node started by startReusableNode; it must come after every child and
            // after the last endReplaceGroup.
            composer.endNode()
        }
        else {

            // Nothing changed and nothing forced a run, so the previous output stays as it was.
            composer.skipToGroupEnd()
        }
    }
}
