/*
 * Builds the main activity's composable content as nested layers, each an instance of this class
 * with a different kind. Kind 0 refreshes the picture-in-picture effect and provides the PiP flag
 * through LocalChatStyle around kind 1. Kind 1 wraps kind 2 in ChatTheme.ApplyTheme. Kind 2 passes
 * a theme-dependent primary color and kind 3 to r2.e4_2.a. Kind 3, like any other kind value,
 * renders StoryRow for the activity's view model. Every branch passes the changed bits to
 * composer.S and calls V instead when that returns false.
 */
package app.actions

import app.welvitro.android.MainActivity
import app.media2.CallColors
import app.media2.ChatTheme
import app.media2.ColorPalette
import app.media2.ThemeManager
import androidx.compose.runtime.Composable

public class ActivityContentLambda(private val activity: MainActivity, private val kind: Int) : (u2.q_2, Int) -> Unit {

    override fun invoke(composer: u2.q_2, changed: Int) {
        when (kind) {
            0 -> {
                // The second argument is false only when the low two bits of changed equal 2. For
                // example, changed = 6 gives 6 and 3 = 2, so it is false, while changed = 1 or 3
                // gives true.
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    val phase = activity.viewModel.callPhase()
                    val pipEligible = activity.viewModel.isPipEligible()
                    val i = if (activity.viewModel.activeCall != null) 1 else 0
                    // isPinned holds an untyped value, so this cast throws if it is null or not a
                    // Boolean.
                    val isPinned = activity.viewModel.isPinned.value as Boolean
                    // All four conditions must hold. A call in phase "active" that is PiP-eligible
                    // and unpinned gives true, and the same call with isPinned true gives false.
                    val showPip = i != 0 && !isPinned && pipEligible && phase == "active"
                    // Effect remembered per activity and PiP flag
                    val inputsChanged = composer.h(activity) or composer.g(showPip)
                    var onEffect = composer.P()
                    // A new CallPipLambda capturing the current showPip is built only when an
                    // input changed or P returned u2.l_2.a. Otherwise the stored lambda is reused.
                    if (inputsChanged || onEffect === u2.l_2.a) {
                        onEffect = CallPipLambda(showPip, 0, activity)
                        composer.l0(onEffect)
                    }
                    u2.j0_2.i(onEffect as () -> Unit, composer)
                    val callPip = activity.callPip
                    u2.x_2.a(
                        LocalChatStyle.provides(callPip.isInPictureInPicture),
                        c3.o_2.d(1147158435, ActivityContentLambda(activity, 1), composer),
                        composer,
                        56
                    )
                } else {
                    composer.V()
                }
            }

            1 -> {
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    u2.q_2.call(composer, 6) { ChatTheme.ApplyTheme(
                        c3.o_2.d(-1551437236, ActivityContentLambda(activity, 2), composer) as @Composable () -> Unit
                    ) }
                } else {
                    composer.V()
                }
            }

            2 -> {
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    r2.e4_2.a(
                        androidx.compose.foundation.layout.d_2.c,
                        null,
                        if (ThemeManager.getTheme() == "classic") CallColors.primary else ColorPalette.colorPrimary,
                        0L,
                        0f,
                        0f,
                        null,
                        c3.o_2.d(-34202969, ActivityContentLambda(activity, 3), composer),
                        composer,
                        12582918,
                        122
                    )
                } else {
                    composer.V()
                }
            }

            else -> {
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    u2.q_2.call(composer, 0) { StoryRow(activity.viewModel) }
                } else {
                    composer.V()
                }
            }
        }
    }
}
