@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

// Stand-in for Compose ui's composition-local providers (internal to Compose) under the names app.compose.host gives
// them, handing on to the real composables with the caller's composer: provideViewLocals =
// ProvideAndroidCompositionLocals (the host view's configuration, context, lifecycle, saved state..., then the
// owner's; it makes its own uri handler, so services goes unused), provideOwnerLocals =
// ProvideCommonCompositionLocals (the owner's locals, with services as the uri handler).
package app.compose.host

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.node.Owner
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.ProvideAndroidCompositionLocals
import androidx.compose.ui.platform.ProvideCommonCompositionLocals
import u2.q_2

@OptIn(ExperimentalComposeUiApi::class, InternalComposeUiApi::class)
object CompositionLocalsProvider {
    @JvmStatic
    fun provideViewLocals(
        host: ActiveSession,
        services: PlatformServices,
        content: Function2<Any?, Any?, Any?>,
        composer: Composer,
        changed: Int,
    ) {
        q_2.call(composer, changed) {
            ProvideAndroidCompositionLocals(host.owner as AndroidComposeView, content as @Composable () -> Unit)
        }
    }

    @JvmStatic
    fun provideOwnerLocals(
        owner: Any,
        services: PlatformServices,
        content: Function2<Any?, Any?, Any?>,
        composer: Composer,
        changed: Int,
    ) {
        q_2.call(composer, changed) {
            ProvideCommonCompositionLocals(owner as Owner, services, content as @Composable () -> Unit)
        }
    }
}
