/*
 * Link-tab categories as key and display-label pairs, plus a regex for http or https URLs.
 */
package app.chat2;

import java.util.List;

import kotlin.Pair;

public abstract class ChatFilters {
    public static final List LINK_CATEGORIES = kotlin.collections.CollectionsKt.listOf(new Pair[]{new Pair("media", "Medya"), new Pair("files", "Belgeler"), new Pair("links", "Bağlantılar")});
    public static final kotlin.text.Regex URL_PATTERN = new kotlin.text.Regex("\\bhttps?://[^\\s<>\"')\\]]+");
}
