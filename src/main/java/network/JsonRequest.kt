/*
 * Holds the callback contract through which a JSON request hands back its response.
 */
package network

/** A request answered with JSON. */
class JsonRequest {
    interface JsonRequestCallback {
        fun onResponse(response: JsonResponse)
    }
}
