/*
 * Bundles an account slot number and its label with that slot's push session.
 */
package app.welvitro.android.push

data class SlotPushSession(
    val slot: Int,
    val label: String,
    val session: PushSession
)
