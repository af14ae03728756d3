/*
 * Clips a view to a rounded rectangle of a fixed corner radius.
 */
package app.media2

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import kotlin.math.min

// Rounds the view's corners; the radius is capped at half the shorter side.
class RoundOutlineProvider(val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // A view without size gets an empty outline. Radius 40 on a 60×30 view becomes 15; a
        // negative radius becomes 0.
        if (view.width > 0 && view.height > 0) { val r = radius.coerceIn(0f, min(view.width, view.height) / 2f); outline.setRoundRect(0, 0, view.width, view.height, r) } else outline.setEmpty()
    }
}
