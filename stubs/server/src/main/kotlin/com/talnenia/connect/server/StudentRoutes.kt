// Part of the backend stand-in: the routes of the student side: home, homework, events, fees, marketplace and cart, quizzes, push registration.
package com.talnenia.connect.server

object StudentRoutes {
    fun install(server: StubServer) {
    }
}
