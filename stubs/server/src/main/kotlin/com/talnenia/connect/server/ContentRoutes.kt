// Part of the backend stand-in: the routes of content and video library, quizzes, doubts, events, enquiries, feedback and reports.
package com.talnenia.connect.server

object ContentRoutes {
    fun install(server: StubServer) {
    }
}
