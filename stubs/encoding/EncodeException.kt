// Stand-in for firebase-encoders' EncodingException (not served) under the name encoding gives it.
package encoding

class EncodeException(message: String, cause: Throwable? = null) : Exception(message, cause)
