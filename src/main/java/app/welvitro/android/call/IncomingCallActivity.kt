/*
 * Shows the full-screen incoming-call screen, also over the lock screen, and turns the user's
 * answer into a launch of MainActivity. Each intent, from onCreate or onNewIntent, goes through
 * showIncomingCall. That method closes any earlier session, claims the pending call and finishes
 * when that call ends or cannot be claimed. finishWithAnswer and onDestroy also close the session,
 * so at most one gate is held at a time.
 */
package app.welvitro.android.call

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.currentComposer
import app.welvitro.android.MainActivity
import app.call4.CallHelpers
import app.call4.CallTimeoutGate
import app.call4.IncomingCallContent
import app.call4.IncomingCallNotifier
import app.chat2.AccountStore

class IncomingCallActivity : ComponentActivity() {
  internal var activeSession: CallTimeoutGate? = null

  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(AccountStore.withActiveAccount(base))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // FLAG_SECURE keeps the call screen out of screenshots and recent-apps previews.
    window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    // From O_MR1 the lock-screen behaviour goes through the activity setters. Older releases use the
    // equivalent window flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      setTurnScreenOn(true)
      setShowWhenLocked(true)
    } else {
      window.addFlags(
          WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
              WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
              WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
    }
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    // The null callback means the result of the keyguard dismissal request is never observed.
    getSystemService(KeyguardManager::class.java)?.requestDismissKeyguard(this, null)
    enableEdgeToEdge()
    showIncomingCall(intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replacing the stored intent matters because finishWithAnswer copies the call extras from
    // intent, and those must be the newest call's.
    setIntent(intent)
    showIncomingCall(intent)
  }

  override fun onDestroy() {
    activeSession?.close()
    activeSession = null
    super.onDestroy()
  }

  fun showIncomingCall(intent: Intent) {
    activeSession?.close()
    activeSession = null
    val callId = intent.getStringExtra("whyo.call_id").orEmpty()
    val conversationId = intent.getStringExtra("whyo.conversation_id").orEmpty()
    val caller =
        intent.getStringExtra("whyo.caller").orEmpty().ifBlank { "Whyo" }
    val media = intent.getStringExtra("whyo.media").orEmpty()
    val video = media == "video"
    IncomingCallNotifier.showIncomingCall(
        context = this,
        callId = callId,
        conversationId = conversationId,
        caller = caller,
        media = media,
        showNotification = false,
    )
    val generation = CallHelpers.trimOrFallback(callId, conversationId)
    // The callback ignores ended keys that belong to other calls and finishes only on this call's
    // key. If no pending call can be claimed, the screen finishes at once and no content is set.
    activeSession =
        IncomingCallNotifier.claimPendingCall(callId, conversationId) { endedKey: String ->
          if (endedKey == generation) finish()
        } ?: return finish()

    // Kind 0 themes the screen; its Answer and Decline call finishWithAnswer.
    setContent { IncomingCallContent(caller, video, this, 0).invoke(u2.q_2.of(currentComposer), 0) }
  }

  fun finishWithAnswer(accept: Boolean) {
    activeSession?.close()
    activeSession = null
    // The answer and reject extras are always opposite. The call extras are copied raw from the
    // intent, so a blank caller is passed on as it came, not as the fallback label.
    startActivity(
        Intent(this, MainActivity::class.java)
            .addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            .putExtra("whyo.accept_call", accept)
            .putExtra("whyo.reject_call", !accept)
            .putExtra("whyo.call_id", intent.getStringExtra("whyo.call_id"))
            .putExtra(
                "whyo.conversation_id",
                intent.getStringExtra("whyo.conversation_id"))
            .putExtra("whyo.caller", intent.getStringExtra("whyo.caller"))
            .putExtra("whyo.media", intent.getStringExtra("whyo.media")))
    finish()
  }

  companion object {
    // Read by the call4 content classes before they touch this activity.
    @JvmField val initMarker = 0
  }
}
