/*
 * Stores all fourteen inputs of one Content call as fields, so that call can be replayed later
 * from a plain object.
 */
package app.layout

import androidx.compose.runtime.Composable
import app.input.InputTransform
import app.interaction.InteractionState
import app.spacing.ContentPadding
import app.theme.FieldColors

// Re-invokes Content with the captured arguments.
class ContentLambda(
    private val type: ContentType,
    private val value: String,
    private val innerContent: @Composable () -> Unit,
    private val transform: InputTransform,
    private val label: @Composable () -> Unit,
    private val placeholder: @Composable () -> Unit,
    private val leading: @Composable () -> Unit,
    private val trailing: @Composable () -> Unit,
    private val singleLine: Boolean,
    private val enabled: Boolean,
    private val interaction: InteractionState,
    private val padding: ContentPadding,
    private val colors: FieldColors,
    private val container: @Composable () -> Unit
) {
  @Composable()
  public operator fun invoke() {
    // Arguments are passed by position, so their order must follow Content's parameter list. The
    // adjacent Booleans singleLine and enabled would swap silently if reordered.
    Content(
      type,
      value,
      innerContent,
      transform,
      label,
      placeholder,
      leading,
      trailing,
      singleLine,
      enabled,
      interaction,
      padding,
      colors,
      container,
    )
  }
}
