package app.layout

import androidx.compose.runtime.Composable

// Re-invokes Clip with the captured arguments.
class ClipLambda(
    public val color: Long,
    public val content: @Composable () -> Unit
) {
  @Composable()
  public operator fun invoke() {
    // Both properties are fixed at construction, so every call draws the same Clip.
    Clip(
      color,
      content,
    )
  }
}
