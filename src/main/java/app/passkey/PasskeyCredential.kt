package app.passkey

/** A passkey of the account as the passkey card lists it: its id and its name. */
data class PasskeyCredential(val id: String, val name: String)
