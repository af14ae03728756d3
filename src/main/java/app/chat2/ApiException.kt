/*
 * Unchecked exception carrying an API error's type, HTTP-style status, retry delay and details.
 */
package app.chat2

class ApiException(
    val errorType: String?,
    val status: Int,
    message: String,
    val retryAfter: Int,
    val details: String,
) : RuntimeException(message)
