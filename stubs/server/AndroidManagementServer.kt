// Stand-in for the Google Android Management API, which commands real devices and can't be had
// here: the policy endpoints that data/models/policy/PolicyModel calls (get and patch of
// enterprises/<id>/policies/<id>) and the OAuth token exchange of the service credential in
// res/raw (a JWT-bearer grant). It keeps the policies it is sent, in memory, and commands no
// device. It answers on the backend stand-in's server: point calrozo.management.url at that
// address and calrozo.token.url at that address + "token".
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.zip.GZIPInputStream

class AndroidManagementServer(http: HttpServer) {
    private val gson = Gson()
    private val tokens = HashSet<String>()
    private val policies = HashMap<String, JsonObject>()

    init {
        http.createContext("/token") { exchange(it) }
        http.createContext("/v1/") { policy(it) }
    }

    /** Forgets every token and policy. */
    fun reset() {
        tokens.clear(); policies.clear()
    }

    /** Trades the credential's signed assertion (a JWT naming its issuer) for an access token. */
    private fun exchange(ex: HttpExchange) {
        val form = String(ex.requestBody.readBytes()).split('&').associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val claims = form["assertion"]?.split('.')?.takeIf { it.size == 3 }
            ?.let { JsonParser().parse(String(Base64.getUrlDecoder().decode(it[1]))).asJsonObject }
        // Only an iss claim in the payload is checked; the signature is never verified, unlike
        // Google's token endpoint.
        if (form["grant_type"] != JWT_BEARER || claims?.get("iss") == null) {
            return send(ex, 400, mapOf("error" to "invalid_grant", "error_description" to "A signed JWT assertion is needed"))
        }
        val token = UUID.randomUUID().toString()
        // Tokens kept here never expire, though the reply gives expires_in 3600; only reset()
        // drops them.
        tokens += token
        send(ex, 200, mapOf("access_token" to token, "token_type" to "Bearer", "expires_in" to 3600))
    }

    /** GET gives a kept policy; PATCH (or POST with X-HTTP-Method-Override: PATCH) replaces it. */
    private fun policy(ex: HttpExchange) {
        val name = ex.requestURI.path.removePrefix("/v1/")
        val method = ex.requestHeaders.getFirst("X-HTTP-Method-Override") ?: ex.requestMethod
        val gzip = ex.requestHeaders.getFirst("Content-Encoding") == "gzip"
        val body = String((if (gzip) GZIPInputStream(ex.requestBody) else ex.requestBody).readBytes())
        when {
            ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") !in tokens ->
                error(ex, 401, "UNAUTHENTICATED", "Request had invalid authentication credentials.")
            !Regex("enterprises/[^/]+/policies/[^/]+").matches(name) -> error(ex, 404, "NOT_FOUND", "No such resource: $name")
            method == "GET" -> policies[name]?.let { send(ex, 200, it) } ?: error(ex, 404, "NOT_FOUND", "Policy $name not found")
            method == "PATCH" -> {
                val kept = JsonParser().parse(body).asJsonObject
                kept.addProperty("name", name)
                kept.addProperty("version", ((policies[name]?.get("version")?.asLong ?: 0) + 1).toString())
                policies[name] = kept
                send(ex, 200, kept)
            }
            else -> error(ex, 405, "INVALID_ARGUMENT", "$method is not served")
        }
    }

    private fun error(ex: HttpExchange, code: Int, status: String, message: String) =
        send(ex, code, mapOf("error" to mapOf("code" to code, "message" to message, "status" to status)))

    private fun send(ex: HttpExchange, code: Int, reply: Any) {
        val bytes = gson.toJson(reply).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val JWT_BEARER = "urn:ietf:params:oauth:grant-type:jwt-bearer"
    }
}
