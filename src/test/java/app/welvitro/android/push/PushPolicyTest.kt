/*
 * Checks PushPolicy.matchSlot against two signed-in slots. A push matches only the slot whose
 * session holds both its recipient id and its device id, and gives null when either differs.
 */
package app.welvitro.android.push

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PushPolicyTest {
    private val slots = listOf(
        SlotPushSession(0, "", PushSession("t0", "u1", "d1", "http://localhost")),
        SlotPushSession(1, "İş", PushSession("t1", "u2", "d2", "http://localhost")),
    )
    private val now = 1_000_000L

    private fun push(recipient: String, device: String) =
        mapOf("recipient_id" to recipient, "device_id" to device, "type" to "message", "conversation_id" to "c1")

    @Test
    fun pushForAnotherRecipientOrDeviceIsDropped() {
        // u2 on d2 matches slot 1. u3 fails on the recipient. u1 with d2 pairs slot 0's user with
        // slot 1's device, so it matches neither slot.
        assertEquals(1, PushPolicy.matchSlot(slots, push("u2", "d2"), now, now)?.slot)
        assertNull(PushPolicy.matchSlot(slots, push("u3", "d1"), now, now))
        assertNull(PushPolicy.matchSlot(slots, push("u1", "d2"), now, now))
    }
}
