package app.crypto

import java.security.GeneralSecurityException

/** A stored secret ciphertext that can't be opened; SecretHistoryStore drops the record that holds it. */
open class SecretCipherException(message: String, cause: Throwable? = null) : GeneralSecurityException(message, cause)
