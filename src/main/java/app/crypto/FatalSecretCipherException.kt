package app.crypto

/** The cipher itself can't work (its key is unavailable), so no record is to blame and callers rethrow. */
class FatalSecretCipherException(message: String, cause: Throwable? = null) : SecretCipherException(message, cause)
