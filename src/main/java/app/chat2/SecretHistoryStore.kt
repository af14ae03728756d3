/*
 * Keeps an encrypted archive of chat message entries per owner in a local SQLite table, with each
 * row found by its message id or client id. Writes go through saveEntry, which merges with any
 * matching rows, encrypts the encoded entry bound to owner, conversation and record id, replaces
 * the old rows in one transaction, then prunes. Reads go through queryRecords and decodeRecord,
 * which decrypts each payload, checks it against the plain columns and expiry, and deletes any row
 * that fails. Every public method is synchronized on the store, so calls on one instance run one
 * at a time.
 */
package app.chat2

import android.app.Application
import android.content.ContentValues
import app.crypto.AeadCipher
import app.crypto.FatalSecretCipherException
import app.crypto.SecretCipherException
import org.json.JSONException
import java.io.IOException
import java.util.UUID

class SecretHistoryStore(context: Application) : AutoCloseable {
    /**
     * Write-ahead logging is enabled on the helper here.
     */
    private val database = CloudDatabaseHelper(
        context.applicationContext,
        "whyo_secret_history.db",
        null,
        1,
        1
    ).apply { setWriteAheadLoggingEnabled(true) }
    private val cipher = AeadCipher()
    /**
     * The clock is read separately at each use, so two calls in one method can differ by a few
     * milliseconds.
     */
    private val clock: () -> Long = { System.currentTimeMillis() }

    /**
     * Synchronized so the database cannot be closed in the middle of another call on this store.
     */
    @Synchronized override fun close() = database.close()

    /**
     * Trims one owner's rows in three passes: an age and expiry delete, then the newest 5000 per
     * conversation, then the newest 30000 overall; 31_536_000_000 ms is 365 × 86_400_000.
     */
    @Synchronized
    fun pruneOwner(ownerUserId: String) {
        require(ownerUserId.isNotBlank())
        val writable = database.writableDatabase
        // Drops expired entries and entries stored more than 365 days ago.
        writable.delete(
            "secret_history",
            "owner_user_id=? AND ((expires_at_ms IS NOT NULL AND expires_at_ms<=?) OR stored_at_ms<?)",
            arrayOf(ownerUserId, clock().toString(), (clock() - 31_536_000_000L).toString())
        )
        // Conversation ids are collected into a list first, so the cursor is closed before the
        // per-conversation deletes run.
        val conversationIds = writable.rawQuery(
            "SELECT DISTINCT conversation_id FROM secret_history WHERE owner_user_id=?",
            arrayOf(ownerUserId)
        ).use { cursor -> buildList<String> { while (cursor.moveToNext()) add(cursor.getString(0)) } }
        // In SQLite, LIMIT -1 OFFSET 5000 means skip the newest 5000 and take the rest; with 5003
        // rows, the 3 oldest are deleted, and rowid DESC breaks ties within one millisecond.
        conversationIds.forEach { conversationId ->
            writable.execSQL(
                "DELETE FROM secret_history WHERE record_id IN (SELECT record_id FROM secret_history " +
                    "WHERE owner_user_id=? AND conversation_id=? ORDER BY stored_at_ms DESC, rowid DESC LIMIT -1 OFFSET 5000)",
                arrayOf(ownerUserId, conversationId)
            )
        }
        // The overall cap runs after the per-conversation caps, e.g. 7 conversations of 5000 rows
        // lose their 5000 oldest rows across all conversations.
        writable.execSQL(
            "DELETE FROM secret_history WHERE record_id IN (SELECT record_id FROM secret_history " +
                "WHERE owner_user_id=? ORDER BY stored_at_ms DESC, rowid DESC LIMIT -1 OFFSET 30000)",
            arrayOf(ownerUserId)
        )
    }

