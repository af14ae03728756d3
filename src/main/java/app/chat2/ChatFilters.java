package app.chat2;

import java.util.List;

import yc.k_2;

public abstract class ChatFilters {
    public static final List LINK_CATEGORIES = a8.a_2.E(new k_2[]{new k_2("media", "Medya"), new k_2("files", "Belgeler"), new k_2("links", "Bağlantılar")});
    /**
     * A match ends at whitespace, angle brackets, either quote, a closing parenthesis or a closing
     * bracket.
     */
    public static final ud.h_2 URL_PATTERN = new ud.h_2("\\bhttps?://[^\\s<>\"')\\]]+", 0);
}
