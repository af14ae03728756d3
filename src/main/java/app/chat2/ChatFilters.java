package app.chat2;

import java.util.List;

import kotlin.Pair;

public abstract class ChatFilters {
    public static final List LINK_CATEGORIES = a8.a_2.E(new Pair[]{new Pair("media", "Medya"), new Pair("files", "Belgeler"), new Pair("links", "Bağlantılar")});
    /**
     * A match ends at whitespace, angle brackets, either quote, a closing parenthesis or a closing
     * bracket.
     */
    public static final ud.h_2 URL_PATTERN = new ud.h_2("\\bhttps?://[^\\s<>\"')\\]]+", 0);
}
