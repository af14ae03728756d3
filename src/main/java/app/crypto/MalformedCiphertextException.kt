package app.crypto

import java.security.GeneralSecurityException

/** Bytes that are not an AeadCipher ciphertext at all: too short or of an unknown version. */
class MalformedCiphertextException(message: String) : GeneralSecurityException(message)
