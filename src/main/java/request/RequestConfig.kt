/*
 * Copies a Builder's values at construction, so later Builder changes are not seen.
 */
package request

/** The attribution server's address and signing key EventClient uses. */
class RequestConfig(builder: Builder) {
    val host: String = builder.host
    val key: String = builder.key
    val debug: Boolean = builder.debug

    class Builder {
        var host: String = ""
        var key: String = ""
        var debug: Boolean = false
    }
}
