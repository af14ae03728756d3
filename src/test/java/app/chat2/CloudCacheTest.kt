/*
 * Tests CloudCache against a real SQLite file under Robolectric. Each test writes chats or
 * messages for an owner and reads them back through the cache. It then inspects or rewrites the
 * cloud_msgs rows directly through the cache's database, to check what is stored and what happens
 * to a row that was tampered with. JUnit builds a new instance for each test, so each test gets a
 * fresh cache, which the @After method closes.
 */
package app.chat2

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CloudCacheTest {
    private val cache = CloudCache(RuntimeEnvironment.getApplication())

    @After
    fun close() = cache.close()

    /**
     * Ids and key are built from seq, and seq becomes the last digit of the timestamp's seconds,
     * so only seq 0 to 9 yields a well-formed time.
     */
    private fun message(seq: Long, body: String) =
        Message("m$seq", "c1", "u2", seq, "text", body, "2024-01-01T00:00:0${seq}Z", "k$seq")

    @Test
    fun chatsAndMessagesAreStoredEncryptedAndReadBack() {
        cache.saveChats("u1", """[{"id":"c1"}]""")
        // Inserted as seq 2 and then seq 1; the load below still returns them in ascending seq
        // order, and the oldest seq is 1.
        cache.insertMessages("u1", "c1", listOf(message(2, "ikinci"), message(1, "gizli ilk")))

        assertEquals("""[{"id":"c1"}]""", cache.readCacheEntry("u1", "chats"))
        assertEquals(listOf("gizli ilk", "ikinci"), cache.loadMessages("u1", "c1").map { it.body })
        assertEquals(1L, cache.getOldestSeq("u1", "c1"))
        // The rows hold ciphertext only.
        cache.database.readableDatabase.rawQuery("SELECT payload FROM cloud_msgs", null).use { c ->
            while (c.moveToNext()) assertFalse(String(c.getBlob(0), Charsets.ISO_8859_1).contains("gizli"))
        }
        // Another owner can't read the entry.
        assertNull(cache.readCacheEntry("u9", "chats"))
    }

    @Test
    fun rowMovedToAnotherSeqFailsAuthenticationAndIsDropped() {
        cache.insertMessages("u1", "c1", listOf(message(1, "bir"), message(2, "iki")))
        val db = cache.database.writableDatabase
        // Overwrites seq 2's payload with seq 1's. Loading then keeps only seq 1, and the count
        // taken afterwards is 1, so the rejected row no longer counts.
        db.execSQL("UPDATE cloud_msgs SET payload = (SELECT payload FROM cloud_msgs WHERE seq = 1) WHERE seq = 2")

        assertEquals(listOf(1L), cache.loadMessages("u1", "c1").map { it.seq })
        assertEquals(1, cache.countMessages("u1", "c1"))
    }
}
