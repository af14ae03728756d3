/*
 * Creates and upgrades one of three SQLite schemas, chosen by the separate version argument rather
 * than the database version given to SQLiteOpenHelper. Version 0 holds the cloud cache and message
 * tables, 1 holds secret history, and any other value holds the outbox. onUpgrade branches on the
 * same argument and, for the outbox, rebuilds the table through onCreate.
 */
package app.chat2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class CloudDatabaseHelper(
    context: Context?,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    dbVersion: Int,
    private val version: Int,
) : SQLiteOpenHelper(context, name, factory, dbVersion) {
    override fun onCreate(db: SQLiteDatabase) {
        when (version) {
            0 -> {
                db.execSQL("CREATE TABLE cloud_cache (owner_user_id TEXT NOT NULL, name TEXT NOT NULL, payload BLOB NOT NULL, PRIMARY KEY(owner_user_id, name))")
                db.execSQL("CREATE TABLE IF NOT EXISTS cloud_msgs (owner_user_id TEXT NOT NULL, conv TEXT NOT NULL, seq INTEGER NOT NULL, payload BLOB NOT NULL, PRIMARY KEY(owner_user_id, conv, seq))")
            }
            1 -> {
                // Every row needs a message id or a client id, and the CHECK rejects rows with
                // neither.
                db.execSQL("CREATE TABLE secret_history (record_id TEXT PRIMARY KEY NOT NULL, owner_user_id TEXT NOT NULL, conversation_id TEXT NOT NULL, message_id TEXT, client_id TEXT, sort_seq INTEGER NOT NULL, stored_at_ms INTEGER NOT NULL, expires_at_ms INTEGER, payload BLOB NOT NULL, CHECK(message_id IS NOT NULL OR client_id IS NOT NULL))")
                // These partial unique indexes keep each present id unique within one owner's
                // conversation, and rows lacking that id are left out of the index.
                db.execSQL("CREATE UNIQUE INDEX secret_history_message ON secret_history(owner_user_id, conversation_id, message_id) WHERE message_id IS NOT NULL")
                db.execSQL("CREATE UNIQUE INDEX secret_history_client ON secret_history(owner_user_id, conversation_id, client_id) WHERE client_id IS NOT NULL")
                db.execSQL("CREATE INDEX secret_history_scope ON secret_history(owner_user_id, conversation_id, sort_seq, stored_at_ms)")
                db.execSQL("CREATE INDEX secret_history_expiry ON secret_history(expires_at_ms) WHERE expires_at_ms IS NOT NULL")
            }
            else -> {
                db.execSQL("CREATE TABLE outbox (client_id TEXT NOT NULL, frame TEXT NOT NULL, created_at INTEGER NOT NULL, owner_user_id TEXT NOT NULL, PRIMARY KEY(owner_user_id, client_id))")
                db.execSQL("CREATE INDEX outbox_owner_created ON outbox(owner_user_id, created_at)")
            }
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        when (version) {
            0 -> {
                // A stored version of 2 or more throws IllegalStateException; older versions only
                // gain cloud_msgs, and IF NOT EXISTS makes that step repeatable.
                if (oldVersion >= 2) error("Unsupported cloud cache schema")
                db.execSQL("CREATE TABLE IF NOT EXISTS cloud_msgs (owner_user_id TEXT NOT NULL, conv TEXT NOT NULL, seq INTEGER NOT NULL, payload BLOB NOT NULL, PRIMARY KEY(owner_user_id, conv, seq))")
            }
            1 -> error("Unsupported secret history schema")
            else -> if (oldVersion < 2) {
                // Column 1 of table_info holds the column name, so this detects whether the old
                // outbox already had owner_user_id.
                val hadOwner = db.rawQuery("PRAGMA table_info(outbox)", null).use { cursor ->
                    var found = false
                    while (cursor.moveToNext()) if (cursor.getString(1) == "owner_user_id") found = true
                    found
                }
                db.execSQL("ALTER TABLE outbox RENAME TO outbox_legacy")
                // The index stays attached to the renamed table, so it is dropped before onCreate
                // recreates an index with the same name.
                db.execSQL("DROP INDEX IF EXISTS outbox_owner_created")
                onCreate(db)
                // Without an owner column every legacy row is discarded. With one, rows whose
                // owner is empty are skipped, and duplicates of owner plus client id keep only one
                // row.
                if (hadOwner) {
                    // Carry over only rows that have an owner.
                    db.execSQL("INSERT OR IGNORE INTO outbox SELECT client_id, frame, created_at, owner_user_id FROM outbox_legacy WHERE owner_user_id <> ''")
                }
                db.execSQL("DROP TABLE outbox_legacy")
            }
        }
    }
}
