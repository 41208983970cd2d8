// Part of the backend stand-in: the routes, each doing its work on Data.
package com.talnenia.connect.server

import com.google.gson.JsonObject

object Routes {
    fun install(server: StubServer) {
        val data = server.data

        server.publicRoute("auth/login") { call ->
            val user = data.table("users").firstOrNull { it.get("phone").asString == call.need("phone") }
            if (user == null || user.get("password").asString != call.need("password")) throw ApiError(401, "Invalid phone number or password")
            JsonObject().apply {
                addProperty("token", data.login(user))
                add("user", publicUser(data, user))
            }
        }
        server.route("file/upload") { upload(server, it) }
        AdminRoutes.install(server)
        ContentRoutes.install(server)
        StudentRoutes.install(server)
    }

    /** file/upload: multipart part `file`; answers the URL that serves it. */
    private fun upload(server: StubServer, call: Call): JsonObject {
        val (part, bytes) = call.files.entries.firstOrNull { it.key == "file" || it.key.startsWith("file:") }
            ?: throw ApiError(422, "file is required")
        val key = server.data.newId() + "/" + (part.substringAfter(':', "file").ifEmpty { "file" })
        server.data.files[key] = bytes
        return JsonObject().apply { addProperty("url", server.baseUrl + "files/" + key); addProperty("message", "File uploaded successfully") }
    }

    /** A user as the app reads it: no password, with the organisation. */
    fun publicUser(data: Data, user: JsonObject): JsonObject = user.deepCopy().apply { remove("password") }
}
