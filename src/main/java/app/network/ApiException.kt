package app.network

/** The server answered, but with a code other than 0. */
internal class ApiException(val code: Int, message: String?) : AppException(message)
