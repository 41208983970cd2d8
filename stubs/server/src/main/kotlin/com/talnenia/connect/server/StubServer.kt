// Stand-in for the app's backend: its REST API on the JDK's HttpServer, with Gson and the data in memory.
// Each route does the real work on the data (stores, lists, updates, deletes, scoped by orgId), and every route
// but the login checks the Bearer token. Errors answer {"message": "..."}.
package com.talnenia.connect.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class ApiError(val status: Int, message: String) : Exception(message)

/** One request as a route sees it: the caller (null on public routes), the JSON body and the query. */
class Call(val user: JsonObject?, val body: JsonObject, val query: Map<String, String>, val files: Map<String, ByteArray>) {
    fun str(name: String): String? = body.get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
    fun need(name: String): String = str(name) ?: throw ApiError(422, "$name is required")
    val me: JsonObject get() = user ?: throw ApiError(401, "Unauthenticated")
    val orgId: String get() = str("orgId") ?: me.get("orgId").asString
}

class StubServer(port: Int) {
    val gson = GsonBuilder().serializeNulls().create()
    val data = Data()
    private val routes = HashMap<String, (Call) -> Any?>()
    private val publicRoutes = HashSet<String>()
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun route(path: String, handler: (Call) -> Any?) { routes[path] = handler }
    fun publicRoute(path: String, handler: (Call) -> Any?) { routes[path] = handler; publicRoutes += path }

    init {
        Routes.install(this)
        http.createContext("/") { exchange -> handle(exchange) }
    }

    fun start(): StubServer { http.start(); return this }
    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        if (path.startsWith("files/")) return serveFile(exchange, path.removePrefix("files/"))
        val (status, reply) = try {
            val handler = routes[path] ?: throw ApiError(404, "No route $path")
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val user = token?.let { data.userByToken(it) }
            if (path !in publicRoutes && user == null) throw ApiError(401, "Unauthenticated")
            val query = exchange.requestURI.rawQuery?.split('&')?.filter { it.contains('=') }
                ?.associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
                ?: emptyMap()
            val bytes = exchange.requestBody.readBytes()
            val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            val files = if (type.startsWith("multipart/")) Multipart.parse(type, bytes) else emptyMap()
            val body = if (files.isEmpty() && bytes.isNotEmpty()) JsonParser.parseString(String(bytes, Charsets.UTF_8)).let { if (it.isJsonObject) it.asJsonObject else JsonObject() } else JsonObject()
            synchronized(data) { 200 to handler(Call(user, body, query, files)) }
        } catch (e: ApiError) {
            e.status to JsonObject().apply { addProperty("message", e.message) }
        } catch (e: Exception) {
            500 to JsonObject().apply { addProperty("message", e.toString()) }
        }
        val json = if (reply is JsonElement) reply else gson.toJsonTree(reply ?: JsonNull.INSTANCE)
        val out = gson.toJson(json).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, out.size.toLong())
        exchange.responseBody.use { it.write(out) }
    }

    /** Uploaded files are downloadable, without a token, at files/<id>/<name>. */
    private fun serveFile(exchange: HttpExchange, key: String) {
        val bytes = synchronized(data) { data.files[key] }
        exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
        exchange.responseBody.use { out -> bytes?.let { out.write(it) } }
    }

    companion object {
        /** Starts the stand-in on the loopback port given as the first argument (8080 by default). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("Backend stand-in on ${server.baseUrl}")
        }
    }
}
