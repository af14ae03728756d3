/*
 * Checks CloudDatabaseHelper's schema handling on files built by hand. One test writes a version-1
 * outbox and opens it at version 2 to see which rows the upgrade keeps. The other test shows that
 * reopening an existing file with a higher version but the same last argument throws.
 */
package app.chat2

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloudDatabaseHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun outboxUpgradeKeepsOnlyOwnedRowsOncePerClientId() {
        val name = "outbox-upgrade.db"
        // Removes any file left by an earlier run, so the helper really finds a version-1 database
        // and runs its upgrade.
        context.deleteDatabase(name)
        // A schema-1 outbox: owner column present, one row without an owner, one duplicate client id.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name).apply { parentFile?.mkdirs() }, null).use { db ->
            db.execSQL("CREATE TABLE outbox (client_id TEXT NOT NULL, frame TEXT NOT NULL, created_at INTEGER NOT NULL, owner_user_id TEXT NOT NULL)")
            // Client id c1 appears twice (frames a and b, created 1 and 2), and c2 has an empty
            // owner; only the first c1 row is expected to survive.
            db.execSQL("INSERT INTO outbox VALUES ('c1', 'a', 1, 'u1'), ('c1', 'b', 2, 'u1'), ('c2', 'c', 3, '')")
            // Stamps the file as version 1, so opening it at version 2 below takes the upgrade
            // path.
            db.version = 1
        }
        val db = CloudDatabaseHelper(context, name, null, 2, 2).writableDatabase
        db.rawQuery("SELECT client_id, frame, owner_user_id FROM outbox", null).use { c ->
            assertEquals(1, c.count)
            c.moveToFirst()
            assertEquals(listOf("c1", "a", "u1"), listOf(c.getString(0), c.getString(1), c.getString(2)))
        }
    }

    @Test(expected = IllegalStateException::class)
    fun secretHistoryHasNoUpgradePath() {
        val name = "secret-history.db"
        context.deleteDatabase(name)
        // The file is first created at version 1 with last argument 1, then reopened at 2 with the
        // last argument still 1, which must throw IllegalStateException.
        CloudDatabaseHelper(context, name, null, 1, 1).writableDatabase.close()
        CloudDatabaseHelper(context, name, null, 2, 1).writableDatabase
    }
}
