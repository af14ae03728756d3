package app.account

/** Names of per-account files: a tag like "@acct3" and the name carrying it. */
object AccountNames {
    fun tagFor(accountId: Int, prefix: String): String = prefix + accountId

    /** Appends the suffix to a database or prefs name, as the slot prefs names do; "" leaves it unchanged. */
    fun withSuffix(name: String, suffix: String): String = name + suffix
}
