/*
 * Supplies a fixed list of 64 emoji strings and a regex for an SDP a=fingerprint line, whose first
 * group is the hash name and second the colon-separated hex digest.
 */
package app.call4;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

public abstract class EmojiCatalog {
    public static final List EMOJIS = CollectionsKt.listOf(new String[]{"🐶", "🐱", "🐭", "🐹", "🐰", "🦊", "🐻", "🐼", "🐨", "🐯", "🦁", "🐮", "🐷", "🐸", "🐵", "🐔", "🐧", "🐦", "🦆", "🦉", "🐺", "🐴", "🦄", "🐝", "🐛", "🦋", "🐌", "🐞", "🐢", "🐍", "🐙", "🦀", "🐠", "🐬", "🐳", "🌵", "🌲", "🌴", "🍀", "🍄", "🌸", "🌻", "🌙", "⭐", "🔥", "🌈", "⚡", "❄️", "🍎", "🍌", "🍇", "🍓", "🍒", "🍑", "🥕", "🌽", "🍕", "🍔", "🎈", "🎁", "🔑", "🔔", "⚽", "🚗"});
    public static final Regex FINGERPRINT_PATTERN = new Regex("^a=fingerprint:(\\S+)\\s+([0-9A-Fa-f:]+)\\s*$");
}
