package data

import android.content.Context
import android.content.SharedPreferences
import app.chat2.AccountStore

/** The locked chats: their ids, comma-joined under "chats" in the lock prefs beside the app PIN. */
object ChatLockStore {
    fun prefs(context: Context): SharedPreferences = AccountStore.getLockPrefs(context)

    fun lockedChats(context: Context): Set<String> = AccountStore.getChatIds(context)

    fun isLocked(context: Context, chatId: String): Boolean = chatId in lockedChats(context)
}
