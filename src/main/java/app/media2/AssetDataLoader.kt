package app.media2

import android.content.Context
import org.json.JSONObject

class AssetDataLoader(
    private val context: Context,
    private val kind: Int,
) {
    /**
     * Read and parse failures never throw here; kind 0 yields null on failure, and any kind other
     * than 0 or 1 yields an empty list.
     */
    suspend fun load(): Any? =
        when (kind) {
            0 -> runCatching {
                context.assets.open("emoji/keywords.json").bufferedReader().use {
                    EmojiTranslations(JSONObject(it.readText()))
                }
            }.getOrNull()
            1 -> runCatching { readPhoneNumbers(context) }
            else -> runCatching {
                context.assets.open("stickers/catalog.json").bufferedReader().use {
                    parseStickers(it.readText())
                }
            }.getOrDefault(listOf())
        }
}
