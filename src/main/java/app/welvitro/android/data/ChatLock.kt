package app.welvitro.android.data

import android.content.Context
import app.chat2.AccountStore

/** Chats can be locked once the app PIN is set. */
fun isChatLockAvailable(context: Context): Boolean = AccountStore.isPinSet(context)

/** The chat is in the lock prefs' list. */
fun isChatLocked(context: Context, chatId: String): Boolean = chatId in AccountStore.getChatIds(context)
