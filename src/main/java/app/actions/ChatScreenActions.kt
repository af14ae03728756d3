/*
 * Maps a kind number to one piece of chat-screen behaviour, so a single class can serve as many
 * different two-argument callbacks over one view model. Most kinds are composable content: the
 * first argument is the Composer, and for the kinds that check it, the second is the changed mask.
 * These kinds either draw a text button whose click handler is remembered against the view model,
 * or pass a screen-level composable to u2.q_2.call. Kinds 19 and 20 are plain actions whose
 * arguments are strings and a flag rather than a composer. Several kinds render the same content,
 * and any kind without its own branch falls through to the password-reset route.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.actions

import androidx.compose.runtime.Composer
import u2.x_2
import androidx.lifecycle.viewModelScope
import app.crypto.RatchetManager
import app.material.TextButton
import app.media2.AccountScreens
import app.media2.CallVideoScreen
import app.media2.ChatViewModel
import app.media2.MediaComposables
import app.camera.ProfileAvatar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind is fixed at construction, so an instance always takes the same branch. Callers must pass
 * arguments of the types that branch casts to, or the cast throws ClassCastException.
 */
class ChatScreenActions(private val viewModel: ChatViewModel, private val kind: Int) : Function2<Any?, Any?, Unit> {

    // The middle argument is ignored; the last one selects the action.
    constructor(viewModel: ChatViewModel, ignored: Int, kind: Int) : this(viewModel, kind)

