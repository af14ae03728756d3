/*
 * Hands out EncryptedSharedPreferences instances, creating each once and keeping it in prefsCache
 * for the rest of the process. getEncryptedPrefs caches by file name, while getSlotPrefs routes
 * the active slot through it and caches every other slot under a "slot:<n>:<name>" key. Both
 * methods are synchronized on the object, which guards the plain HashMap they share.
 */
package app.chat2

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.IOException
import java.security.GeneralSecurityException

object SessionPrefs {
    /**
     * Entries are never removed, so each instance is reused for the life of the process.
     */
    val prefsCache: HashMap<String, SharedPreferences> = HashMap<String, SharedPreferences>()

    @Synchronized
    fun getEncryptedPrefs(context: Context, name: String): SharedPreferences {
        prefsCache.get(name)?.let { return it }
        val applicationContext: Context = context.applicationContext
        // A master key and preferences file are built only on a cache miss; if creation throws,
        // nothing is cached and the next call tries again.
        val key: MasterKey =
            MasterKey.Builder(applicationContext).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        val prefs: SharedPreferences =
            EncryptedSharedPreferences.create(
                applicationContext,
                name,
                key,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        prefsCache.put(name, prefs)
        return prefs
    }

    @kotlin.Throws(IOException::class, GeneralSecurityException::class)
    @Synchronized
    fun getSlotPrefs(context: Context, slot: Int): SharedPreferences {
        // The active slot shares its file's cache entry with getEncryptedPrefs (slot 0 keeps the
        // unsuffixed name).
        if (slot == AccountStore.getActiveSlot(context)) {
            return getEncryptedPrefs(context, "whyo.session.secure" + AccountStore.accountSuffix(slot))
        }
        val name: String = "whyo.session.secure" + AccountStore.accountSuffix(slot)
        // The "slot:" prefix keeps a non-active slot's entry apart from plain-name entries made by
        // getEncryptedPrefs, even for the same file name.
        val cacheKey: String = "slot:$slot:$name"
        prefsCache.get(cacheKey)?.let { return it }
        // Uses the unwrapped base context for both the master key and the file.
        val applicationContext: Context = AccountStore.unwrapBaseContext(context.applicationContext)
        val key: MasterKey =
            MasterKey.Builder(applicationContext).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        val prefs: SharedPreferences =
            EncryptedSharedPreferences.create(
                applicationContext,
                name,
                key,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        prefsCache.put(cacheKey, prefs)
        return prefs
    }
}
