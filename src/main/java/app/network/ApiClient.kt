/*
 * Declares ApiClient, built from an HttpRequest; its class name tags log lines.
 */
package app.network

internal class ApiClient (request: HttpRequest)
