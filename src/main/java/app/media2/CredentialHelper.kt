/*
 * Wraps the callback-based system CredentialManager in suspend functions. Each call puts the
 * server's JSON into a bundle under the request key, shows the system sheet over the activity,
 * suspends until the callback arrives, and returns the response JSON from the result bundle.
 * Cancelling the coroutine cancels the system request, and a failure reported by the system is
 * thrown from the suspended call. manager() throws first if the device has no credential service.
 */
package app.media2

import android.app.Activity
import android.content.Context
import android.credentials.CreateCredentialException
import android.credentials.CreateCredentialRequest
import android.credentials.CreateCredentialResponse
import android.credentials.CredentialManager
import android.credentials.CredentialOption
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Passkeys through the system's credential manager (Android 14 and up): [createCredential] registers a new one
 * from the server's WebAuthn creation options, [getCredential] signs with one from its request options; each
 * answers the WebAuthn response JSON the server's finish step takes.
 */
class CredentialHelper(private val context: Context) {

    suspend fun createCredential(activity: Activity, requestJson: String): String {
        val manager = manager()
        val data = Bundle().apply { putString(REQUEST_JSON, requestJson) }
        // The same bundle serves as both the credential data and the candidate query data.
        val request = CreateCredentialRequest.Builder(PUBLIC_KEY, data, data).build()
        val response = suspendCancellableCoroutine<CreateCredentialResponse> { cont ->
            val cancel = CancellationSignal()
            // Ties the system request to the coroutine, so leaving the screen stops a pending
            // sheet.
            cont.invokeOnCancellation { cancel.cancel() }
            // Runnable::run runs the callback on whichever thread the system uses; resuming the
            // continuation works from any thread.
            manager.createCredential(activity, request, cancel, Runnable::run, object : OutcomeReceiver<CreateCredentialResponse, CreateCredentialException> {
                override fun onResult(result: CreateCredentialResponse) = cont.resume(result)
                // The caller's createCredential call then throws this exception, for example when
                // the user closes the sheet.
                override fun onError(error: CreateCredentialException) = cont.resumeWithException(error)
            })
        }
        // If the result bundle lacks the registration JSON, this throws instead of returning an
        // empty response.
        return response.data.getString(REGISTRATION_RESPONSE_JSON) ?: throw IllegalStateException("Passkey oluşturulamadı")
    }

    suspend fun getCredential(activity: Activity, requestJson: String): String {
        val manager = manager()
        val data = Bundle().apply { putString(REQUEST_JSON, requestJson) }
        // The request has one public-key option; the outer bundle stays empty.
        val request = GetCredentialRequest.Builder(Bundle())
            .addCredentialOption(CredentialOption.Builder(PUBLIC_KEY, data, data).build())
            .build()
        val response = suspendCancellableCoroutine<GetCredentialResponse> { cont ->
            val cancel = CancellationSignal()
            cont.invokeOnCancellation { cancel.cancel() }
            manager.getCredential(activity, request, cancel, Runnable::run, object : OutcomeReceiver<GetCredentialResponse, GetCredentialException> {
                override fun onResult(result: GetCredentialResponse) = cont.resume(result)
                override fun onError(error: GetCredentialException) = cont.resumeWithException(error)
            })
        }
        // The authentication JSON is in the returned credential's data, not in the response
        // itself.
        return response.credential.data.getString(AUTHENTICATION_RESPONSE_JSON) ?: throw IllegalStateException("Passkey okunamadı")
    }

    // Before Android 14, or where the system has no credential service, passkeys can't be used on this phone.
    private fun manager(): CredentialManager =
        (if (Build.VERSION.SDK_INT >= 34) context.getSystemService(CredentialManager::class.java) else null)
            ?: throw IllegalStateException("Bu cihaz passkey desteklemiyor")

    private companion object {
        // The credential type and bundle keys passkey providers read (those of androidx.credentials).
        const val PUBLIC_KEY = "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL"
        // These keys must match the ones passkey providers read, so they cannot be renamed.
        const val REQUEST_JSON = "androidx.credentials.BUNDLE_KEY_REQUEST_JSON"
        const val REGISTRATION_RESPONSE_JSON = "androidx.credentials.BUNDLE_KEY_REGISTRATION_RESPONSE_JSON"
        const val AUTHENTICATION_RESPONSE_JSON = "androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON"
    }
}
