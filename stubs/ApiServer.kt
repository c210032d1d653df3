// Stand-in for the app's backend, which can't be had here: a small API server (JDK HttpServer) that
// serves the calls of ApiService and AuthApiService from the records of a JSON file named at its start.
// It accepts only the bearer tokens it knows (401 otherwise) and refreshes them for a known OAuth client.
// Run: java -cp <class path> backend.ApiServerKt records.json 8080
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class ApiServer(recordsFile: File, port: Int = 0) {

    private val data = JsonParser.parseString(recordsFile.readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    // Access token -> user id
    private val tokens = HashMap<String, String>()

    val port: Int get() = server.address.port

    init {
        users().forEach { tokens[it["accessToken"].asString] = it["id"].asString }
        server.createContext("/oauth/token", ::refreshToken)
        server.createContext("/users/", ::records)
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    // GET /users/{userId}/{list}?date=yyyy-MM-dd: the caller's own records of that list and day
    private fun records(exchange: HttpExchange) {
        val user = tokens[exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
        val path = exchange.requestURI.path.split("/")
        val date = form(exchange.requestURI.rawQuery)["date"]
        val list = data.getAsJsonObject("records").getAsJsonArray(path.getOrNull(3))
        when {
            user == null -> reply(exchange, 401, JsonObject())
            user != path[2] -> reply(exchange, 403, JsonObject())
            list == null || path.size != 4 -> reply(exchange, 404, JsonObject())
            else -> {
                val items = JsonArray()
                list.map { it.asJsonObject }
                    .filter { it["userId"].asString == user && it["date"].asString == date }
                    .forEach(items::add)
                reply(exchange, 200, items)
            }
        }
    }

    // POST /oauth/token, grant_type=refresh_token: a new access token; the refresh token stays valid
    private fun refreshToken(exchange: HttpExchange) {
        val fields = form(exchange.requestBody.reader().readText())
        val client = data.getAsJsonObject("clients")[fields["client_id"] ?: ""]
        val user = users().firstOrNull { it["refreshToken"].asString == fields["refresh_token"] }
        if (fields["grant_type"] != "refresh_token" || client == null || client.asString != fields["client_secret"] || user == null) {
            return reply(exchange, 400, JsonObject().apply { addProperty("error", "invalid_grant") })
        }
        val token = UUID.randomUUID().toString()
        tokens[token] = user["id"].asString
        reply(exchange, 200, JsonObject().apply { addProperty("access_token", token) })
    }

    private fun users() = data.getAsJsonArray("users").map { it.asJsonObject }

    private fun form(text: String?): Map<String, String> = (text ?: "").split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun reply(exchange: HttpExchange, code: Int, body: Any) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    ApiServer(File(args[0]), args.getOrElse(1) { "8080" }.toInt()).start()
}
