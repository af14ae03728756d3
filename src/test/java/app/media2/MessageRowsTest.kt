/*
 * Checks buildMessageRows, which turns a message list into day headers and message groups. The
 * tests use fixed UTC timestamps and compare header labels, run boundaries, sender names and album
 * grouping.
 */
package app.media2

import app.chat2.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MessageRowsTest {
    /**
     * seq is the id's length, so the ids "1", "2" and "3" all get seq 1; body and client id are
     * built from the id.
     */
    private fun msg(id: String, sender: String, at: String, kind: String = "text") =
        Message(id, "c1", sender, id.length.toLong(), kind, "m$id", at, "cl$id")

    @Test
    fun messagesAreGroupedByDayAndSender() {
        val rows = buildMessageRows(
            listOf(
                msg("1", "ali", "2024-03-01T12:00:00Z"),
                msg("2", "ali", "2024-03-01T12:01:00Z"),
                msg("3", "ayse", "2024-03-02T12:00:00Z"),
            ),
            "ali",
            true,
        )
        val headers = rows.filterIsInstance<ThreadItem.DateHeader>()
        assertEquals(listOf("01 Mart 2024", "02 Mart 2024"), headers.map { it.label })
        // Two day headers plus three message rows make five rows.
        assertEquals(5, rows.size)
        val first = rows[1] as ThreadItem.MessageGroup
        val second = rows[2] as ThreadItem.MessageGroup
        // Two messages of one sender a minute apart form one run; the run ends at the second.
        assertFalse(first.senderGroupEnd)
        assertTrue(second.senderGroupStart && second.senderGroupEnd)
        // In a group, another member's message shows its sender's name.
        assertTrue((rows[4] as ThreadItem.MessageGroup).showSenderName)
    }

    @Test
    fun photosSentTogetherFormOneAlbum() {
        val rows = buildMessageRows(
            listOf(
                msg("1", "ali", "2024-03-01T12:00:00Z", "image"),
                msg("2", "ali", "2024-03-01T12:00:05Z", "image"),
            ),
            "me",
            false,
        )
        assertEquals(2, rows.size)
        // The two images, five seconds apart, make a single row after the header, and that row's
        // album lists only message "2".
        assertEquals(listOf("2"), (rows[1] as ThreadItem.MessageGroup).album.map { it.id })
    }
}
