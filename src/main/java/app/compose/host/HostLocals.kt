package app.compose.host

import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/** The host's composition locals that HostFunctionLambda's resources reader reads: Compose's own. */
object HostLocals {
    val configurationLocal = LocalConfiguration
    val contextLocal = LocalContext
}
