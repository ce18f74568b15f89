/*
 * The common parent type, holding only a message, that ApiException extends.
 */
package app.network

internal open class AppException(message: String?) : Exception(message)