    override fun invoke(first: Any?, second: Any?) {
        // Each kind from 0 to 28 has its own branch; anything else, including a negative value,
        // reaches the else branch.
        when (kind) {
            0 -> {
                val composer = first as Composer
                val int = second as Int
                val flags = int and 1
                // With no parameters of its own, only the low two bits of the mask matter. Low
                // bits equal to 2 (unchanged, not forced) skip the group; any other value runs the
                // body.
                if (composer.shouldExecute(int and 3 != 2, flags)) {

                    val model = viewModel
                    // The bound reference to acceptInvite is stored in a slot and rebuilt only
                    // when composer.changed reports a different view model, so the same onClick
                    // instance is reused until then.
                    val changed = composer.changed(model)

                    val next = composer.rememberedValue()
                    val nextValue = if (changed || next === Composer.Empty) {

                        val reference = model::acceptInvite
                        composer.updateRememberedValue(reference)
                        reference

                    }
                    else next

                    TextButton(
                        nextValue as Function0<Unit>,
                        null,
                        false,
                        null,
                        null,
                        null,
                        LockTheme.acceptInviteContent,
                        composer,
                        805306368,
                        510,
                    )

                } else {

                    // Skipping keeps the button from the last pass as it was.
                    composer.skipToGroupEnd()
                }
            }

            1 -> {
                val composer2 = first as Composer
                val int2 = second as Int
                val flags2 = int2 and 1
                if (composer2.shouldExecute(int2 and 3 != 2, flags2)) {

                    val model2 = viewModel
                    val changed2 = composer2.changed(model2)

                    val next2 = composer2.rememberedValue()
                    val nextValue2 = if (changed2 || next2 === Composer.Empty) {

                        // This follows the same pattern as kind 0, with dismissInvite and its own
                        // button content.
                        val reference2 = model2::dismissInvite
                        composer2.updateRememberedValue(reference2)
                        reference2

                    }
                    else next2

                    TextButton(
                        nextValue2 as Function0<Unit>,
                        null,
                        false,
                        null,
                        null,
                        null,
                        LockTheme.dismissInviteContent,
                        composer2,
                        805306368,
                        510,
                    )

                } else {

                    composer2.skipToGroupEnd()
                }
            }

            3 -> {
                val composer4 = first as Composer
                val int3 = second as Int
                val flags3 = int3 and 1
                if (composer4.shouldExecute(int3 and 3 != 2, flags3)) {

                    val model3 = viewModel
                    // The caller name is only looked up when the credentials are not expired.
                    val nothingToShow = model3.session?.user?.credentialsExpired != true && model3.callPeerFallbackName.value == null

                    // The two branches use different group keys, so switching between showing and
                    // hiding the call screen replaces the group rather than reusing its slots.
                    if (nothingToShow) {

                        composer4.startReplaceGroup(-1693813077)

                    }
                    else {

                        composer4.startReplaceGroup(-1578661490)

                        // The picture-in-picture composition local is read only in this branch and
                        // passed to the call screen as compact.
                        val compact = composer4.consume(LocalInPictureInPicture)
                        u2.q_2.call(composer4, 0) { CallVideoScreen(
                            model3,
                            compact = compact,
                        ) }

                    }

                    composer4.endReplaceGroup()

                } else {

                    composer4.skipToGroupEnd()
                }
            }

            4 -> {
                val composer5 = first as Composer
                // Kinds that use x_2.w(1) do not check shouldExecute themselves; they pass the
                // composer, the mask and the content lambda to u2.q_2.call.
                val changedMask2 = x_2.w(1)

                u2.q_2.call(composer5, changedMask2) { StoryRow(
                    viewModel,
                ) }

            }

            5 -> {
                val composer6 = first as Composer
                val changedMask3 = x_2.w(1)

                u2.q_2.call(composer6, changedMask3) { ChatLockContent(
                    viewModel,
                ) }

            }

            6 -> {
                val composer7 = first as Composer
                val changedMask4 = x_2.w(1)

                u2.q_2.call(composer7, changedMask4) { SignInContent(
                    viewModel,
                ) }

            }

            7 -> {
                val composer8 = first as Composer
                val changedMask5 = x_2.w(1)

                // Kinds 7 and 8 render the same StoryItem for the view model.
                u2.q_2.call(composer8, changedMask5) { StoryItem(
                    viewModel,
                ) }

            }

            8 -> {
                val composer9 = first as Composer
                val changedMask6 = x_2.w(1)

                u2.q_2.call(composer9, changedMask6) { StoryItem(
                    viewModel,
                ) }

            }

            9 -> {
                val composer10 = first as Composer
                val int4 = second as Int
                val flags4 = int4 and 1
                if (composer10.shouldExecute(int4 and 3 != 2, flags4)) {

                    val model4 = viewModel
                    // getActiveCall is read twice. With no active call or no user, the avatar
                    // still draws with "?" as the display name and an empty username. The 36 is
                    // passed as is, and a fixed 48 is passed to u2.q_2.call instead of x_2.w(1).
                    val displayName = model4.getActiveCall()?.user?.displayName ?: "?"
                    val username = model4.getActiveCall()?.user?.username ?: ""

                    u2.q_2.call(composer10, 48) { ProfileAvatar(
                        displayName,
                        36,
                        username,
                        model4,
                    ) }

                } else {

                    composer10.skipToGroupEnd()
                }
            }

            10 -> {
                val composer11 = first as Composer
                val changedMask7 = x_2.w(1)

                u2.q_2.call(composer11, changedMask7) { BackupActionButton(
                    viewModel,
                ) }

            }

            11 -> {
                val composer12 = first as Composer
                val changedMask8 = x_2.w(1)

                u2.q_2.call(composer12, changedMask8) { privacySettings(
                    viewModel,
                ) }

            }

            17 -> {
                val composer18 = first as Composer
                val changedMask12 = x_2.w(1)
                // Kinds 17 and 18 both show the update check.
                u2.q_2.call(composer18, changedMask12) { MediaComposables.showUpdateCheck(viewModel) }
            }

            18 -> {
                val composer19 = first as Composer
                val changedMask13 = x_2.w(1)
                u2.q_2.call(composer19, changedMask13) { MediaComposables.showUpdateCheck(viewModel) }
            }

            19 -> {
                // Both arguments must be Strings; any other type throws ClassCastException at the
                // cast.
                val conversationId = first as String
                val clientId = second as String

                // The sent message's stored outgoing copy is dropped, then the devices are told, without a
                // reset (ConversationHandler's reset form forgets the session and sets reset).
                RatchetManager.resetSession(viewModel.appContext, conversationId, clientId)
                viewModel.notifyDevices(clientId, conversationId, false)

            }

            20 -> {
                val token = first as String
                val isAnnual = second as Boolean
                // Without an active call, the purchase claim is dropped and nothing is launched.
                val active = viewModel.getActiveCall() ?: return

                // The claim runs on Dispatchers.IO inside viewModelScope, so it is cancelled when
                // the view model is cleared, and invoke returns before it finishes.
                viewModel.viewModelScope.launch(
                    context = Dispatchers.IO
                ) {

                    viewModel.purchaseClaimCoroutine(
                        active,
                        token,
                        isAnnual,
                    )

                }

                return
            }

            15 -> {
                val composer16 = first as Composer
                val int5 = second as Int
                val flags5 = int5 and 1
                if (composer16.shouldExecute(int5 and 3 != 2, flags5)) {

                    val model5 = viewModel
                    val changed3 = composer16.changed(model5)

                    val next3 = composer16.rememberedValue()
                    // ChatViewModelAction with kind 3 is remembered against the view model, in the
                    // same way as the invite buttons.
                    val nextValue3 = if (changed3 || next3 === Composer.Empty) {

                        val action = ChatViewModelAction(model5, 3)
                        composer16.updateRememberedValue(action)
                        action

                    }
                    else next3

                    TextButton(
                        nextValue3 as Function0<Unit>,
                        null,
                        false,
                        null,
                        null,
                        null,
                        LockTheme.primaryButtonContent,
                        composer16,
                        805306368,
                        510,
                    )

                } else {

                    composer16.skipToGroupEnd()
                }
            }

            16 -> {
                val composer17 = first as Composer
                val int6 = second as Int
                val flags6 = int6 and 1
                if (composer17.shouldExecute(int6 and 3 != 2, flags6)) {

                    val model6 = viewModel
                    // The step-up prompt's cancel: disabled while its password check runs.
                    val canCancel = !model6.locked.value
                    val changed4 = composer17.changed(model6)

                    val next4 = composer17.rememberedValue()
                    val nextValue4 = if (changed4 || next4 === Composer.Empty) {

                        val action2 = ChatViewModelAction(model6, 2)
                        composer17.updateRememberedValue(action2)
                        action2

                    }
                    else next4

                    // canCancel is passed as the enabled argument. Because locked.value is read
                    // during composition, this group runs again when the lock flips.
                    TextButton(
                        nextValue4 as Function0<Unit>,
                        null,
                        canCancel,
                        null,
                        null,
                        null,
                        LockTheme.audioButtonContent,
                        composer17,
                        805306368,
                        506,
                    )

                } else {

                    composer17.skipToGroupEnd()
                }
            }

            2 -> {
                val composer3 = first as Composer
                val changedMask = x_2.w(1)

                u2.q_2.call(composer3, changedMask) { ActionBar(
                    viewModel,
                ) }

            }

            12 -> {
                val composer13 = first as Composer
                val changedMask9 = x_2.w(1)

                // Kinds 12, 13 and 14 all show the same encryption setting.
                u2.q_2.call(composer13, changedMask9) { AccountScreens.EndToEndEncryptionSetting(
                    viewModel,
                ) }

            }

            13 -> {
                val composer14 = first as Composer
                val changedMask10 = x_2.w(1)

                u2.q_2.call(composer14, changedMask10) { AccountScreens.EndToEndEncryptionSetting(
                    viewModel,
                ) }

            }

            14 -> {
                val composer15 = first as Composer
                val changedMask11 = x_2.w(1)

                u2.q_2.call(composer15, changedMask11) { AccountScreens.EndToEndEncryptionSetting(
                    viewModel,
                ) }

            }

            21 -> {
                val composer20 = first as Composer
                val changedMask14 = x_2.w(1)

                // Kinds 21 and 22 share ChatInfoContent.
                u2.q_2.call(composer20, changedMask14) { AccountScreen.ChatInfoContent(
                    viewModel,
                ) }

            }

            22 -> {
                val composer21 = first as Composer
                val changedMask15 = x_2.w(1)

                u2.q_2.call(composer21, changedMask15) { AccountScreen.ChatInfoContent(
                    viewModel,
                ) }

            }

            23 -> {
                val composer22 = first as Composer
                val changedMask16 = x_2.w(1)

                // Kinds 23 and 24 share InputsPanel.
                u2.q_2.call(composer22, changedMask16) { AccountScreen.InputsPanel(
                    viewModel,
                ) }

            }

            24 -> {
                val composer23 = first as Composer
                val changedMask17 = x_2.w(1)

                u2.q_2.call(composer23, changedMask17) { AccountScreen.InputsPanel(
                    viewModel,
                ) }

            }

            25 -> {
                val composer24 = first as Composer
                val changedMask18 = x_2.w(1)

                u2.q_2.call(composer24, changedMask18) { AccountScreen.ChatScreen(
                    viewModel,
                ) }

            }

            26 -> {
                val composer25 = first as Composer
                val changedMask19 = x_2.w(1)

                u2.q_2.call(composer25, changedMask19) { AccountScreen.ContentBox(
                    viewModel,
                ) }

            }

            27 -> {
                val composer26 = first as Composer
                val changedMask20 = x_2.w(1)

                // Kinds 27 and 28 share ChatScreenBody.
                u2.q_2.call(composer26, changedMask20) { AccountScreen.ChatScreenBody(
                    viewModel,
                ) }

            }

            28 -> {
                val composer27 = first as Composer
                val changedMask21 = x_2.w(1)

                u2.q_2.call(composer27, changedMask21) { AccountScreen.ChatScreenBody(
                    viewModel,
                ) }

            }

            else -> {

                // Any kind outside 0 to 28 ends here, so an unexpected value shows the
                // reset-password route instead of throwing.
                val composer28 = first as Composer
                val changedMask22 = x_2.w(1)

                u2.q_2.call(composer28, changedMask22) { AccountScreens.ResetPasswordRoute(
                    viewModel,
                ) }

            }
        }

    }

}