    /**
     * view_once messages and messages with a non-blank deletedAt are never stored, and any stored
     * copy is removed instead.
     */
    @Synchronized
    fun saveMessage(ownerUserId: String, message: Message, body: String, expiresAtMs: Long?) {
        if (message.kind == "view_once" || message.deletedAt?.isBlank() == false) {
            deleteMatching(ownerUserId, message.conversationId, message.id, message.clientId)
            return
        }
        saveEntry(
            SecretHistoryEntry(
                ownerUserId = ownerUserId,
                conversationId = message.conversationId,
                messageId = message.id.takeUnless { it.isBlank() || message.seq == Long.MAX_VALUE && message.id == message.clientId },
                clientId = message.clientId.takeUnless { it.isBlank() },
                senderId = message.senderId,
                sortSeq = message.seq,
                kind = message.kind,
                body = body,
                createdAt = message.createdAt,
                replyTo = message.replyTo,
                storedAtMs = clock(),
                expiresAtMs = expiresAtMs
            )
        )
    }

    /**
     * Entries come back ordered by sort_seq, stored_at_ms and rowid; rows that fail to decode are
     * deleted during the load, so this read can write.
     */
    @Synchronized
    fun loadConversation(ownerUserId: String, conversationId: String): ArrayList<SecretHistoryEntry> =
        queryRecords(ownerUserId, conversationId).mapNotNullTo(ArrayList()) { record -> decodeRecord(record) }

    // Gives the entry stored under clientId the given message id, sort position and creation time.
    @Synchronized
    fun updateEntry(
        sortSeq: Long,
        ownerUserId: String,
        conversationId: String,
        clientId: String,
        messageId: String,
        createdAt: String
    ) {
        // Looks up by client id only; if no matching row decodes, nothing is written.
        require(messageId.isNotBlank() && clientId.isNotBlank())
        val existing = queryRecords(
            ownerUserId,
            conversationId,
            clientId = clientId,
            requireFilter = true
        ).asSequence().mapNotNull { record -> decodeRecord(record) }.firstOrNull()
        if (existing == null) return
        // With a non-null messageId, saveEntry takes the new sort position and creation time,
        // keeps the stored time, the earlier expiry and the record id, and also replaces any row
        // already holding that message id.
        saveEntry(
            existing.copy(
                messageId = messageId,
                sortSeq = sortSeq,
                createdAt = createdAt
            )
        )
    }

    @Synchronized
    fun deleteConversation(ownerUserId: String, conversationId: String) {
        require(ownerUserId.isNotBlank() && conversationId.isNotBlank())
        // Deletes the rows directly, without decrypting them.
        database.writableDatabase.delete(
            "secret_history",
            "owner_user_id=? AND conversation_id=?",
            arrayOf(ownerUserId, conversationId)
        )
    }

    @Synchronized
    @Throws(IOException::class)
    fun searchMessages(ownerUserId: String, needle: String): List<SecretHistoryEntry> {
        require(ownerUserId.isNotBlank())
        // Only the 3000 most recently stored rows of the owner, across all conversations, are
        // searched; older matches are not found.
        val candidates = database.readableDatabase.rawQuery(
            "SELECT record_id, owner_user_id, conversation_id, message_id, client_id, sort_seq, " +
                "stored_at_ms, expires_at_ms, payload FROM secret_history WHERE owner_user_id=? " +
                "ORDER BY stored_at_ms DESC LIMIT 3000",
            arrayOf(ownerUserId)
        ).use { cursor -> buildList<CacheRow> { cursor.consumeRows(this) } }
        // Matching is done by the searchMessages overload that takes the needle and decoded
        // entries; decoding here may delete bad rows.
        return searchMessages(
            needle,
            candidates.mapNotNull(::decodeRecord)
        )
    }

