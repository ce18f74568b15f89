/*
 * Carries an HTTP status, or a -1 code, with a message as an AppException, and is compared and
 * hashed by those two values only.
 */
package app.network

internal class HttpException(val code: Int = -1, val errorMessage: String? = "") : AppException(errorMessage) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is HttpException) {
            return false
        }
        if (this.code != other.code) {
            return false
        }
        if (this.errorMessage != other.errorMessage) {
            return false
        }
        return true
    }
    /**
     * Code -1 with an empty message hashes to -31, since the empty string hashes to 0.
     */
    override fun hashCode(): Int {
        val i = Integer.hashCode(this.code) * 31
        return (this.errorMessage?.hashCode() ?: 0) + i
    }
    override fun toString(): String {
        return "HttpException(c=" + this.code + ", m=" + this.errorMessage + ")"
    }
}
