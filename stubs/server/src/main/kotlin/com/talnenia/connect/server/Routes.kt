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
    }

    /** A user as the app reads it: no password, with the organisation. */
    fun publicUser(data: Data, user: JsonObject): JsonObject = user.deepCopy().apply {
        remove("password")
        add("organisation", data.find("organisations", user.get("orgId").asString))
    }
}