    private fun saveEntry(entry: SecretHistoryEntry) {
        // Blank owner, conversation, sender or kind throws IllegalArgumentException before any
        // write.
        require(entry.ownerUserId.isNotBlank() && entry.conversationId.isNotBlank() && entry.senderId.isNotBlank() && entry.kind.isNotBlank())
        require(entry.messageId != null || entry.clientId != null)
        // Caps the UTF-8 body at 1_048_576 bytes (1 MiB).
        require(entry.body.toByteArray(Charsets.UTF_8).size <= 1_048_576) { "Secret history entry is too large" }
        val writable = database.writableDatabase
        writable.beginTransaction()
        try {
            // Rows match by message id OR client id, so more than one row can match, e.g. one by
            // each id; all of them are replaced by a single row.
            val existingCursor = queryRecords(
                entry.ownerUserId,
                entry.conversationId,
                entry.messageId,
                entry.clientId,
                requireFilter = true
            )
            // Takes the first matching row that decodes; rows that fail are deleted inside
            // decodeRecord, within this transaction.
            val existing = existingCursor.mapNotNull { record -> decodeRecord(record) }.firstOrNull()
            val resolvedMessageId = entry.messageId ?: existing?.messageId
            val storedAt = existing?.storedAtMs ?: entry.storedAtMs
            // Keeps the earlier expiry: stored 1000 and new 2000 give 1000, stored null and new
            // 2000 give 2000, both null gives null.
            val expiresAt = listOfNotNull(existing?.expiresAtMs, entry.expiresAtMs).minOrNull()
            // When the new entry lacks a message id but the stored one has it, the stored sort
            // position and creation time are kept.
            val persisted = entry.copy(
                messageId = resolvedMessageId,
                sortSeq = if (entry.messageId == null && existing?.messageId != null)
                    existing.sortSeq else entry.sortSeq,
                createdAt = if (entry.messageId == null && existing?.messageId != null)
                    existing.createdAt else entry.createdAt,
                storedAtMs = storedAt,
                expiresAtMs = expiresAt
            )
            // An entry that is already expired only removes the matching rows and writes nothing.
            if (expiresAt != null && expiresAt <= clock()) {
                existingCursor.forEach { record -> deleteRecord(record.recordId) }
            } else {
                // Reuses the first matching row's record id, which is also bound into the
                // associated data.
                val recordId = existingCursor.firstOrNull()?.recordId ?: UUID.randomUUID().toString()
                val plaintext = encodeScheduledMessage(persisted)
                val encrypted = try {
                    cipher.encrypt(
                        persisted.ownerUserId,
                        plaintext,
                        buildAssociatedData(persisted.ownerUserId, persisted.conversationId, recordId)
                    )
                } finally {
                    // The plaintext is zeroed whether or not encryption succeeds.
                    plaintext.fill(0)
                }
                // Old rows are removed only after encryption succeeds; a failure before
                // setTransactionSuccessful rolls these deletes back.
                existingCursor.forEach { record -> deleteRecord(record.recordId) }
                val values = ContentValues().apply {
                    put("record_id", recordId)
                    put("owner_user_id", persisted.ownerUserId)
                    put("conversation_id", persisted.conversationId)
                    put("message_id", persisted.messageId)
                    put("client_id", persisted.clientId)
                    put("sort_seq", persisted.sortSeq)
                    put("stored_at_ms", persisted.storedAtMs)
                    if (expiresAt == null) putNull("expires_at_ms") else put("expires_at_ms", expiresAt)
                    put("payload", encrypted)
                }
                writable.insertOrThrow("secret_history", null, values)
            }
            writable.setTransactionSuccessful()
        } finally {
            writable.endTransaction()
        }
        // Pruning runs after the transaction has ended, not inside it.
        pruneOwner(entry.ownerUserId)
    }

    @Synchronized
    fun deleteMatching(
        ownerUserId: String,
        conversationId: String,
        messageId: String?,
        clientId: String?
    ) {
        // With both ids null or blank, queryRecords returns nothing, so nothing is deleted.
        val records = queryRecords(ownerUserId, conversationId, messageId, clientId, requireFilter = true)
        records.forEach { record -> deleteRecord(record.recordId) }
    }

