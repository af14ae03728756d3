package app.media2

import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.LocalContext
import app.actions.StoryRow
import app.welvitro.android.MainActivity
import u2.q_2

/** The app's root in the activity it runs in: the root gate over that activity's view model (hand-expanded call). */
fun NavHost(changed: Int, composer: Composer) = q_2.call(composer, changed) {
    StoryRow((LocalContext.current as MainActivity).viewModel)
}
