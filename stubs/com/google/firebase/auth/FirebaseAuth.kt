// Stands in for Firebase Auth's phone sign-in (com.google.firebase.auth), which is not served here.
// There is no Firebase project on the host: the code goes out through the app's backend (POST
// /v1/auth/phone/send, as ApiClient calls it, over OkHttp with the same headers), and the backend
// stand-in checks the code the user types and hands out the ID token for it (POST /_stub/firebase/token),
// which /v1/auth/phone/firebase then accepts. FirebaseAuth.backendUrl says where the backend is.
package com.google.firebase.auth

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseTooManyRequestsException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * verifyPhoneNumber posts the send on a worker thread and records, in memory, which phone each
 * returned verification id belongs to. signInWithCredential only works after that call in the same
 * process: it posts the phone and typed code, keeps the user in memory, and posts every result to
 * the main thread.
 */
open class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)

class PhoneAuthCredential internal constructor(val verificationId: String, val smsCode: String?)

class GetTokenResult internal constructor(val token: String?)

class FirebaseUser internal constructor(val uid: String, val phoneNumber: String?, private val idToken: String) {
    /**
     * forceRefresh is ignored and the token handed out at sign-in always comes back, whereas
     * Firebase fetches a fresh token when forced or when the cached one has expired.
     */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = TaskCompletionSource<GetTokenResult>().apply {
        setResult(GetTokenResult(idToken))
    }.task
}

interface AuthResult {
    val user: FirebaseUser?
}

class FirebaseAuth private constructor(val app: FirebaseApp) {
    var languageCode: String? = null
        private set
    @Volatile var currentUser: FirebaseUser? = null
        private set
    @Volatile internal var recaptchaToken: String? = null

    fun setLanguageCode(languageCode: String) { this.languageCode = languageCode }

    /** initializeRecaptchaConfig under its R8 name: fetches the reCAPTCHA token the send carries. */
    fun a(): Task<Void?> {
        val done = TaskCompletionSource<Void?>()
        val application = app.applicationContext as Application
        Recaptcha.fetchTaskClient(application, app.options.applicationId)
            .onSuccessTask { client -> client.executeTask(RecaptchaAction.custom("sendVerificationCode")) }
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    recaptchaToken = task.result
                    done.setResult(null)
                } else {
                    done.setException(task.exception ?: FirebaseException("reCAPTCHA failed"))
                }
            }
        return done.task
    }

    /** Checks the typed code against the backend; on success the verified phone is signed in. */
    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> {
        val result = TaskCompletionSource<AuthResult>()
        // Only ids recorded by verifyPhoneNumber in this process are known here, so an id kept
        // across a restart is rejected, unlike Firebase, which checks verification ids on its
        // servers.
        val phone = PhoneAuthProvider.phoneFor(credential.verificationId)
        if (phone == null || credential.smsCode.isNullOrBlank()) {
            result.setException(FirebaseAuthException("ERROR_INVALID_VERIFICATION_ID", "The verification ID is invalid."))
            return result.task
        }
        WORKER.execute {
            try {
                val answer = post(
                    "/_stub/firebase/token",
                    JSONObject().put("phone", phone).put("code", credential.smsCode),
                    "ERROR_INVALID_VERIFICATION_CODE",
                )
                val token = answer.optString("id_token").ifBlank {
                    throw FirebaseAuthException("ERROR_INTERNAL_ERROR", "No ID token in the answer")
                }
                // The phone number doubles as the uid here, unlike Firebase, which assigns its own
                // user id.
                val user = FirebaseUser(phone, phone, token)
                currentUser = user
                MAIN.post { result.setResult(object : AuthResult { override val user = user }) }
            } catch (e: Exception) {
                MAIN.post { result.setException(e) }
            }
        }
        return result.task
    }

    /**
     * Only the in-memory user is cleared, and no auth state listener is told; Firebase also keeps
     * the signed-in user across restarts.
     */
    fun signOut() { currentUser = null }

    /** Posts JSON to the backend like ApiClient does, and maps its failures to Firebase's exceptions. */
    internal fun post(route: String, body: JSONObject, rejectedCode: String): JSONObject {
        val request = Request.Builder()
            .url(backendUrl.trimEnd('/') + route)
            .header("X-Platform", "android")
            .header("X-Device-Name", "Android Relay")
            .header("X-Whyo-App", "85")
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        val response = try {
            HTTP.newCall(request).execute()
        } catch (e: IOException) {
            throw FirebaseNetworkException("A network error has occurred: ${e.message}")
        }
        response.use {
            val text = it.body?.string().orEmpty()
            val json = runCatching { JSONObject(text) }.getOrElse { JSONObject() }
            if (it.isSuccessful) return json
            // The backend answers errors as {error:{code,message}}.
            val error = json.optJSONObject("error")
            val message = error?.optString("message").orEmpty().ifBlank { "HTTP ${it.code}" }
            throw when (it.code) {
                429 -> FirebaseTooManyRequestsException("ERROR_TOO_MANY_REQUESTS: $message")
                in 400..499 -> FirebaseAuthException(rejectedCode, message)
                else -> FirebaseException("ERROR_INTERNAL_ERROR: $message")
            }
        }
    }

    companion object {
        /** The backend the code goes through. */
        @JvmStatic var backendUrl: String = "https://api.example"

        private val instances = ConcurrentHashMap<String, FirebaseAuth>()
        private val HTTP = OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS).build()
        internal val WORKER = Executors.newCachedThreadPool { r -> Thread(r, "firebase-auth").apply { isDaemon = true } }
        internal val MAIN = Handler(Looper.getMainLooper())

        @JvmStatic fun getInstance(): FirebaseAuth = getInstance(FirebaseApp.getInstance())

        @JvmStatic fun getInstance(app: FirebaseApp): FirebaseAuth = instances.getOrPut(app.name) { FirebaseAuth(app) }
    }
}

