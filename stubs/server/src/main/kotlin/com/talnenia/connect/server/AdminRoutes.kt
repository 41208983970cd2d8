// Part of the backend stand-in: the routes of the admin home, dashboard, chat, revenue, batches and students, attendance, tutor payment, homework, fees and store.
package com.talnenia.connect.server

object AdminRoutes {
    fun install(server: StubServer) {
    }
}
