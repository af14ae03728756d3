package app.chat2

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import app.account.AccountNames
import java.io.File

/**
 * Wraps a Context so databases, shared preferences and the cache directory are
 * scoped to one account. Account 0 uses an empty suffix and keeps the plain names.
 */
class AccountContext(base: Context, val accountId: Int) : ContextWrapper(base) {
    /**
     * Account 0 keeps the plain names because its suffix is empty.
     */
    val suffix: String = if (accountId == 0) "" else AccountNames.tagFor(accountId, "@acct")

    /**
     * Both overloads add the suffix, so each account opens its own database file.
     */
    override fun openOrCreateDatabase(name: String, mode: Int, factory: SQLiteDatabase.CursorFactory?): SQLiteDatabase =
        super.openOrCreateDatabase(AccountNames.withSuffix(name, suffix), mode, factory)

    override fun openOrCreateDatabase(name: String, mode: Int, factory: SQLiteDatabase.CursorFactory?, errorHandler: DatabaseErrorHandler?): SQLiteDatabase =
        super.openOrCreateDatabase(AccountNames.withSuffix(name, suffix), mode, factory, errorHandler)

    /**
     * Uses the same suffixed name as the open calls, so only this account's file is removed.
     */
    override fun deleteDatabase(name: String): Boolean = super.deleteDatabase(AccountNames.withSuffix(name, suffix))

    /**
     * The account registry prefs are shared by all accounts and keep their raw
     * name; every other prefs file gets the account suffix.
     */
    override fun getSharedPreferences(name: String, mode: Int): SharedPreferences =
        super.getSharedPreferences(if (name == "whyo.accounts") name else AccountNames.withSuffix(name, suffix), mode)

    /**
     * An account-scoped cache directory, created on demand.
     */
    override fun getCacheDir(): File {
        // Unlike the suffix, account 0 also gets its own subdirectory here.
        val dir = File(super.getCacheDir(), AccountNames.tagFor(accountId, "acct"))
        // The mkdirs result is ignored; it returns false when the directory already exists.
        dir.mkdirs()
        return dir
    }

    override fun getDatabasePath(name: String): File = super.getDatabasePath(AccountNames.withSuffix(name, suffix))
}
