package network

import org.json.JSONObject

/** A JSON request's result: the error, or the parsed body. */
class JsonResponse(val error: Exception?, val jsonObject: JSONObject?)
