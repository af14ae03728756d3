/*
 * Picks one value out of an object by kind: most kinds return an id or a file name, and some pass
 * a fixed text to v_2.c. Kind 15 formats a byte as hex and kind 16 prunes the stored day sets. The
 * DailyUsage constructor always selects kind 16.
 */
package app.media2

import app.call4.GroupCallTile
import app.chat2.ChannelHit
import app.chat2.Conversation
import app.chat2.GifHit
import app.chat2.HistoryHit
import app.chat2.Message
import app.chat2.User
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import n4.k_2
import n4.v_2
import stats.DailyUsage

internal class SelectorLambda(private val kind: Int) : (Any?) -> Any? {

    constructor(dailyUsage: DailyUsage) : this(16)

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> describeMessage(p1 as Message)
        1 -> {
            val chat = p1 as Conversation
            // Falls back from the title to the peer's display name, then to the fixed text when
            // both are null.
            chat.title ?: chat.peer?.displayName ?: "Sohbet"
        }
        2 -> (p1 as WhyoEmojiCategory).id
        3 -> (p1 as GroupCallTile).id
        4 -> {
            v_2.c(p1 as k_2, "Görüşme görüntüsü")
        }
        5 -> {
            v_2.c(p1 as k_2, "Kendi kamera önizlemen")
        }
        6 -> (p1 as HistoryHit).message_id
        7 -> (p1 as User).id
        8 -> {
            v_2.c(p1 as k_2, "Kişiler penceresini kapat")
        }
        9 -> (p1 as ChannelHit).id
        10 -> (p1 as User).id
        11 -> (p1 as User).id
        12 -> (p1 as Conversation).id
        13 -> (p1 as StickerInfo).file
        14 -> (p1 as GifHit).id
        // %02x on a Byte prints two lowercase digits of its unsigned value: 10 gives 0a, and -1
        // gives ff.
        15 -> String.format("%02x", p1 as Byte)
        else -> {
            // Sets that hold today's mark are trimmed to it, the others are removed; the kept count is stored
            val multimap = p1 as MutablePreferences
            val countKey = DailyUsage.countKey
            var now = 0L
            // Only Set values are touched here; the count key holds a Long and is skipped by the
            // check below.
            for (entry in multimap.asMap().entries) {
                if (entry.value is Set<*>) {
                    val key = entry.key as Preferences.Key<Any>
                    val set = entry.value as Set<*>
                    // Today's mark is worked out again from the current clock for each set entry.
                    val by = DailyUsage.formatDay(System.currentTimeMillis())
                    if (set.contains(by)) {
                        multimap[key] = java.util.Set.of(by)
                        now += 1
                    } else {
                        multimap.remove(key)
                    }
                }
            }
            // For the sets {today, yesterday} and {yesterday}, the first becomes {today}, the
            // second is removed, and the count stored is 1.
            if (now == 0L) {
                multimap.remove(countKey)
            } else {
                multimap[countKey] = now
            }
            null
        }
    }
}
