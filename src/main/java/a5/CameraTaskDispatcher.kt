package a5

import android.app.Activity
import android.view.ViewParent
import app.chat2.AccountStore
import app.chat2.Slot
import app.chat2.State
import app.media2.ChatActionRunnable

/**
 * Runs one of several unrelated tasks on taskArg, chosen by taskId. Each branch casts taskArg to
 * its own type, so a mismatched pair fails with ClassCastException.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER", "NOTHING_TO_INLINE", "MemberVisibilityCanBePrivate")
class CameraTaskDispatcher(
    val taskArg: Any?,
    val taskId: Int
) : () -> Any? {

    override fun invoke(): Any? = when (taskId) {
        16 -> taskArg as ViewParent
        23 -> {
                // Adds a slot with the lowest free id (when below the limit) and switches to it
                val activity = taskArg as Activity
                val currentAccounts = AccountStore.loadAccounts(activity)
                val maxAccounts = 5
                val allowedRanges = 1..999
                // New ids come from 1..999 and at most 5 slots are kept. For example, with slots
                // 1, 2 and 4 the new id is 3; with five slots nothing is added and no switch
                // happens.
                val getUnusedId = if (currentAccounts.slots.size < maxAccounts) {
                    // The none check keeps ids unique. This returns null only when all 999 ids are
                    // taken.
                    allowedRanges.firstOrNull { id ->
                        currentAccounts.slots.none { it.slot == id }
                    }?.takeIf { it > 0 }
                } else null

                if (getUnusedId != null) {
                    val newSlots = currentAccounts.slots + Slot(getUnusedId)
                    // The active account is left as it was here. The switch below sets it to the
                    // new id only after the state is saved.
                    val newState = State(currentAccounts.active, newSlots)
                    AccountStore.saveAccounts(activity, newState)
                }
                if (getUnusedId != null) AccountStore.switchAccount(activity, getUnusedId, null)
                Unit
            }
        24 -> {
                (taskArg as ChatActionRunnable).invoke()
                Unit
            }
        // The camera-pipe, CameraX, Compose, saveable and lifecycle kinds (and 12, 15) are in
        // CameraTaskDispatcherRest.kt.
        else -> throw IllegalArgumentException("CameraTaskDispatcher kind $taskId")
    }
}
