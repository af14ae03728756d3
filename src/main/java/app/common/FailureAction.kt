package app.common

/** A failed step's answer, by kind: 11 the app lock's biometric prompt failed or was dismissed, so the PIN field stays. */
internal class FailureAction(private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Kind 11: the lock screen stays up; the PIN unlocks it.
    }
}
