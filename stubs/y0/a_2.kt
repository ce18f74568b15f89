// Stand-in for the transport runtime's database error.
package y0

class a_2(message: String, cause: Throwable) : RuntimeException(message, cause)
