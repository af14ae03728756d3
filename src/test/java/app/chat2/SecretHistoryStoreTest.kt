/*
 * Tests SecretHistoryStore end to end. Messages are saved with separate plaintext bodies and
 * optional expiry times, loaded in order, and searched. The test then prunes expired entries, and
 * tampers with the SQLite file directly to check that a moved payload is dropped from both loading
 * and search.
 */
package app.chat2

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecretHistoryStoreTest {
    private val app = RuntimeEnvironment.getApplication() as Application
    private val store = SecretHistoryStore(app)

    @After
    fun close() = store.close()

    /**
     * The Message carries a null body; the text is passed to saveMessage separately.
     */
    private fun message(seq: Long) = Message("m$seq", "c1", "u2", seq, "text", null, "2024-01-01T00:00:0${seq}Z", "k$seq")

    @Test
    fun historyIsSavedSearchedPrunedAndBadRowsDropped() {
        store.saveMessage("u1", message(1), "gizli buluşma", null)
        // Expires 1.5 s from now; the 1600 ms sleep below puts it in the past before pruneOwner
        // runs.
        store.saveMessage("u1", message(2), "yarın görüşürüz", System.currentTimeMillis() + 1500)
        store.saveMessage("u1", message(3), "Buluşma saat beşte", null)

        assertEquals(listOf("gizli buluşma", "yarın görüşürüz", "Buluşma saat beşte"), store.loadConversation("u1", "c1").map { it.body })
        // Matches both m1 and m3, even though m3 starts with a capital B, so the search ignores
        // that case difference.
        assertEquals(setOf("m1", "m3"), store.searchMessages("u1", "buluşma").map { it.messageId }.toSet())

        // The expired entry goes at the next prune.
        Thread.sleep(1600)
        store.pruneOwner("u1")
        // Opens the store's file directly, bypassing the store, to count its rows and rewrite one.
        val db = SQLiteDatabase.openDatabase(app.getDatabasePath("whyo_secret_history.db").path, null, SQLiteDatabase.OPEN_READWRITE)
        db.use {
            // Three rows were saved and the expired m2 was pruned, leaving 2.
            assertEquals(2L, android.database.DatabaseUtils.queryNumEntries(it, "secret_history"))
            // A payload copied into another row fails authentication there.
            it.execSQL("UPDATE secret_history SET payload = (SELECT payload FROM secret_history WHERE message_id = 'm1') WHERE message_id = 'm3'")
        }
        // The rewritten m3 is now missing from the loaded conversation and from the search
        // results.
        assertEquals(listOf("m1"), store.loadConversation("u1", "c1").map { it.messageId })
        assertEquals(1L, store.searchMessages("u1", "buluşma").size.toLong())
    }
}
