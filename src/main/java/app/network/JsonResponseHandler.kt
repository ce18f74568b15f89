/*
 * Turns a raw HttpResponse into an ApiResponse for the delegate. Non-2xx statuses, non-JSON
 * content types, unparsable bodies and non-zero API codes become failures, so only a 2xx JSON
 * reply with code 0 reaches onSuccess. onStart and onFailure pass straight through.
 */
package app.network

import app.events.BooleanResultForwarder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.util.Logger
import java.lang.reflect.Type
import java.nio.charset.Charset

internal class JsonResponseHandler(delegate: BooleanResultForwarder, client: ApiClient) : ResultCallback<HttpResponse> {
    private val client: ApiClient = client
    private val delegate: ResultCallback<ApiResponse<Any>> = delegate
    /**
     * Data is parsed as plain Any, so Gson fills "d" with its generic maps, lists, numbers and
     * strings.
     */
    private val responseType: Class<Any> = Any::class.java

    override fun onStart() {
        this.delegate.onStart()
    }
    override fun onFailure(exception: AppException) {
        this.delegate.onFailure(exception)
    }

    override fun onSuccess(value: HttpResponse) {
        val response = value
        Logger.d(this.client.javaClass.name, "onResponse response: " + response)
        if (response.code in 200..299) {
            // The test is a case-insensitive substring match, so "Application/JSON; charset=utf-8"
            // passes. A missing content type counts as empty and fails with HttpException(-1, "").
            if (!(response.contentType ?: "").contains("application/json", true)) {
                this.delegate.onFailure(HttpException(-1, ""))
                return
            }
            val type: Type = TypeToken.getParameterized(ApiResponse::class.java, responseType).type
            val bytes = response.body.bytes ?: ByteArray(0)
            // A body that is not an ApiResponse (malformed or empty) is reported as a failure.
            val res: ApiResponse<Any> = try {
                Gson().fromJson(String(bytes, Charset.forName("utf-8")), type)
            } catch (e: Exception) {
                this.delegate.onFailure(HttpException(-1, e.message))
                return
            }
            Logger.d(ApiClient::class.java.name, "res: " + res)
            if (res.isSuccess()) {
                // The flag is stored before the delegate runs, so the delegate already sees the
                // updated value; a reply without is_login leaves the stored flag unchanged.
                val isLogin = res.getIsLogin()
                if (isLogin != null) {
                    AppPrefs.isLogin = isLogin
                }
                this.delegate.onSuccess(res)
                return
            }
            // For example, {"c":3,"m":"x"} fails with ApiException(3, "x").
            this.delegate.onFailure(ApiException(res.getCode(), res.getMessage()))

        } else {
            this.delegate.onFailure(HttpException(response.code, response.message))
        }
    }

}
