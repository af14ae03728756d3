/*
 * Immutable UI snapshot of phone sign-in; `FirebasePhoneFlow` replaces it with `copy` on every
 * change.
 */
package app.welvitro.android.sms

internal data class FirebasePhoneState(
    val phone: String = "",
    val sending: Boolean = false,
    val codeSent: Boolean = false,
    val verifying: Boolean = false,
    val retrySeconds: Int = 0,
    val error: String? = null,
)
