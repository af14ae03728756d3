/*
 * A trampoline opened from a push notification. It clears the notification, then switches account
 * when the push belongs to another slot. Otherwise it records the conversation and restarts
 * MainActivity in a fresh task.
 */
package app.welvitro.android.push

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import app.welvitro.android.MainActivity
import app.chat2.AccountStore

class PushOpenActivity : Activity() {

  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(AccountStore.withActiveAccount(base))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    // An id of 0 is treated as absent, so nothing is cancelled.
    val id = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0)
    if (id != 0) {
      getSystemService(NotificationManager::class.java)!!.cancel(id)
    }
    val conversation = intent.getStringExtra(EXTRA_CONVERSATION_ID).orEmpty()
    val targetSlot = intent.getIntExtra(EXTRA_ACCOUNT_SLOT, -1)
    val currentSlot = AccountStore.getActiveSlot(this)
    // A slot of -1, the default, or the current slot skips switching. Any other slot is passed to
    // switchAccount together with the conversation, and this method returns before the steps
    // below.
    if (targetSlot >= 0 && targetSlot != currentSlot) {
      AccountStore.switchAccount(this, targetSlot, conversation)
      return
    }
    AccountStore.clearUnread(this, currentSlot)
    if (conversation.isNotBlank()) {
      // The conversation is stored under active_id before MainActivity starts. apply writes to
      // disk asynchronously, but readers of these prefs in the same process see the new value at
      // once.
      getSharedPreferences("welvitro", Context.MODE_PRIVATE)
          .edit()
          .putString("active_id", conversation)
          .apply()
    }
    startActivity(
        Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra(EXTRA_PUSH_TYPE, intent.getStringExtra(EXTRA_PUSH_TYPE).orEmpty()))
    finish()
  }

  companion object {
    const val EXTRA_NOTIFICATION_ID = "whyo.notification_id"
    const val EXTRA_CONVERSATION_ID = "whyo.conversation_id"
    const val EXTRA_PUSH_TYPE = "whyo.push_type"
    const val EXTRA_ACCOUNT_SLOT = "whyo.account_slot"
  }
}