class PhoneAuthOptions private constructor(
    val auth: FirebaseAuth,
    val phoneNumber: String,
    val timeoutMillis: Long,
    val activity: Activity?,
    val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks,
) {
    class Builder internal constructor(private val auth: FirebaseAuth) {
        private var phone: String? = null
        private var timeoutMillis = 0L
        private var activity: Activity? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String): Builder = apply { phone = phoneNumber }
        fun setTimeout(timeout: Long, unit: TimeUnit): Builder = apply { timeoutMillis = unit.toMillis(timeout) }
        fun setActivity(activity: Activity): Builder = apply { this.activity = activity }
        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks): Builder = apply { this.callbacks = callbacks }

        fun build(): PhoneAuthOptions {
            val number = requireNotNull(phone) { "You must provide a phone number" }
            val cb = requireNotNull(callbacks) { "You must specify callbacks on your PhoneAuthOptions" }
            require(timeoutMillis in 0..120_000) { "We only support 0-120 seconds for sms-auto-retrieval timeout" }
            return PhoneAuthOptions(auth, number, timeoutMillis, activity, cb)
        }
    }

    companion object {
        @JvmStatic fun newBuilder(auth: FirebaseAuth): Builder = Builder(auth)
    }
}

object PhoneAuthProvider {
    class ForceResendingToken internal constructor()

    abstract class OnVerificationStateChangedCallbacks {
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
        open fun onCodeAutoRetrievalTimeOut(verificationId: String) {}
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
    }

    // Which phone each verification id was sent to; the verify route checks the code by phone.
    private val phones = ConcurrentHashMap<String, String>()

    internal fun phoneFor(verificationId: String): String? = phones[verificationId]

    @JvmStatic fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential =
        PhoneAuthCredential(verificationId, smsCode)

    /** Asks the backend to send the code; the callbacks run on the main thread. */
    @JvmStatic fun verifyPhoneNumber(options: PhoneAuthOptions) {
        val auth = options.auth
        val callbacks = options.callbacks
        FirebaseAuth.WORKER.execute {
            try {
                val body = JSONObject().put("phone", options.phoneNumber).put("channel", "sms")
                auth.recaptchaToken?.let { body.put("recaptcha_token", it) }
                val answer = auth.post("/v1/auth/phone/send", body, "ERROR_INVALID_PHONE_NUMBER")
                val id = listOf("verification_id", "request_id", "id").map { answer.optString(it) }
                    .firstOrNull { it.isNotBlank() } ?: java.util.UUID.randomUUID().toString()
                phones[id] = options.phoneNumber
                FirebaseAuth.MAIN.post { callbacks.onCodeSent(id, ForceResendingToken()) }
                // No SMS is read on the host, so auto-retrieval always times out.
                FirebaseAuth.MAIN.postDelayed({ callbacks.onCodeAutoRetrievalTimeOut(id) }, options.timeoutMillis)
            } catch (e: FirebaseException) {
                FirebaseAuth.MAIN.post { callbacks.onVerificationFailed(e) }
            } catch (e: Exception) {
                FirebaseAuth.MAIN.post { callbacks.onVerificationFailed(FirebaseException(e.message ?: "ERROR_INTERNAL_ERROR")) }
            }
        }
    }
}
