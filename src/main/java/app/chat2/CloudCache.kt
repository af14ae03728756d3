/*
 * Keeps an encrypted local SQLite cache per owner, with named blobs in cloud_cache and per-seq
 * message rows in cloud_msgs. Each payload is encrypted with the owner id and a key string from
 * the companion, and each read rebuilds that string from the row's own columns. A row that fails
 * authentication is deleted when read, while a malformed one is skipped and kept. Every method is
 * synchronized on the instance, so the nested calls in importCachedMessages all run under one
 * lock.
 */
package app.chat2

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import app.crypto.AeadCipher
import app.crypto.AuthenticationException
import app.crypto.MalformedCiphertextException
import java.io.IOException
import org.json.JSONArray

class CloudCache(context: Application) :
    AutoCloseable {
    val cipher: AeadCipher = AeadCipher()
    /**
     * Write-ahead logging lets the readable and writable handles below work side by side without
     * readers blocking on a writer.
     */
    val database: CloudDatabaseHelper =
        CloudDatabaseHelper(context.applicationContext, "whyo_cloud_cache.db", null, 2, 0).apply {
            setWriteAheadLoggingEnabled(true)
        }

    override fun close() {
        database.close()
    }

    @Synchronized
    fun saveChats(ownerUserId: String, chatsJson: String) {
        val bytes: ByteArray = chatsJson.toByteArray(Charsets.UTF_8)
        // The key string comes from cacheKey with the name "chats", the same inputs readCacheEntry
        // uses, so the row can be read back there.
        val payload: ByteArray =
            cipher.encrypt(ownerUserId, bytes, cacheKey(ownerUserId, "chats"))
        database.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO cloud_cache(owner_user_id, name, payload) VALUES(?,?,?)",
            arrayOf<Any>(ownerUserId, "chats", payload)
        )
    }

    @Synchronized
    fun loadMessages(ownerUserId: String, conversationId: String): List<Message> {
        val readable: SQLiteDatabase = database.readableDatabase
        val messages: ArrayList<Message> = ArrayList<Message>()
        // Caps the read at the 5000 highest seq values: with seqs 1 to 6000 stored, only seqs 1001
        // to 6000 are read.
        readable.rawQuery(
            "SELECT seq, payload FROM cloud_msgs WHERE owner_user_id=? AND conv=? ORDER BY seq DESC LIMIT ?",
            arrayOf<String>(
                ownerUserId,
                conversationId,
                5000.toString()
            )
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val seq: Long = cursor.getLong(0)
                // A malformed payload is skipped and stays in the table; only an authentication
                // failure deletes the row.
                try {
                    // The key string is rebuilt from this row's seq, owner and conversation, so it
                    // must match what insertMessages passed for the same message.
                    val decrypted: ByteArray = cipher.decrypt(
                        ownerUserId,
                        cursor.getBlob(1),
                        messageKey(
                            seq,
                            ownerUserId,
                            conversationId
                        )
                    )
                    // Each row holds a JSON array; insertMessages writes one message per array,
                    // but any length is read. JSON errors here are not caught by the handlers
                    // below.
                    val array: JSONArray = JSONArray(String(decrypted, Charsets.UTF_8))
                    for (i in 0 until array.length()) {
                        messages.add(JsonMappers.parseWireMessage(array.getJSONObject(i)))
                    }
                } catch (e: MalformedCiphertextException) {
                } catch (e: AuthenticationException) {
                    // Rows that fail authentication are dropped from the cache
                    database.writableDatabase.delete(
                        "cloud_msgs",
                        "owner_user_id=? AND conv=? AND seq=?",
                        arrayOf<String>(ownerUserId, conversationId, seq.toString())
                    )
                }
            }
        }
        // The 5000-row cap was applied by seq before this sort, so the comparator only reorders
        // rows already read.
        return messages.sortedWith(ComparatorByKind(1))
    }

    @kotlin.Throws(IOException::class)
    @Synchronized
    fun getOldestSeq(ownerUserId: String, conversationId: String): Long? {
        val readable: SQLiteDatabase = database.readableDatabase
        // MIN over no rows still returns one row holding NULL, which the isNull check turns into
        // null.
        readable.rawQuery(
            "SELECT MIN(seq) FROM cloud_msgs WHERE owner_user_id=? AND conv=?",
            arrayOf<String>(ownerUserId, conversationId)
        ).use { cursor ->
            val seq: Long? =
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    cursor.getLong(0)
                } else {
                    null
                }
            return seq
        }
    }

    @Synchronized
    fun insertMessages(ownerUserId: String, conversationId: String, messages: List<Message>) {
        val db: SQLiteDatabase = database.writableDatabase
        // If encryption or an insert throws, endTransaction runs without setTransactionSuccessful
        // and the whole batch is rolled back.
        db.beginTransaction()
        try {
            val i: Iterator<Message> = messages.iterator()
            while (i.hasNext()) {
                val message: Message = i.next()
                // Each message is wrapped as a one-element JSON array, the shape loadMessages
                // parses, and keyed by its own seq.
                val jsonBytes: ByteArray =
                    JsonMappers.messagesToJson(listOf(message)).toByteArray(Charsets.UTF_8)
                val encrypt: ByteArray = cipher.encrypt(
                    ownerUserId, jsonBytes,
                    messageKey(message.seq, ownerUserId, conversationId)
                )
                // INSERT OR REPLACE swaps out any row that clashes on a unique constraint instead
                // of failing the transaction.
                db.execSQL(
                    "INSERT OR REPLACE INTO cloud_msgs(owner_user_id, conv, seq, payload) VALUES(?,?,?,?)",
                    arrayOf<Any>(ownerUserId, conversationId, message.seq, encrypt)
                )
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    @Synchronized
    fun countMessages(ownerUserId: String, conversationId: String): Int {
        database.readableDatabase.rawQuery(
            "SELECT COUNT(*) FROM cloud_msgs WHERE owner_user_id=? AND conv=?",
            arrayOf<String>(ownerUserId, conversationId)
        ).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
    }

    @Synchronized
    fun clearConversation(ownerUserId: String, conv: String) {
        val db: SQLiteDatabase = database.writableDatabase
        db.delete(
            "cloud_msgs",
            "owner_user_id=? AND conv=?",
            arrayOf<String>(ownerUserId, conv)
        )
        // Also drops the legacy msgs.<conv> entry that importCachedMessages reads; the two deletes
        // are not in one transaction.
        db.delete(
            "cloud_cache",
            "owner_user_id=? AND name=?",
            arrayOf<String>(ownerUserId, "msgs.$conv")
        )
    }

    @Synchronized
    fun clearOwner(ownerUserId: String) {
        val db: SQLiteDatabase = database.writableDatabase
        db.delete("cloud_cache", "owner_user_id=?", arrayOf<String>(ownerUserId))
        db.delete("cloud_msgs", "owner_user_id=?", arrayOf<String>(ownerUserId))
    }

    /** Moves a legacy "msgs.<conv>" cache entry into cloud_msgs, then removes the entry. */
    @Synchronized
    fun importCachedMessages(ownerUserId: String, conversationId: String) {
        val name: String = "msgs.$conversationId"
        // Returns without deleting when the entry is missing or malformed; an entry that failed
        // authentication was already deleted by readCacheEntry.
        val json: String = readCacheEntry(ownerUserId, name) ?: return
        // Imports only into an empty conversation, so existing cloud_msgs rows are never
        // overwritten by legacy data.
        if (countMessages(ownerUserId, conversationId) == 0) {
            val messages: List<Message>? = try {
                val array: JSONArray = JSONArray(json)
                val parsed: ArrayList<Message> = ArrayList<Message>()
                for (i in 0 until array.length()) {
                    parsed.add(JsonMappers.parseWireMessage(array.getJSONObject(i)))
                }
                parsed
            } catch (e: Throwable) {
                // Any parse failure discards the whole legacy list rather than importing part of
                // it.
                null
            }
            if (messages != null) {
                insertMessages(ownerUserId, conversationId, messages)
            }
        }
        // Runs whether the import happened, was skipped or failed to parse, so each legacy entry
        // is processed at most once.
        database.writableDatabase.delete(
            "cloud_cache",
            "owner_user_id=? AND name=?",
            arrayOf<String>(ownerUserId, name)
        )
    }

    @Synchronized
    fun readCacheEntry(ownerUserId: String, name: String): String? {
        val payload: ByteArray? = database.readableDatabase.rawQuery(
            "SELECT payload FROM cloud_cache WHERE owner_user_id=? AND name=?",
            arrayOf<String>(ownerUserId, name)
        ).use { cursor ->
            if (cursor.moveToFirst()) cursor.getBlob(0) else null
        }
        if (payload == null) {
            return null
        }
        // Both failures return null, but an authentication failure deletes the row first while a
        // malformed payload leaves it.
        try {
            return String(cipher.decrypt(ownerUserId, payload, cacheKey(ownerUserId, name)), Charsets.UTF_8)
        } catch (e: MalformedCiphertextException) {
            return null
        } catch (e: AuthenticationException) {
            database.writableDatabase.delete(
                "cloud_cache",
                "owner_user_id=? AND name=?",
                arrayOf<String>(ownerUserId, name)
            )
            return null
        }
    }

    companion object {
        /**
         * Owner "u1" and name "chats" give "whyo-cloud-cache|u1|chats"; writer and reader must
         * build this identically.
         */
        @JvmStatic
        fun cacheKey(ownerUserId: String, name: String): ByteArray =
            "whyo-cloud-cache|$ownerUserId|$name".toByteArray(Charsets.UTF_8)

        /**
         * Owner u1, conversation c9 and seq 42 give "whyo-cloud-msg|u1|c9|42", rebuilt from the
         * row's columns on read.
         */
        @JvmStatic
        fun messageKey(seq: Long, ownerUserId: String, conversationId: String): ByteArray =
            "whyo-cloud-msg|$ownerUserId|$conversationId|$seq".toByteArray(Charsets.UTF_8)
    }
}
