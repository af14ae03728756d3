/*
 * Turns a Telegram JSON or WhatsApp text export into an ImportedChat, then packs its messages into
 * share-sized text chunks. parseExport checks the size and picks a parser. Both parsers clean
 * strings with cleanLine, count dropped service or system lines as skipped, and stop at 2,000
 * messages with a truncation flag.
 */
package app.chat2

/**
 * Bir WhatsApp / Telegram dışa aktarımını [ImportedChat]'e ayrıştırır ve içe aktarılan
 * mesajları paylaşım için parçalara böler.
 */
object ChatExportParser {

    val systemMessages = setOf(
        "uçtan uca şifrelidir",
        "messages and calls are end-to-end encrypted",
        "end-to-end encrypted",
        "<medya dahil edilmedi>",
        "<media omitted>",
        "bu mesaj silindi",
        "this message was deleted",
    )

    fun cleanLine(line: String): String {
        // BOM, bidi-işaret ve kontrol karakterlerini, ardından sondaki satır başını temizle.
        val bidiMark = "[\u200E\u200F\u202A-\u202E\uFEFF]"
        // Removes C0 controls except tab, line feed and carriage return, plus DEL. Afterwards one
        // trailing carriage return from CRLF input is dropped, but interior ones stay.
        val ctrl = "[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F\\u007F]"
        return line.replace(Regex(bidiMark), "").replace(Regex(ctrl), "").removeSuffix("\r")
    }

    fun isSystemMessage(body: String): Boolean {
        val b = body.trim().lowercase()
        // Either an exact match against the lowercase set or an encryption notice anywhere in the
        // body, so longer lines that contain that notice also count.
        return b in systemMessages || b.contains("end-to-end encrypted") || b.contains("uçtan uca şifrelidir")
    }

    /** Telegram ya da WhatsApp .txt içeriğini otomatik algıla, ayrıştır ve doğrula. */
    fun parseExport(content: String, fileName: String): ImportedChat {
        // The limit counts UTF-8 bytes rather than characters, so text with many multibyte letters
        // reaches 5,242,880 (5 × 1024 × 1024) sooner.
        val byteLen = content.toByteArray(Charsets.UTF_8).size
        if (byteLen > 5_242_880) {
            throw IllegalArgumentException("Dosya 5 MB sınırını aşıyor; daha küçük bir sohbet dışa aktarımı seç")
        }
        val raw = content.trim()
        val isJson = fileName.lowercase().endsWith(".json") || raw.startsWith("{")
        if (isJson) return parseTelegramExport(content, fileName)
        return parseWhatsAppText(content, fileName)
    }

    // ── Telegram JSON dışa aktarımı ─────────
    private fun parseTelegramExport(raw: String, fileName: String): ImportedChat {
        val obj = try { org.json.JSONObject(raw) } catch (e: Exception) {
            throw IllegalArgumentException("Geçersiz Telegram JSON dosyası")
        }
        val arr = obj.optJSONArray("messages")
            ?: throw IllegalArgumentException("Telegram dışa aktarımında 'messages' dizisi bulunamadı")
        val messages = mutableListOf<ImportedMessage>()
        val senders = linkedSetOf<String>()
        var skipped = 0
        var truncated = false
        for (i in 0 until arr.length()) {
            // Entries that are not JSON objects are passed over without adding to the skipped
            // count.
            val m = arr.optJSONObject(i) ?: continue
            val type = m.optString("type", "")
            if (type.isNotEmpty() && type != "message") { skipped++; continue } // hizmet satırlarını atla
            // "text" düz bir dize veya parçalardan oluşan bir dizi olabilir
            val text = when (val t = m.opt("text")) {
                is String -> cleanLine(t)
                is org.json.JSONArray -> buildString {
                    for (j in 0 until t.length()) {
                        val v = t.opt(j)
                        when (v) {
                            is String -> append(cleanLine(v))
                            is org.json.JSONObject -> append(cleanLine(v.opt("text") as? String ?: ""))
                            else -> {}
                        }
                    }
                }
                else -> ""
            }.trim()
            if (text.isEmpty()) { skipped++; continue }
            val from = cleanLine(if (m.isNull("from")) "" else m.optString("from", "")).trim().ifEmpty { "Kullanıcı" }
            // Swaps T for a space and keeps 16 characters, so YYYY-MM-DDTHH:MM:SS becomes
            // YYYY-MM-DD HH:MM.
            val date = (if (m.isNull("date")) "" else m.optString("date", "")).replace('T', ' ').take(16)
            // Checked only once an entry proves usable, so the 2,001st kept message sets truncated
            // and ends the loop. Stored texts are cut to 3,500 characters.
            if (messages.size >= 2_000) { truncated = true; break }
            senders.add(from)
            messages.add(ImportedMessage(date, from, text.take(3_500)))
        }
        // Falls back to the file name without a case-insensitive .json ending, then to a fixed
        // default.
        val title = cleanLine(if (obj.isNull("name")) "" else obj.optString("name", "")).trim().ifEmpty {
            fileName.replace(Regex("\\.json$", RegexOption.IGNORE_CASE), "").trim().ifEmpty { "Telegram Sohbeti" }
        }
        return ImportedChat(ChatSource.TELEGRAM, title, senders.toList(), messages, truncated, skipped)
    }

