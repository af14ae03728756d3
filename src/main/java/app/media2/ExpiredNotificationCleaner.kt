/*
 * Periodic upkeep for ChatViewModel: every 15 seconds it either reloads scheduled messages or
 * sends those whose time has come, and the collector functions bind four shared flows to
 * collectors tagged 0 or 1.
 */
package app.media2

import android.app.NotificationManager
import app.livelocation.SharedFlows
import kotlinx.coroutines.delay

// Süresi dolan zamanlanmış mesajları 15 saniyede bir gönderir ve bildirimlerini kaldırır.
internal suspend fun ChatViewModel.cleanExpiredNotifications() {
    delay(15000L)
    while (true) {
        // When folderListDirty is false the list is only reloaded, and nothing is sent on this
        // pass.
        if (!folderListDirty) {
            loadScheduledMessages()
        } else {
            val items = folderList.value
            val now = System.currentTimeMillis()
            // An item whose at equals now counts as due, e.g. at 1000 with now 1000.
            val due = items.filter { it.at <= now }
            if (due.isNotEmpty()) {
                val remaining = items.filter { it.at > now }
                rotateGroupKey(remaining)
                appContext.getSystemService(NotificationManager::class.java)?.cancel(7301)
                for (item in due) {
                    // Due items whose conversationId matches no conversation are not sent.
                    conversations.find { it.id == item.conversationId }?.let { sendMessage("text", item.body, it) }
                }
            }
        }
        delay(15000L)
    }
}

// Paylaşılan akışları dinler; bu çağrılar hiç dönmez.
internal suspend fun ChatViewModel.collectPrimaryEvents() {
    SharedFlows.liveLocationUpdates.collect(StateCollector(this, 0))
}

internal suspend fun ChatViewModel.collectPrimarySignals() {
    SharedFlows.sharingStateChanges.collect(SignalCollector(this, 0))
}

internal suspend fun ChatViewModel.collectSecondaryEvents() {
    SharedFlows.messages.collect(StateCollector(this, 1))
}

internal suspend fun ChatViewModel.collectSecondarySignals() {
    SharedFlows.sessionUpdates.collect(SignalCollector(this, 1))
}
