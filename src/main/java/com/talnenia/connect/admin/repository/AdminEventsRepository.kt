/*
 * Forwards organisation event requests, which list, delete and create events, to ApiInterface with
 * utils.token, and returns each Single untouched.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.event.ReqDeleteEvent
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.ReqViewEvents
import com.talnenia.connect.admin.model.event.RespDeleteEvent
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

class AdminEventsRepository(private val apiInterface: ApiInterface, private val utils: Utils) {
    /**
     * fetchEvent alone returns a List; delete and create each emit one response object.
     */
    fun fetchEvent(body: ReqViewEvents): Single<List<RespViewEvents>> {
        return apiInterface.fetchOrgEvents(utils.token, body)
    }

    fun deleteEvent(body: ReqDeleteEvent): Single<RespDeleteEvent> {
        return apiInterface.deleteOrgEvents(utils.token, body)
    }

    /**
     * No cached event list exists here, so a created or deleted event shows up only after
     * fetchEvent is called again.
     */
    fun createEvent(body: ReqEventCreate): Single<RespEventCreate> {
        return apiInterface.createOrgEvents(utils.token, body)
    }
}
