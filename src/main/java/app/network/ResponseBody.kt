/*
 * Wraps a reply's raw bytes, which may be null.
 */
package app.network

internal class ResponseBody(val bytes: ByteArray?)
