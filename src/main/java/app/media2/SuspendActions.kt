package app.media2

import android.app.Activity
import android.credentials.CredentialManager
import android.credentials.CredentialOption
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import app.chat2.ApiClient
import app.chat2.Session
import app.coroutines.SwitchTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The sign-in screen's activity-bound requests, by [kind]. Kind 5 (SwitchTask kind 9, "Passkey ile gir"): the
 * server's passkey options, the platform's passkey assertion for them, then the login finish (SwitchTask kind 27)
 * whose session becomes the active account; a server with passkeys off, or a device with no passkey, ends it with
 * the message.
 */
class SuspendActions(
    val activity: Activity,
    val viewModel: ChatViewModel,
    completion: Any?,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            5 -> {
                val result = runCatching {
                    val options = withContext(Dispatchers.IO) {
                        val config = viewModel.apiClient.callApi("/v1/auth/passkey/config")
                        check(config.optBoolean("enabled")) { "Passkey ile giriş bu sunucuda kapalı" }
                        viewModel.apiClient.callApi("/v1/auth/passkey/login/begin", null, "POST", ApiClient.buildJson())
                    }
                    val assertion = assertPasskey(options)
                    withContext(Dispatchers.IO) { SwitchTask(27, viewModel, assertion).invoke() as Session }
                }
                viewModel.finishSignIn(result)
            }
            else -> throw IllegalArgumentException("SuspendActions kind $kind")
        }
    }

    /** The platform's passkey answer (Credential Manager, as androidx.credentials asks it) to the server's options. */
    private suspend fun assertPasskey(options: JSONObject): JSONObject {
        // The platform's Credential Manager is there from Android 14 on.
        check(Build.VERSION.SDK_INT >= 34) { "Bu cihazda passkey kullanılamıyor" }
        val manager = activity.getSystemService(CredentialManager::class.java)
            ?: error("Bu cihazda passkey kullanılamıyor")
        val requestJson = (options.optJSONObject("publicKey") ?: options).toString()
        val data = Bundle().apply { putString("androidx.credentials.BUNDLE_KEY_REQUEST_JSON", requestJson) }
        val option = CredentialOption.Builder("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", data, data).build()
        val request = GetCredentialRequest.Builder(Bundle()).addCredentialOption(option).build()
        val response = suspendCancellableCoroutine<GetCredentialResponse> { cont ->
            val cancel = CancellationSignal()
            cont.invokeOnCancellation { cancel.cancel() }
            manager.getCredential(activity, request, cancel, activity.mainExecutor,
                object : OutcomeReceiver<GetCredentialResponse, GetCredentialException> {
                    override fun onResult(result: GetCredentialResponse) = cont.resume(result)
                    override fun onError(error: GetCredentialException) = cont.resumeWithException(error)
                })
        }
        val answer = response.credential.data.getString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON")
            ?: error("Passkey yanıtı alınamadı")
        return JSONObject(answer)
    }
}
