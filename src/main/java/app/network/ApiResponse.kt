/*
 * Models the JSON envelope of an API reply. Gson maps the keys c, m, d and is_login onto code,
 * message, data and the login flag, and JsonResponseHandler branches on isSuccess.
 */
package app.network

import com.google.gson.annotations.SerializedName

internal class ApiResponse<T> {
    val exception: AppException? = null

    /**
     * Starts at -1, so a reply without "c" keeps -1 and does not count as a success.
     */
    @SerializedName("c")
    private val code: Int = -1
    @SerializedName("m")
    private val message: String? = null
    @SerializedName("d")
    private val data: T? = null
    @SerializedName("is_login")
    private val isLogin: Boolean? = null
    fun getCode(): Int {
        return this.code
    }
    fun getMessage(): String? {
        return this.message
    }
    fun getIsLogin(): Boolean? {
        return this.isLogin
    }

    /**
     * Only a code of exactly 0 counts as success; any other value fails, including the -1 default.
     */
    fun isSuccess(): Boolean {
        return this.code == 0
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ApiResponse<*>) {
            return false
        }
        if (this.code != other.code) {
            return false
        }
        if (this.message != other.message) {
            return false
        }
        if (this.data != other.data) {
            return false
        }
        if (this.isLogin != other.isLogin) {
            return false
        }
        if (this.exception != other.exception) {
            return false
        }
        return true
    }
    /**
     * Folds each field into the usual 31-multiplier hash, with null fields adding 0; code 1 with
     * everything else null steps through 31, 961, 29791 and 923521.
     */
    override fun hashCode(): Int {
        val i = Integer.hashCode(this.code) * 31
        val i2 = (i + (this.message?.hashCode() ?: 0)) * 31
        val i3 = (i2 + (this.data?.hashCode() ?: 0)) * 31
        val i4 = (i3 + (this.isLogin?.hashCode() ?: 0)) * 31
        return i4 + (this.exception?.hashCode() ?: 0)
    }
    override fun toString(): String {
        return "Res(c=" + this.code + ", m=" + this.message + ", d=" + this.data + ", isLogin=" + this.isLogin + ", appException=" + this.exception + ")"
    }
}