    // Rows that fail to decrypt, disagree with their columns or have expired are deleted.
    private fun decodeRecord(row: CacheRow): SecretHistoryEntry? {
        val rowOwnerId = row.ownerUserId
        val rowConversationId = row.conversationId
        val recordId = row.recordId
        return try {
            // The associated data ties the ciphertext to owner, conversation and record id, so a
            // payload copied to another row fails to decrypt and that row is deleted.
            val plaintext = cipher.decrypt(
                rowOwnerId,
                row.payload,
                buildAssociatedData(rowOwnerId, rowConversationId, recordId)
            )
            try {
                // The decoded entry must equal every plain column used for querying, must not be
                // expired and must be stored within the last 365 days.
                decodeScheduledMessage(plaintext).takeIf { decoded ->
                    decoded.ownerUserId == rowOwnerId &&
                        decoded.conversationId == rowConversationId &&
                        decoded.messageId == row.messageId &&
                        decoded.clientId == row.clientId &&
                        decoded.sortSeq == row.sortSeq &&
                        decoded.storedAtMs == row.storedAtMs &&
                        decoded.expiresAtMs == row.expiresAtMs &&
                        (decoded.expiresAtMs?.let { it > clock() } ?: true) &&
                        decoded.storedAtMs >= clock() - 31_536_000_000L
                } ?: run {
                    deleteRecord(recordId)
                    null
                }
            } finally {
                // The decrypted bytes are zeroed after decoding, whether or not it succeeds.
                plaintext.fill(0)
            }
        } catch (error: FatalSecretCipherException) {
            throw error
        } catch (error: SecretCipherException) {
            deleteRecord(recordId)
            null
        } catch (error: JSONException) {
            deleteRecord(recordId)
            null
        } catch (error: IllegalArgumentException) {
            deleteRecord(recordId)
            null
        }
    }

    private fun deleteRecord(recordId: String) {
        database.writableDatabase.delete(
            "secret_history",
            "record_id=?",
            arrayOf(recordId)
        )
    }

    // With requireFilter, only rows matching messageId or clientId are returned, and none if both are blank.
    private fun queryRecords(
        ownerUserId: String,
        conversationId: String,
        messageId: String? = null,
        clientId: String? = null,
        requireFilter: Boolean = false
    ): List<CacheRow> {
        require(ownerUserId.isNotBlank() && conversationId.isNotBlank())
        val clauses = ArrayList<String>()
        val args = arrayListOf(ownerUserId, conversationId)
        // Blank ids count as absent, so a blank message id with a non-blank client id filters on
        // the client id only.
        val filterMessageId = messageId?.takeIf { it.isNotBlank() }
        filterMessageId?.let {
            clauses.add("message_id=?")
            args.add(it)
        }
        val filterClientId = clientId?.takeIf { it.isNotBlank() }
        filterClientId?.let {
            clauses.add("client_id=?")
            args.add(it)
        }
        if (requireFilter && clauses.isEmpty()) return emptyList()
        // With both ids this adds " AND (message_id=? OR client_id=?)", and the ids follow owner
        // and conversation in args, matching the placeholder order.
        val messageFilter = if (requireFilter) clauses.joinToString(" OR ", " AND (", ")") else ""
        return database.readableDatabase.rawQuery(
            "SELECT record_id, owner_user_id, conversation_id, message_id, client_id, sort_seq, " +
                "stored_at_ms, expires_at_ms, payload FROM secret_history " +
                "WHERE owner_user_id=? AND conversation_id=?$messageFilter ORDER BY sort_seq, stored_at_ms, rowid",
            args.toTypedArray()
        ).use { cursor ->
            buildList<CacheRow> { cursor.consumeRows(this) }
        }
    }

    /**
     * Column indexes must follow the SELECT order in both queries; columns 3, 4 and 7 may be NULL
     * and are checked with isNull before reading.
     */
    private fun android.database.Cursor.consumeRows(rows: MutableList<CacheRow>) {
        while (moveToNext()) {
            rows += CacheRow(
                getString(0), getString(1), getString(2),
                if (isNull(3)) null else getString(3),
                if (isNull(4)) null else getString(4), getLong(5), getLong(6),
                if (isNull(7)) null else getLong(7), getBlob(8)
            )
        }
    }
}
