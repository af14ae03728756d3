package app.font;

/**
 * Resolves a family, weight, style and synthesis to a loaded typeface (FontResolver).
 */
public interface FontResolverApi {
    FontLoadResult resolve(FontFamily fontFamily, FontWeight fontWeight, int fontStyle, int fontSynthesis);
}