    // ── WhatsApp düz metin dışa aktarımı ─
    private fun parseWhatsAppText(content: String, fileName: String): ImportedChat {
        // Matches lines shaped like [d/m/yy, h:mm PM] Name: text. The groups are date, time, a
        // sender of 1 to 80 non-colon characters, and the body.
        val bracketed = Regex("^\\[(\\d{1,2}[./-]\\d{1,2}[./-]\\d{2,4}),?\\s+(\\d{1,2}:\\d{2}(?::\\d{2})?(?:\\s*[APap][Mm])?)\\]\\s+([^:]{1,80}):\\s?(.*)$")
        // Same fields for the unbracketed form d/m/yy, h:mm - Name: text, with a hyphen or en dash
        // as separator.
        val dashed = Regex("^(\\d{1,2}[./-]\\d{1,2}[./-]\\d{2,4}),?\\s+(\\d{1,2}:\\d{2}(?::\\d{2})?(?:\\s*[APap][Mm])?)\\s+[-–]\\s+([^:]{1,80}):\\s?(.*)$")
        // Matches any line that begins with a timestamp. It only sees lines that both sender
        // patterns rejected.
        val continuation = Regex("^(?:\\[?\\d{1,2}[./-]\\d{1,2}[./-]\\d{2,4},?\\s+\\d{1,2}:\\d{2}(?::\\d{2})?(?:\\s*[APap][Mm])?\\]?\\s*(?:[-–]\\s+)?)(.*)$")

        val messages = mutableListOf<ImportedMessage>()
        val senders = linkedSetOf<String>()
        var skipped = 0
        var truncated = false

        for (original in content.split('\n')) {
            val line = cleanLine(original)
            val match = bracketed.find(line) ?: dashed.find(line)
            if (match != null) {
                val timestamp = "${match.groupValues[1]} ${match.groupValues[2]}".trim()
                val sender = match.groupValues[3].trim()
                val body = match.groupValues[4].trim()
                if (sender.isEmpty() || isSystemMessage(body)) { skipped += 1; continue }
                if (messages.size >= 2_000) { truncated = true; break }
                senders.add(sender)
                messages.add(ImportedMessage(timestamp, sender, body))
                continue
            }
            val continuationMatch = continuation.matches(line)
            // The whole line is tested, timestamp included, so only the encryption-notice contains
            // checks can succeed. Other timestamped lines fall through and get appended.
            if (continuationMatch && isSystemMessage(line)) { skipped += 1; continue }
            if (messages.isNotEmpty() && line.isNotBlank()) {
                val last = messages.last()
                // The limit is checked before joining, so a message can exceed 3,500 characters by
                // one line, and later lines are dropped. Blank lines and lines before the first
                // message are discarded.
                if (last.text.length < 3_500) {
                    val joined = if (last.text.isEmpty()) line else "${last.text}\n$line"
                    messages[messages.lastIndex] = last.copy(text = joined)
                }
            }
        }
        // Strips a .txt or .zip ending and either known chat-name prefix, case-insensitively,
        // before falling back to a default.
        val title = fileName
            .replace(Regex("\\.(txt|zip)$", RegexOption.IGNORE_CASE), "")
            .replace(Regex("^WhatsApp Chat with ", RegexOption.IGNORE_CASE), "")
            .replace(Regex("^WhatsApp Sohbeti - ", RegexOption.IGNORE_CASE), "")
            .trim().ifEmpty { "WhatsApp Sohbeti" }
        val imported = ImportedChat(ChatSource.WHATSAPP, title, senders.toList(), messages, truncated, skipped)
        // A chat with no kept messages is rejected here, whereas the Telegram parser returns it
        // empty.
        if (messages.isEmpty()) throw IllegalArgumentException("İçe aktarılabilir WhatsApp veya Telegram mesajı bulunamadı")
        return imported
    }

    /** Aktarılan mesajları bir başlık satırıyla başlayan, yaklaşık 3200 karakterlik parçalara satır satır paketle. */
    fun splitForSharing(source: ImportedChat): List<String> {
        val messages = source.messages
        val label = if (source.source == ChatSource.TELEGRAM) "Telegram" else "WhatsApp"
        val header = "📥 $label içe aktarımı — ${source.title} (${messages.size} mesaj)"
        val chunks = mutableListOf<String>()
        var current = header
        for (message in messages) {
            val timestamp = message.at.ifBlank { "-" }
            val line = "[$timestamp] ${message.sender}: ${message.text}"
            if (current.length + line.length + 2 > 3_200 && current != header) {
                chunks.add(current)
                // Later chunks carry no header, and a single line over 3,200 characters loses its
                // tail.
                current = line.take(3_200)
            } else {
                current = "${current}\n$line"
            }
        }
        // current always holds at least the header, so an empty chat yields one header-only chunk.
        if (current.isNotEmpty()) chunks.add(current)
        return chunks
    }
}
