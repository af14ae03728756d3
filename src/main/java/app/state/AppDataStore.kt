package app.state

/** What a registration-locked sign-in keeps for its PIN step: the flow, the phone and the server's pending token. */
data class AppDataStore(
    val flow: String = "",
    val phone: String = "",
    val pendingRegistrationToken: String = "",
)
