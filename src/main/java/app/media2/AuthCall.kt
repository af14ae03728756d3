/*
 * Performs one authentication request chosen by kind: Firebase phone verification, username and
 * password login, or phone code verification. Each sends the device public key from
 * EnvelopeCrypto.
 */
package app.media2

import app.chat2.ApiClient
import app.chat2.ApiException
import app.crypto.EnvelopeCrypto
import app.state.AppDataStore

class AuthCall(val owner: ChatViewModel, val arg: String, val arg2: String, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // On ApiException, registration-lock handling gets a store holding arg as flow, then the
        // error is rethrown so the caller still fails.
        0 -> try { owner.apiClient.loginWithFirebasePhone(arg, EnvelopeCrypto.getPublicKey(owner.appContext), arg2) } catch (e: ApiException) { owner.onRegistrationLock(e, AppDataStore(flow = arg)); throw e }
        // Login posts the credentials as JSON.
        1 -> owner.apiClient.registerDevice("/v1/auth/login", EnvelopeCrypto.getPublicKey(owner.appContext), ApiClient.buildJson("username" to arg, "password" to arg2))
        else -> try { owner.apiClient.verifyPhoneCode(arg, arg2, EnvelopeCrypto.getPublicKey(owner.appContext), "", "") } catch (e: ApiException) { owner.onRegistrationLock(e, AppDataStore(phone = arg, pendingRegistrationToken = e.details)); throw e }
    }
}
