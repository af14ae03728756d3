/*
 * Stores outgoing msg.send frames in SQLite so they outlive the process, keyed by owner and client
 * id. enqueue validates a frame, inserts it once with its first creation time, then overwrites
 * only the stored frame text, with both steps in one transaction.
 */
package app.chat2

import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import org.json.JSONObject

/**
 * Persistent queue of outgoing "msg.send" frames, one row per owner and client id.
 */
class Outbox(context: Application) :
    AutoCloseable {
    @JvmField
    val database: CloudDatabaseHelper =
        CloudDatabaseHelper(context.applicationContext, "whyo_outbox", null, 2, 2)

    @Synchronized
    override fun close() {
        database.close()
    }

    @Synchronized
    fun enqueue(ownerUserId: String, frame: JSONObject): Boolean {
        // Returns false without writing unless owner and frame id are non-blank, type is exactly
        // msg.send, and payload is an object with a non-blank conversation_id.
        val clientId: String = JsonMappers.optStringOr("id", "", frame)
        val cmdPayload: JSONObject? = frame.optJSONObject("payload")
        if (ownerUserId.isBlank() || clientId.isBlank() || JsonMappers.optStringOr(
                "type",
                "",
                frame
            ) != "msg.send" || cmdPayload == null
        ) {
            return false
        }
        if (JsonMappers.optStringOr("conversation_id", "", cmdPayload).isBlank()) {
            return false
        }
        val frameJson: String = frame.toString()
        // The limit counts UTF-8 bytes, so 4194304 ASCII characters pass but the same length with
        // one multi-byte character is rejected.
        if (frameJson.toByteArray(Charsets.UTF_8).size > 4194304) {
            return false
        }
        val db: SQLiteDatabase = database.writableDatabase
        db.beginTransaction()
        try {
            val values: ContentValues = ContentValues()
            values.put("client_id", clientId)
            values.put("owner_user_id", ownerUserId)
            values.put("frame", frameJson)
            values.put("created_at", System.currentTimeMillis())
            // CONFLICT_IGNORE: repeated outbox probes must not refresh created_at
            // or change the rowid/cursor order for an already queued message.
            db.insertWithOnConflict("outbox", null, values, 4)
            // Runs after the ignored insert, so a re-queued frame replaces the stored text while
            // created_at and row order stay from the first enqueue.
            val values2: ContentValues = ContentValues()
            values2.put("frame", frameJson)
            db.update(
                "outbox",
                values2,
                "owner_user_id=? AND client_id=?",
                arrayOf<String>(ownerUserId, clientId)
            )
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return true
    }
}
