@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stand-in for Compose's resolveDefaults and Paragraph factory under the name ui.chat gives them, for a caller that
// resolves fonts with the app's copy of the font resolver (app.font.FontResolverApi) instead of Compose's
// FontFamily.Resolver: a generic family (or none) is resolved to a typeface by that resolver and handed to Compose's
// Paragraph as a loaded family; any other family is left to Compose, whose resolver here loads no font files (they
// fall back to the default typeface). The paragraph is built with Compose's own Paragraph.
package ui.chat

import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.text.font.PlatformFontLoader
import androidx.compose.ui.text.font.Typeface
import androidx.compose.ui.text.resolveDefaults
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import app.font.FontResolverApi
import app.font.FontWeight
import app.font.NamedFontFamily
import layoutunits.DensityScale
import layoutunits.Direction

object ParagraphFactory {
    /** Loads no font file: families of font files fall back to the default typeface. */
    private val noFileLoader = object : PlatformFontLoader {
        override fun loadBlocking(font: androidx.compose.ui.text.font.Font): Any? = null

        override suspend fun awaitLoad(font: androidx.compose.ui.text.font.Font): Any? = null

        override val cacheKey: Any? = null
    }

    private val composeResolver: FontFamily.Resolver by lazy { FontFamilyResolverImpl(noFileLoader) }

    @JvmStatic
    fun resolveDefaults(style: Camera, direction: Direction): Camera =
        Camera(resolveDefaults(style.style, direction.layoutDirection))

    /** Paragraph(text, style, constraints, density, maxLines), clipped; defaults (spans, placeholders) are R8's mask. */
    @JvmStatic
    fun createParagraph(
        text: String,
        style: Camera,
        constraints: Long,
        density: DensityScale,
        fontResolver: FontResolverApi,
        maxLines: Int,
        @Suppress("UNUSED_PARAMETER") defaults: Int,
    ): Paragraph = Paragraph(
        text = text,
        style = withAppTypeface(style, fontResolver),
        constraints = Constraints(constraints),
        density = density,
        fontFamilyResolver = composeResolver,
        maxLines = maxLines,
        overflow = TextOverflow.Clip,
    )

    private fun withAppTypeface(style: Camera, fontResolver: FontResolverApi): androidx.compose.ui.text.TextStyle {
        val textStyle = style.style
        val family = when (val composeFamily = textStyle.fontFamily) {
            null, FontFamily.Default -> app.font.FontFamily.DEFAULT_FAMILY
            FontFamily.SansSerif -> app.font.FontFamily.SANS_SERIF
            FontFamily.Monospace -> app.font.FontFamily.MONOSPACE
            is GenericFontFamily -> NamedFontFamily(composeFamily.name, composeFamily.toString())
            else -> return textStyle
        }
        val synthesis = when (textStyle.fontSynthesis) {
            FontSynthesis.None -> 0
            FontSynthesis.Weight -> 1
            FontSynthesis.Style -> 2
            else -> 65535
        }
        val typeface = fontResolver.resolve(
            family,
            FontWeight(textStyle.fontWeight?.weight ?: 400),
            if (textStyle.fontStyle == FontStyle.Italic) 1 else 0,
            synthesis,
        ).value as? android.graphics.Typeface ?: return textStyle
        return textStyle.copy(fontFamily = FontFamily(Typeface(typeface)))
    }
}
