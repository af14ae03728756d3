/*
 * Wraps MessageInput as a composable that passes every parameter through unchanged and in the same
 * order. Several parameter types are import aliases: placeholder is a Compose TextStyle, callStats
 * a KeyboardOptions, uploadBlock a KeyboardActions, navigatorState a MutableInteractionSource and
 * cursorBrush a Brush.
 */
package app.session2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.foundation.interaction.MutableInteractionSource as NavigatorState
import androidx.compose.foundation.text.KeyboardActions as CameraUploadBlock
import androidx.compose.foundation.text.KeyboardOptions as CallStats
import androidx.compose.ui.graphics.Brush as CursorBrush
import androidx.compose.ui.text.TextStyle as ChatPlaceholder

/**
 * Composable that forwards all of its arguments to [MessageInput].
 */
@Composable
fun ContentLambda(value: TextFieldValue, onValueChange: (TextFieldValue) -> Unit,
                  modifier: Modifier, enabled: Boolean, placeholder: ChatPlaceholder, callStats: CallStats,
                  uploadBlock: CameraUploadBlock, maxLines: Int, minLines: Int, visualTransformation: VisualTransformation,
                  handler: (Any?) -> Unit, navigatorState: NavigatorState,
                  cursorBrush: CursorBrush) {
        // Arguments are positional, so reordering parameters here or in MessageInput mismatches
        // same-typed pairs, such as maxLines and minLines, without a compile error.
        MessageInput(value, onValueChange, modifier, enabled, placeholder, callStats, uploadBlock, maxLines, minLines, visualTransformation, handler, navigatorState, cursorBrush)
}
