/*
 * Drives an SMS phone sign-in. `send` validates the number, opens an attempt through the gate and
 * builds callbacks, then `request` and `startVerify` hand those callbacks to Firebase. The code
 * then arrives either through a callback or through `verify`, and both paths meet in `exchange`,
 * which signs in and fetches an ID token. `finish` signs out and then passes the token to
 * `onToken` or shows an error. Every callback and listener first checks that its attempt is still
 * current, so results from a cancelled or replaced attempt are dropped. `tick` recomputes the
 * resend countdown and abandons a send that has stalled.
 */
package app.welvitro.android.sms

import android.app.Activity
import android.os.SystemClock
import androidx.compose.runtime.mutableStateOf
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseOptions
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import java.util.concurrent.TimeUnit

internal class FirebasePhoneFlow(
    private val onToken: (String?) -> Unit,
) {
    /**
     * Every change replaces the whole immutable state object through a Compose snapshot value, so
     * readers see consistent snapshots.
     */
    private val stateHolder = mutableStateOf(FirebasePhoneState())
    val state: FirebasePhoneState get() = stateHolder.value
    private val gate = PhoneAttemptGate()
    /**
     * Attempt id used by `verify`; the callbacks capture their own copy of the id instead.
     */
    private var attempt = 0L
    /**
     * Set only by `onCodeSent` or the auto-retrieval timeout; `verify` does nothing while it is
     * null.
     */
    private var verificationId: String? = null
    private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null
    /**
     * Time of the last send, used by `tick` for the 90-second sending timeout.
     */
    private var startedAt = 0L

    private fun setState(value: FirebasePhoneState) { stateHolder.value = value }

    fun send(activity: Activity, input: String) {
        // An unparseable number sets an error without touching the gate, so the previous attempt
        // and countdown stay as they were.
        val phone = firebasePhoneNumber(input) ?: return setState(
            state.copy(error = firebasePhoneError("ERROR_INVALID_PHONE_NUMBER")),
        )
        // A credential exchange from any instance blocks new sends until `finish` clears the
        // shared owner.
        if (credentialOwner != null) return setState(
            state.copy(error = "Önceki doğrulama tamamlanıyor. Biraz sonra tekrar dene."),
        )
        // When the gate returns null, the call returns without changing state.
        val nextAttempt = gate.start(SystemClock.elapsedRealtime()) ?: return
        attempt = nextAttempt
        verificationId = null
        startedAt = SystemClock.elapsedRealtime()
        // Replaces the whole state, which drops any earlier error and `codeSent` flag, and starts
        // the countdown at 60 to match the 60-second provider timeout below.
        setState(FirebasePhoneState(phone = phone, sending = true, retrySeconds = 60))
        callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) {
                // Ignored once verifying, so a late code cannot overwrite the id or state of an
                // exchange already in progress.
                if (!gate.current(nextAttempt) || state.verifying) return
                verificationId = id
                setState(state.copy(sending = false, codeSent = true, error = null))
            }
            override fun onCodeAutoRetrievalTimeOut(id: String) {
                if (!gate.current(nextAttempt) || state.verifying) return
                verificationId = id
                // Clearing `callbacks` means a later `request` from `resume` returns early for
                // this attempt.
                callbacks = null
                setState(state.copy(sending = false, codeSent = true))
            }
            // Instant or auto-retrieved credentials skip `verify` and go straight to `exchange`
            // with the captured attempt id.
            override fun onVerificationCompleted(credential: PhoneAuthCredential) = exchange(nextAttempt, credential)
            override fun onVerificationFailed(e: FirebaseException) {
                if (!gate.current(nextAttempt) || state.verifying) return
                // Cancels the attempt, so every later callback from it is ignored.
                gate.cancel(); callbacks = null; verificationId = null
                setState(state.copy(sending = false, codeSent = false, error = e.safeError()))
            }
        }
        request(activity)
    }

    fun verify(code: String) {
        // Only exactly six digits pass; for example, "12345" or "12 3456" is dropped with no
        // feedback.
        if (!Regex("^[0-9]{6}$").matches(code)) return
        val id = verificationId ?: return
        exchange(attempt, PhoneAuthProvider.getCredential(id, code))
    }

    fun tick() {
        val now = SystemClock.elapsedRealtime()
        // Rounds up to whole seconds: with 1,500 ms left, (1500+999)/1000 = 2, and once `resendAt`
        // has passed the value clamps to 0.
        setState(state.copy(retrySeconds = ((gate.resendAt - now + 999) / 1000).coerceAtLeast(0).toInt()))
        // A send that has produced no code and no failure after 90 s is abandoned; this is longer
        // than the 60 s provider timeout.
        if (state.sending && now - startedAt >= 90_000L) {
            gate.cancel(); callbacks = null
            setState(state.copy(sending = false, error = "Doğrulama zaman aşımına uğradı. Yeniden SMS isteyebilirsin."))
        }
    }

    fun resume(activity: Activity) {
        tick()
        // Re-issues the request with the stored callbacks when the gate allows it.
        if (gate.canReattach(SystemClock.elapsedRealtime())) request(activity)
    }

    fun cancel() {
        gate.cancel(); verificationId = null; callbacks = null
        // Keeps only the countdown, so the resend wait keeps running after cancel.
        setState(FirebasePhoneState(retrySeconds = state.retrySeconds))
    }

    private fun request(activity: Activity) {
        // Taking a copy of the callbacks lets the listener detect whether `send` or `cancel`
        // replaced them in the meantime.
        val currentCallbacks = callbacks ?: return
        try {
            val auth = phoneAuth()
            auth.setLanguageCode("tr")
            auth.a().addOnCompleteListener(activity) {
                // Only start verification if this attempt is still the active one.
                if (gate.current(attempt) && callbacks === currentCallbacks) {
                    startVerify(activity, auth, currentCallbacks)
                }
            }
        } catch (_: Exception) {
            // Any synchronous failure ends the attempt and points the user to password sign-in
            // instead.
            gate.cancel(); callbacks = null
            setState(state.copy(sending = false, error = "Telefon doğrulaması başlatılamadı. Şifreyle giriş yapabilirsin."))
        }
    }

    private fun startVerify(
        activity: Activity,
        auth: FirebaseAuth,
        currentCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks,
    ) {
        try {
            PhoneAuthOptions.newBuilder(auth)
                .setPhoneNumber(state.phone)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(activity)
                .setCallbacks(currentCallbacks)
                .build()
                .let(PhoneAuthProvider::verifyPhoneNumber)
        } catch (_: Exception) {
            gate.cancel()
            callbacks = null
            setState(state.copy(sending = false, error = "Telefon doğrulaması başlatılamadı. Şifreyle giriş yapabilirsin."))
        }
    }

    private fun exchange(attemptId: Long, credential: PhoneAuthCredential) {
        // Three guards must pass: the attempt is still current, no exchange is running in any
        // instance, and the gate accepts a credential for this attempt. If any fails, the
        // credential is dropped.
        if (!gate.current(attemptId) || credentialOwner != null || !gate.beginCredential(attemptId)) return
        // A fresh identity object, so `finish` can tell its own completion apart from a stale one.
        val owner = Any()
        credentialOwner = owner
        setState(state.copy(sending = false, verifying = true, error = null))
        // If the auth instance cannot be obtained, `finish` runs with no auth to sign out and a
        // generic error.
        val auth = try { phoneAuth() } catch (_: Exception) {
            finish(attemptId, owner, null, null, firebasePhoneError(null))
            return
        }
        try {
            auth.signInWithCredential(credential).addOnCompleteListener { signIn ->
                val user = if (signIn.isSuccessful) signIn.result?.user else null
                // A failed sign-in, a missing user or a changed attempt falls to the else branch,
                // which reports the sign-in exception.
                if (gate.current(attemptId) && signIn.isSuccessful && user != null)
                    try {
                        // Passing false lets Firebase return a cached token instead of forcing a
                        // refresh.
                        user.getIdToken(false)
                            .addOnCompleteListener { result ->
                                val idToken = if (result.isSuccessful) result.result?.token else null
                                finish(attemptId, owner, auth, idToken, result.exception.safeError())
                            }
                    } catch (_: Exception) {
                        finish(attemptId, owner, auth, null, firebasePhoneError(null))
                    }
                else finish(attemptId, owner, auth, null, signIn.exception.safeError())
            }
        } catch (_: Exception) { finish(attemptId, owner, auth, null, firebasePhoneError(null)) }
    }

    private fun finish(attemptId: Long, owner: Any, auth: FirebaseAuth?, idToken: String?, error: String?) {
        // Only the exchange that set the owner may clean up; a duplicate or late completion
        // returns here.
        if (credentialOwner !== owner) return
        // Signs out on every path that reached sign-in, so only the ID token leaves this flow.
        if (auth != null) runCatching { auth.signOut() }
        credentialOwner = null
        // Released before the current-attempt check, so a cancelled attempt still frees the gate.
        gate.endCredential(attemptId)
        if (!gate.current(attemptId)) return
        setState(state.copy(verifying = false))
        // On success the attempt is closed before `onToken`, so nothing more can fire for it; a
        // blank token counts as a failure.
        if (!idToken.isNullOrBlank()) {
            gate.cancel(); verificationId = null; callbacks = null
            setState(state.copy(codeSent = false))
            onToken(idToken)
        } else setState(state.copy(error = error))
    }

    private fun Exception?.safeError(): String? {
        // Maps exception types to error codes; anything else, including null, gives
        // `firebasePhoneError(null)`.
        val code = when (this) {
            is FirebaseTooManyRequestsException -> "ERROR_TOO_MANY_REQUESTS"
            is FirebaseNetworkException -> "ERROR_NETWORK_REQUEST_FAILED"
            is FirebaseAuthException -> firebaseAuthFailureCode(errorCode, message)
            is FirebaseException -> firebaseAuthFailureCode(null, message)
            else -> null
        }
        return firebasePhoneError(code)
    }

    // Uses a separate Firebase app with its own API key for phone auth when a key is configured.
    private fun phoneAuth(): FirebaseAuth {
        val app = FirebaseApp.getInstance()
        val context = app.applicationContext
        if ("YOUR_FIREBASE_API_KEY".isBlank()) return FirebaseAuth.getInstance(app)
        // Reuses the named secondary app if it already exists, because initializing the same name
        // twice throws.
        val existing = FirebaseApp.getApps(context).find { it.name == "whyo-phone-auth" }
        val phone = existing ?: FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder(app.options).setApiKey("YOUR_FIREBASE_API_KEY").build(),
            "whyo-phone-auth",
        )
        return FirebaseAuth.getInstance(phone)
    }

    companion object {
        // Shared across instances so only one credential exchange runs at a time.
        private var credentialOwner: Any? = null
    }
}
