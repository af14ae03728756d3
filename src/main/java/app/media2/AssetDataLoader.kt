/*
 * Loads one data set chosen by the kind passed to the constructor: 0 reads the emoji keyword table
 * from the app assets, 1 reads the contact phone numbers, and any other value parses the sticker
 * catalog from the assets. Failures don't throw: kind 0 gives null and the others give an empty
 * list.
 */
package app.media2

import android.content.Context
import android.provider.ContactsContract
import org.json.JSONObject

class AssetDataLoader(
    private val context: Context,
    private val kind: Int,
) {
    suspend fun load(): Any? =
        when (kind) {
            0 -> runCatching<EmojiTranslations> {
                context.assets.open("emoji/keywords.json").bufferedReader().use {
                    EmojiTranslations(JSONObject(it.readText()))
                }
            }.getOrNull()
            1 -> runCatching { readPhoneNumbers(context) }.getOrDefault(listOf())
            else -> runCatching {
                context.assets.open("stickers/catalog.json").bufferedReader().use {
                    parseStickers(it.readText())
                }
            }.getOrDefault(listOf())
        }
}

/** The emoji keyword table (emoji/keywords.json): each emoji's search words by language. */
class EmojiTranslations(val table: JSONObject)

/** The phone numbers saved in the device's contacts, without repeats. */
fun readPhoneNumbers(context: Context): List<String> {
    /**
     * Each number keeps only its digits and '+' before it is added, so "+90 (212) 555" becomes
     * "+90212555", and the set drops numbers that match after this cleanup while keeping
     * first-seen order.
     */
    val numbers = LinkedHashSet<String>()
    context.contentResolver.query(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null,
    )?.use { cursor ->
        while (cursor.moveToNext()) cursor.getString(0)?.let { numbers.add(it.filter { c -> c.isDigit() || c == '+' }) }
    }
    return numbers.toList()
}
