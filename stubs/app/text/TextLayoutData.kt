// Stand-in for Compose ui-text's TextLayoutResult as the link highlight reads it: its paragraphs' lines, the path
// around a range (as the platform path) and a character's box. Hands on to the real result.
package app.text

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.text.TextLayoutResult
import app.graphics.GraphicsPath

class TextLayoutData(val result: TextLayoutResult) {
    val paragraphs: Paragraphs = Paragraphs(result)

    fun pathForRange(start: Int, end: Int): GraphicsPath = GraphicsPath(result.getPathForRange(start, end).asAndroidPath())

    fun boundingBox(offset: Int): Rect = result.getBoundingBox(offset)

    class Paragraphs(private val result: TextLayoutResult) {
        fun lineOf(offset: Int): Int = result.getLineForOffset(offset)
    }
}
