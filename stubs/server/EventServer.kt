// Stand-in for the app's event server (api/v1/event and api/v1/attribution), run on this machine.
package server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Checks each request's sign (MD5 of the decoded pairs sorted by key, joined as k=v&..., followed by
 * the key) and refuses a wrong one with 403. Keeps and prints the events it accepts; answers
 * attribution with the promo fields read from the request's referrer (rf).
 */
class EventServer(port: Int, private val key: String) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()

    /** The decoded fields of each accepted event batch. */
    val batches: MutableList<Map<String, String>> = CopyOnWriteArrayList()

    /** Every accepted event, in arrival order. */
    val events: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    val port: Int get() = http.address.port

    init {
        http.createContext("/api/v1/event") { handle(it, ::acceptEvents) }
        http.createContext("/api/v1/attribution") { handle(it, ::attribute) }
    }

    fun start(): EventServer = apply { http.start() }

    fun stop() = http.stop(0)

    private fun acceptEvents(fields: Map<String, String>): Map<String, Any?> {
        batches += fields
        @Suppress("UNCHECKED_CAST")
        val list = gson.fromJson(fields["events"] ?: "[]", List::class.java) as List<Map<String, Any?>>
        for (event in list) {
            println("event ${event["event"]} (promo_source=${fields["promo_source"]}): $event")
            events += event
        }
        return mapOf("c" to 0, "m" to "ok")
    }

    /** utm_source (organic when missing), utm_campaign, utm_term, utm_content, adgroup_id, campaign_id. */
    private fun attribute(fields: Map<String, String>): Map<String, Any?> {
        val referrer = parse(fields["rf"] ?: "")
        val data = mapOf(
            "source" to (referrer["utm_source"]?.ifEmpty { null } ?: "organic"),
            "campaign" to referrer["utm_campaign"].orEmpty(),
            "adgroup" to referrer["utm_term"].orEmpty(),
            "creative" to referrer["utm_content"].orEmpty(),
            "adgroup_id" to referrer["adgroup_id"].orEmpty(),
            "campaign_id" to referrer["campaign_id"].orEmpty()
        )
        println("attribution of rf=${fields["rf"]}: $data")
        return mapOf("c" to 0, "m" to "ok", "d" to data)
    }

    private fun handle(exchange: HttpExchange, answer: (Map<String, String>) -> Map<String, Any?>) {
        try {
            val fields = parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val (status, reply) = when {
                exchange.requestMethod != "POST" -> 405 to mapOf("c" to 405, "m" to "POST only")
                fields["sign"] != sign(fields) -> 403 to mapOf("c" to 403, "m" to "wrong sign")
                else -> 200 to answer(fields)
            }
            val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
            exchange.sendResponseHeaders(500, -1)
        } finally {
            exchange.close()
        }
    }

    /** What the app signs: every field but sign, sorted by key, then the key. */
    fun sign(fields: Map<String, String>): String {
        val text = TreeMap(fields - "sign").entries.joinToString("&") { "${it.key}=${it.value}" } + key
        return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }

    private fun parse(form: String): Map<String, String> =
        form.split("&").filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=').let { i -> if (i < 0) it.length else i }
            decode(it.substring(0, i)) to decode(it.substring(minOf(i + 1, it.length)))
        }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
}

/** Starts the server alone: args port (default 8080) and key (default ""). */
fun main(args: Array<String>) {
    val server = EventServer(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1) ?: "").start()
    println("Event server on http://127.0.0.1:${server.port}/ (api/v1/event, api/v1/attribution)")
}
