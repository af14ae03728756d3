/*
 * Wraps chat-menu entries in a Material 3 modal bottom sheet. The JVM name and multifile flag
 * merge this file into the AttachmentMenuKt class.
 */
@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import u2.q_2

/** The chat menu as a bottom sheet around [content] (its entries). */
@OptIn(ExperimentalMaterial3Api::class)
fun ChatMenuSheet(onClose: () -> Unit, content: Any, composer: Composer, changed: Int) = q_2.call(composer, changed) {
    // A dismissal only calls onClose; the sheet stays until the caller stops composing it.
    ModalBottomSheet(onDismissRequest = onClose) {
        // content is untyped; anything other than a composable lambda fails at this cast.
        @Suppress("UNCHECKED_CAST")
        (content as @Composable () -> Unit)()
    }
}
