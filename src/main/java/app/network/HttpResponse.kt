/*
 * Holds one HTTP reply; toString prints only code, message and content type, leaving out request,
 * headers and body.
 */
package app.network

internal class HttpResponse(
    val request: HttpRequest,
    val code: Int,
    val message: String?,
    val contentType: String?,
    val headers: Map<String?, List<String>>?,
    val body: ResponseBody
) {
    override fun toString(): String = "HttpResponse(code=$code, message=$message, contentType=$contentType)"
}
