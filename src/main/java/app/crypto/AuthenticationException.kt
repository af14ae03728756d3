package app.crypto

import java.security.GeneralSecurityException

/** A ciphertext whose tag does not verify under the key and associated data: altered, or sealed for something else. */
class AuthenticationException(message: String, cause: Throwable? = null) : GeneralSecurityException(message, cause)
