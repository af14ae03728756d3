/*
 * Feeds ChatExportParser.parseExport a WhatsApp text export and a Telegram JSON export. Checks the
 * detected source, title, senders, messages and skipped system entries, plus splitForSharing's
 * single part. Plain text with no message lines must throw IllegalArgumentException.
 */
package app.chat2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChatExportParserTest {
    @Test
    fun whatsAppExportImportsAndSplitsForSharing() {
        // The first line is the encryption notice and is counted in skippedSystem. "nasılsın?" has
        // no header, so it joins the previous message after a newline. The last line uses the dash
        // format without seconds and still parses.
        val text = """
            [12.03.2024, 09:15:02] Ayşe: Messages and calls are end-to-end encrypted.
            [12.03.2024, 09:16:00] Ayşe: Merhaba
            nasılsın?
            12.03.2024 09:17 - Mehmet: İyiyim
        """.trimIndent()
        // Here the title comes from the file name, and each timestamp loses its comma.
        val chat = ChatExportParser.parseExport(text, "WhatsApp Chat with Ayşe.txt")
        assertEquals(ChatSource.WHATSAPP, chat.source)
        assertEquals("Ayşe", chat.title)
        assertEquals(listOf("Ayşe", "Mehmet"), chat.senders)
        assertEquals(1, chat.skippedSystem)
        assertEquals(ImportedMessage("12.03.2024 09:16:00", "Ayşe", "Merhaba\nnasılsın?"), chat.messages[0])

        val parts = ChatExportParser.splitForSharing(chat)
        assertEquals(1, parts.size)
        // The header counts 2 messages, since the notice was skipped.
        assertTrue(parts[0].startsWith("📥 WhatsApp içe aktarımı — Ayşe (2 mesaj)"))
        assertTrue(parts[0].endsWith("[12.03.2024 09:17] Mehmet: İyiyim"))
    }

    @Test
    fun telegramJsonKeepsMessagesAndSkipsServiceEntries() {
        // The text field is an array mixing plain strings with entity objects, and all their text
        // is concatenated. The ISO date is cut to minutes, with a space in place of T.
        val json = """{"name":"Grup","messages":[
            {"type":"service","action":"create_group"},
            {"type":"message","from":"Can","date":"2024-01-02T10:20:30","text":["Selam ",{"type":"bold","text":"herkes"}]}
        ]}"""
        val chat = ChatExportParser.parseExport(json, "result.json")
        assertEquals(ChatSource.TELEGRAM, chat.source)
        assertEquals("Grup", chat.title)
        assertEquals(listOf(ImportedMessage("2024-01-02 10:20", "Can", "Selam herkes")), chat.messages)
        assertEquals(1, chat.skippedSystem)
        assertFalse(chat.truncated)
    }

    @Test(expected = IllegalArgumentException::class)
    fun textWithoutMessagesIsRejected() {
        ChatExportParser.parseExport("sadece düz bir metin", "notlar.txt")
    }
}
