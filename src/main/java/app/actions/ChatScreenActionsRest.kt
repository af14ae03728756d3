@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.actions

import androidx.compose.runtime.Composer
import u2.x_2
import androidx.lifecycle.viewModelScope
import app.material.TextButton
import app.actions.AccountScreen
import app.media2.ChatViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Kinds 2, 12-14 and 21 up of the R8-merged [ChatScreenActions], moved here whole: restart lambdas of
 * composables found nowhere (ActionBar, EndToEndEncryptionSetting, and AccountScreen's ChatInfoContent,
 * InputsPanel, ChatScreen, ContentBox, ChatScreenBody, ResetPasswordRoute under invented names). They stay pending while the other kinds run.
 */
class ChatScreenActionsRest(private val viewModel: ChatViewModel, private val kind: Int) : Function2<Any?, Any?, Unit> {

    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            2 -> {
                val composer3 = first as Composer
                // These kinds ignore the second argument and always call through, forwarding a
                // fresh changed mask built from 1.
                val changedMask = x_2.w(1)

                ActionBar(
                    viewModel,
                    composer3,
                    changedMask,
                )

            }

            12 -> {
                val composer13 = first as Composer
                val changedMask9 = x_2.w(1)

                // Kinds 12, 13 and 14 all render EndToEndEncryptionSetting.
                EndToEndEncryptionSetting(
                    viewModel,
                    composer13,
                    changedMask9,
                )

            }

            13 -> {
                val composer14 = first as Composer
                val changedMask10 = x_2.w(1)

                EndToEndEncryptionSetting(
                    viewModel,
                    composer14,
                    changedMask10,
                )

            }

            14 -> {
                val composer15 = first as Composer
                val changedMask11 = x_2.w(1)

                EndToEndEncryptionSetting(
                    viewModel,
                    composer15,
                    changedMask11,
                )

            }

            21 -> {
                val composer20 = first as Composer
                val changedMask14 = x_2.w(1)

                u2.q_2.call(composer20, changedMask14) { AccountScreen.ChatInfoContent(
                    viewModel,
                ) }

            }

            // Kinds 21 and 22 render ChatInfoContent; 23 and 24 render InputsPanel; 27 and 28
            // render ChatScreenBody.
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

                val composer28 = first as Composer
                val changedMask22 = x_2.w(1)

                u2.q_2.call(composer28, changedMask22) { AccountScreen.ResetPasswordRoute(
                    viewModel,
                ) }

            }
        }

    }

}
