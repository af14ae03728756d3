/*
 * Holds the inputs for placing a picture-in-picture video tile and works out how far the tile can
 * move inside the safe area.
 */
package app.media2

data class CallVideoPipGeometry(
    val viewport: CallVideoSize,
    val safeArea: CallVideoRect,
    val pipSize: CallVideoSize,
    val visible: Boolean,
) {
    val availableWidth: Float
        get() {
            // Example: a safe area from 0 to 400 with a 120-wide tile leaves 280. A tile wider
            // than the area gives 0, never a negative range.
            val safeWidth = (this.safeArea.right - this.safeArea.left).coerceAtLeast(0.0f)
            return (safeWidth - this.pipSize.width).coerceAtLeast(0.0f)
        }

    val availableHeight: Float
        get() {
            val safeHeight = (this.safeArea.bottom - this.safeArea.top).coerceAtLeast(0.0f)
            return (safeHeight - this.pipSize.height).coerceAtLeast(0.0f)
        }
}
